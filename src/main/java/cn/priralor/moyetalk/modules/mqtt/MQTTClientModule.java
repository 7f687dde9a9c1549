/*
 * Lets JS open MQTT connections and hear how they end. connect fetches or creates a holder from
 * ClientFactory, so repeated calls with the same server and id reuse one client, and the listener
 * turns each outcome into a device event named after an MQTTEventType constant.
 */
package cn.priralor.moyetalk.modules.mqtt;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * MQTT客户端模块
 */
public class MQTTClientModule extends ReactContextBaseJavaModule {

    /**
     * Static so that the static sendEvent can reach it; each new module instance replaces it.
     */
    private static ReactApplicationContext reactContext;

    public MQTTClientModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        reactContext = reactApplicationContext;
    }

    @Override
    public String getName() {
        return "MQTTClientModule";
    }

    /**
     * Connects with the default options. JS gets the outcome as an MQTTEventType event.
     */
    @ReactMethod
    public void connect(final String serverUri, final String clientId) {
        ClientFactory.getInstance().createClient(serverUri, clientId).connect(new IMqttActionListener() {

            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                sendEvent(MQTTEventType.CONNECT_SUCCESS, serverUri, clientId, null);
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                // The message comes from the exception; a null message leaves the message key out
                // of the event.
                sendEvent(MQTTEventType.CONNECT_FAIL, serverUri, clientId, exception.getMessage());
            }
        });
    }

    private static void sendEvent(MQTTEventType type, String serverUri, String clientId, String message) {
        WritableMap map = Arguments.createMap();
        map.putString("serverUri", serverUri);
        map.putString("clientId", clientId);
        if (message != null) {
            map.putString("message", message);
        }
        // The event name is the enum constant name, such as CONNECT_FAIL, and the event carries
        // serverUri, clientId and, when present, message.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(type.name(), map);
    }

}
