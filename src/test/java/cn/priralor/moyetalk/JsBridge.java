/*
 * Gives tests a React context with no JS engine. A JS module that a test asks for is a Mockito
 * mock returned by the mocked CatalystInstance. Arguments.createMap yields JavaOnlyMap so native
 * modules can build event payloads. Close it, as the tests do with try-with-resources, to end the
 * static mock.
 */
package cn.priralor.moyetalk;

import static org.mockito.Mockito.*;

import com.facebook.react.*;
import com.facebook.react.bridge.*;

import org.mockito.MockedStatic;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

/** React Native's part in tests: a mock JS behind the bridge, and Java maps, as its native library cannot load here. */
public class JsBridge implements AutoCloseable {

    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    /**
     * RETURNS_MOCKS makes every unstubbed call return a mock instead of null, so code that walks
     * the instance keeps going.
     */
    private final CatalystInstance catalyst = mock(CatalystInstance.class, RETURNS_MOCKS);
    /**
     * Mockito's static mocks act only on the thread that made them. createMap is therefore
     * replaced only for code on the test thread, which under Robolectric also runs the main
     * looper.
     */
    private final MockedStatic<Arguments> arguments = mockStatic(Arguments.class);

    public JsBridge() {
        arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
        // Attaches the mock instance, so getJSModule on the context reaches the catalyst stubbed
        // in js.
        context.initializeWithInstance(catalyst);
    }

    public <T extends JavaScriptModule> T js(Class<T> type) {
        T module = mock(type);
        // doReturn stubs without calling getJSModule on the mock. A later call for the same type
        // replaces the earlier mock.
        doReturn(module).when(catalyst).getJSModule(type);
        return module;
    }

    /** MainApplication's packages, as React Native gets them from its host. */
    @SuppressWarnings("unchecked")
    public static List<ReactPackage> packages() throws Exception {
        // getPackages is protected, hence the reflective call. It is invoked on the running app's
        // host, so the list has MainApplication's order.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        return (List<ReactPackage>) getPackages.invoke(((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost());
    }

    @Override
    public void close() {
        arguments.close();
    }
}
