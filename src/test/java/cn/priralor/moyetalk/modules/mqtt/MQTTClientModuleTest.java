/*
 * Connects MQTTClientModule to an embedded Moquette broker through paho's Android service and
 * reads what the module emits to JS. A successful connect must reach the broker as a persistent
 * session and emit CONNECT_SUCCESS with the uri and the client id. A refused port and a null
 * client id must each emit CONNECT_FAIL with a message. Events are counted across the whole test,
 * so await numbers 1, 2 and 3 follow the calls in order.
 */
package cn.priralor.moyetalk.modules.mqtt;

import static org.junit.Assert.*;
import static org.mockito.Mockito.mockingDetails;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;

import cn.priralor.moyetalk.JsBridge;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.invocation.Invocation;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;

@RunWith(RobolectricTestRunner.class)
public class MQTTClientModuleTest {

    @Test
    public void connectTellsJsTheOutcome() throws Exception {
        Properties settings = new Properties();
        // Port 0 lets the broker take a free port, read back later with getPort. Anonymous access
        // and persistence off let it run in memory without credentials.
        settings.putAll(Map.of("host", "127.0.0.1", "port", "0", "allow_anonymous", "true",
                "persistence_enabled", "false", "telemetry_enabled", "false"));
        Queue<String> brokerSaw = new ConcurrentLinkedQueue<>();
        Server broker = new Server();
        // The interceptor records each client's id and clean-session flag as the broker receives
        // the connect.
        broker.startServer(new MemoryConfig(settings), List.of(new AbstractInterceptHandler() {
            public String getID() {
                return "test";
            }

            public void onConnect(InterceptConnectMessage message) {
                brokerSaw.add(message.getClientID() + " clean session " + message.isCleanSession());
            }

            public void onSessionLoopError(Throwable error) {
            }
        }));
        // Opening and closing a socket leaves a local port with no listener, used for the refused
        // connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Android's part: the service that paho's client binds.
        ServiceController<MqttService> service = Robolectric.buildService(MqttService.class).create();
        // Robolectric hands this binder to bindService for MqttService, so paho binds to the
        // service created here.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), service.get().onBind(new Intent()));
        String serverUri = "tcp://127.0.0.1:" + broker.getPort();
        try (JsBridge bridge = new JsBridge()) {
            RCTDeviceEventEmitter js = bridge.js(RCTDeviceEventEmitter.class);
            // Index 2 is AppPackage. Its module uses the ClientFactory that the app's onCreate
            // already set up.
            MQTTClientModule module = (MQTTClientModule) JsBridge.packages().get(2).createNativeModules(bridge.context).get(0);
            module.connect(serverUri, "moye");
            ReadableMap connected = await(js, 1, "CONNECT_SUCCESS");
            assertEquals(serverUri + " moye", connected.getString("serverUri") + " " + connected.getString("clientId"));
            // The module connects with clean session off, so the broker keeps the session for this
            // id.
            assertEquals("[moye clean session false]", brokerSaw.toString());
            // The same uri and client id give the same client object, so repeated connects reuse
            // one client per pair.
            assertSame(ClientFactory.getInstance().createClient(serverUri, "moye"), ClientFactory.getInstance().createClient(serverUri, "moye"));

            module.connect("tcp://127.0.0.1:" + closed.getLocalPort(), "moye");
            assertTrue(await(js, 2, "CONNECT_FAIL").hasKey("message"));
            // A null client id must fail with exactly the message checked below.
            module.connect(serverUri, null);
            assertEquals("Null clientId", await(js, 3, "CONNECT_FAIL").getString("message"));
        } finally {
            // Runs even when an assertion fails, so the service and the broker's port are
            // released.
            service.destroy();
            broker.stopServer();
        }
    }

    /** Idles the main looper, where paho's callbacks arrive, until JS has event number n. */
    private static ReadableMap await(RCTDeviceEventEmitter js, int n, String type) throws InterruptedException {
        // Waits at most 200 rounds of 50 ms, about ten seconds. If the event is still missing,
        // get(n - 1) then throws IndexOutOfBoundsException.
        for (int i = 0; i < 200 && mockingDetails(js).getInvocations().size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // getInvocations is not a List, so it is copied to reach the nth call. Argument 0 is the
        // event name and argument 1 its payload.
        Invocation event = new ArrayList<>(mockingDetails(js).getInvocations()).get(n - 1);
        assertEquals(type, event.getArgument(0));
        return event.getArgument(1);
    }
}
