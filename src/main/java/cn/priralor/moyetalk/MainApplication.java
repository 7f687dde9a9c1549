/*
 * Starts the app process. Before any activity is created, onCreate runs the ad setup and the MQTT
 * client setup. The React Native host built here has developer support off and a fixed package
 * list.
 */
package cn.priralor.moyetalk;

import android.app.Application;

import cn.priralor.moyetalk.modules.AppPackage;
import cn.priralor.moyetalk.modules.mqtt.ClientFactory;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.theweflex.react.WeChatPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {

        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Each call builds new package objects. Index 1 is the WeChat package and index 2 is
            // AppPackage, and the tests fetch them by these positions.
            return Arrays.asList(new MainReactPackage(), new WeChatPackage(), new AppPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdManager.initAd(this);
        ClientFactory.initFactory(this);
    }
}
