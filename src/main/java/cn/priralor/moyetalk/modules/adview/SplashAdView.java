/*
 * Native view that hosts a Baidu splash ad and reports its life cycle to JS. It is its own ad
 * listener: loadAd passes this as both container and listener to AdManager, and each callback
 * becomes an onAdEvent event sent to this view's React tag.
 */
package cn.priralor.moyetalk.modules.adview;

import android.widget.RelativeLayout;

import cn.priralor.moyetalk.AdManager;

import com.baidu.mobads.SplashLpCloseListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class SplashAdView extends RelativeLayout implements SplashLpCloseListener {

    public SplashAdView(ThemedReactContext reactContext) {
        super(reactContext);
    }

    public void loadAd() {
        AdManager.intoSplashAd(this, this);
    }

    /**
     * Builds the event payload: adState holds the callback name, and adMsg is added only for a
     * non-null message, such as a failure reason. The cast holds because the view is built with a
     * ThemedReactContext.
     */
    private void sendNativeMessage(String type, String message) {
        WritableMap map = Arguments.createMap();
        map.putString("adState", type);
        if (message != null) {
            map.putString("adMsg", message);
        }
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onAdEvent", map);
    }

    @Override
    public void onLpClosed() {
        this.sendNativeMessage("onLpClosed", null);
    }

    @Override
    public void onAdPresent() {
        this.sendNativeMessage("onAdPresent", null);
    }

    @Override
    public void onAdDismissed() {
        this.sendNativeMessage("onAdDismissed", null);
    }

    @Override
    public void onADLoaded() {
        this.sendNativeMessage("onADLoaded", null);
    }

    @Override
    public void onAdFailed(String name) {
        this.sendNativeMessage("onAdFailed", name);
    }

    @Override
    public void onAdClick() {
        this.sendNativeMessage("onAdClick", null);
    }
}
