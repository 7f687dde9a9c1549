/*
 * Registers the app's own native pieces with React Native: the MQTT client module for JS calls and
 * the splash ad view manager for JS layouts, each in a one-item immutable list.
 */
package cn.priralor.moyetalk.modules;

import cn.priralor.moyetalk.modules.adview.SplashAdViewManager;
import cn.priralor.moyetalk.modules.mqtt.MQTTClientModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class AppPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is made on each call, bound to the context passed in, so a test can get one
        // wired to its own bridge.
        return Collections.singletonList(new MQTTClientModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.singletonList(new SplashAdViewManager());
    }
}
