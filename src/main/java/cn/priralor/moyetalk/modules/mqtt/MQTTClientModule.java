package cn.priralor.moyetalk.modules.mqtt;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * MQTT客户端模块
 */
public class MQTTClientModule extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactContext;

    public MQTTClientModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        reactContext = reactApplicationContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name through NativeModules.
        return "MQTTClientModule";
    }


}
