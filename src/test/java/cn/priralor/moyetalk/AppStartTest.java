/*
 * Gathers every module and view name that MainApplication's packages expose and requires the four
 * that the app's JS uses. It first confirms that the application's onCreate has set up
 * ClientFactory. Only names are compared, so packages may expose more names, in any order.
 */
package cn.priralor.moyetalk;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;

import cn.priralor.moyetalk.modules.mqtt.ClientFactory;

import com.facebook.react.*;
import com.facebook.react.bridge.*;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

/**
 * The README's start example: Robolectric creates MainApplication from the manifest, and React
 * Native asks each package for its native modules and views.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        System.out.println("MainApplication from the manifest; ClientFactory " + ClientFactory.getInstance());
        // Checked after Robolectric has run onCreate, which called initFactory.
        assertNotNull(ClientFactory.getInstance());
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        // packages() calls the host's own getPackages, so fresh instances are made here in the
        // same order the app registers them.
        for (ReactPackage reactPackage : JsBridge.packages()) {
            Collection<String> modules;
            Collection<String> views;
            // A package that makes its modules and views on demand tells React Native their names.
            if (reactPackage instanceof TurboReactPackage) {
                modules = ((TurboReactPackage) reactPackage).getReactModuleInfoProvider().getReactModuleInfos().keySet();
                views = ((ViewManagerOnDemandReactPackage) reactPackage).getViewManagerNames(context);
            } else {
                // Other packages must build each module and view to learn its name, so this path
                // creates them against the test context.
                modules = reactPackage.createNativeModules(context).stream().map(NativeModule::getName).collect(toList());
                views = reactPackage.createViewManagers(context).stream().map(ViewManager::getName).collect(toList());
            }
            System.out.println(reactPackage.getClass().getSimpleName() + ": modules " + modules + ", views " + views);
            names.addAll(modules);
            names.addAll(views);
        }
        // RCTView comes from MainReactPackage and RCTWeChat from WeChatPackage. The last two names
        // are AppPackage's single module and single view.
        assertTrue(names.containsAll(List.of("RCTView", "RCTWeChat", "MQTTClientModule", "RCTSplashView")));
    }
}
