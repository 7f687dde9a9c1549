package cn.priralor.moyetalk.modules.mqtt;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

public class ClientHolder {

    private String cliendId;

    private String serverUri;

    private MqttAndroidClient client;

    public ClientHolder(String serverUri) {
        this(null, serverUri);
    }

    /**
     * Argument order is clientId, then serverUri.
     */
    public ClientHolder(String cliendId, String serverUri) {
        this.cliendId = cliendId;
        this.serverUri = serverUri;
    }

    /**
     * Defaults reconnect automatically and keep the broker session (cleanSession false), so
     * subscriptions survive a reconnect.
     */
    public ClientHolder connect(IMqttActionListener listener) {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        options.setCleanSession(false);
        return connect(options, listener);
    }

    public ClientHolder connect(MqttConnectOptions options, IMqttActionListener listener) {
        return this;
    }
}
