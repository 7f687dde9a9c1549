/*
 * Caches MQTT client holders per server and client id in one process-wide factory. initFactory
 * must run first, because until then getInstance returns null. createClient hands back the cached
 * holder for a known pair, or builds one, gives it the application context and stores it.
 */
package cn.priralor.moyetalk.modules.mqtt;

import android.app.Application;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 客户端，工厂类
 */
public final class ClientFactory {

    private static ClientFactory FACTORY;

    private Application app;

    private final Map<String, ClientHolder> clientMap = new LinkedHashMap<>();

    private ClientFactory(Application app) {
        this.app = app;
    }

    public static void initFactory(Application application) {
        FACTORY = new ClientFactory(application);
    }

    public static ClientFactory getInstance() {
        return FACTORY;
    }

    public ClientHolder createClient(String serverUri, String clientId) {
        String key = serverUri + "@" + clientId;
        if (clientMap.containsKey(key)) {
            return clientMap.get(key);
        } else {
            synchronized (clientMap) {
                ClientHolder clientHolder = new ClientHolder(clientId, serverUri);
                clientHolder.context = app;
                clientMap.put(key, clientHolder);
                return clientHolder;
            }
        }
    }

    public ClientHolder createClient(String serverUri) {
        return createClient(serverUri, null);
    }
}
