/*
 * Holds one MQTT server address and client id, and builds a Paho Android client from them on the
 * first connect. Connect outcomes go to the caller's listener, and each connect call returns the
 * holder for chaining.
 */
package cn.priralor.moyetalk.modules.mqtt;

import android.content.Context;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

public class ClientHolder {

    private String clientId;

    private String serverUri;

    private MqttAndroidClient client;

    /**
     * Set by ClientFactory: the application that the client runs on.
     */
    Context context;

    public ClientHolder(String serverUri) {
        this(null, serverUri);
    }

    public ClientHolder(String clientId, String serverUri) {
        this.clientId = clientId;
        this.serverUri = serverUri;
    }

    public ClientHolder connect(IMqttActionListener listener) {
        MqttConnectOptions options = new MqttConnectOptions();
        // Default options reconnect automatically and keep the session across connections rather
        // than starting clean.
        options.setAutomaticReconnect(true);
        options.setCleanSession(false);
        return connect(options, listener);
    }

    /**
     * Creates the client once. An MqttException reaches the listener as a failure.
     */
    public ClientHolder connect(MqttConnectOptions options, IMqttActionListener listener) {
        if (client == null) {
            // Later connect calls reuse this client, so context must be set before the first call.
            client = new MqttAndroidClient(context, serverUri, clientId);
        }
        try {
            client.connect(options, null, listener);
        } catch (MqttException e) {
            listener.onFailure(null, e);
        }
        return this;
    }
}
