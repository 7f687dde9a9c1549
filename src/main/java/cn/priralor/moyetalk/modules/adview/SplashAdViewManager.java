/*
 * Exposes SplashAdView to JS as RCTSplashView, declares the loadAd command and the direct event
 * onAdEvent, and routes a received loadAd command to the view.
 */
package cn.priralor.moyetalk.modules.adview;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.HashMap;
import java.util.Map;

public class SplashAdViewManager extends SimpleViewManager<SplashAdView> {

    @Override
    public String getName() {
        return "RCTSplashView";
    }

    @Override
    protected SplashAdView createViewInstance(ThemedReactContext reactContext) {
        return new SplashAdView(reactContext);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Maps the command name to id 101 for dispatch from JS.
        Map<String, Integer> map = new HashMap<>();
        map.put("loadAd", 101);
        return map;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // Registers onAdEvent as a direct event, so a JS onAdEvent prop receives what the view
        // sends.
        builder.put("onAdEvent", MapBuilder.of("registrationName", "onAdEvent"));
        return builder.build();
    }

    @Override
    public void receiveCommand(SplashAdView root, String commandId, ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        // The match ignores case, so LOADAD also loads; other ids do nothing here.
        if ("loadAd".equalsIgnoreCase(commandId)) {
            root.loadAd();
        }
    }
}
