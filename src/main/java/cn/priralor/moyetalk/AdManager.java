/*
 * Wraps the Baidu ad SDK behind static helpers: initAd stores the application and registers the
 * app id, then intoSplashAd builds a splash ad inside a given container and loads it at once. Each
 * splash callback is relayed to a caller-supplied listener, which may be null.
 */
package cn.priralor.moyetalk;

import android.app.Application;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;

/**
 * Ad管理器
 */

public class AdManager {

    private static Application app;

    /**
     * Registers the app id with the SDK through the application context, so it belongs in startup
     * code that runs before intoSplashAd.
     */
    public static void initAd(Application application) {
        app = application;

        // 进行百度广告初始化操作
        AdView.setAppSid(application.getApplicationContext(), "YOUR_BAIDU_APP_SID");
    }

    /**
     * Uses the default placement id string; SplashAdView.loadAd takes this path.
     */
    public static void intoSplashAd(RelativeLayout container, SplashLpCloseListener adListener) {
        intoSplashAd(container, "YOUR_SPLASH_AD_PLACE_ID", adListener);
    }

    public static void intoSplashAd(RelativeLayout container, String adPlaceId, SplashLpCloseListener adListener) {
        // The anonymous listener forwards each callback unchanged, and the null checks let callers
        // pass no listener without a NullPointerException.
        SplashAd mSplash = new SplashAd(container.getContext(), container, new SplashLpCloseListener() {

            @Override
            public void onAdClick() {
                if (adListener != null) {
                    adListener.onAdClick();
                }
            }

            @Override
            public void onAdPresent() {
                if (adListener != null) {
                    adListener.onAdPresent();
                }
            }

            @Override
            public void onAdDismissed() {
                if (adListener != null) {
                    adListener.onAdDismissed();
                }
            }

            @Override
            public void onADLoaded() {
                if (adListener != null) {
                    adListener.onADLoaded();
                }
            }

            @Override
            public void onAdFailed(String reason) {
                if (adListener != null) {
                    adListener.onAdFailed(reason);
                }
            }

            @Override
            public void onLpClosed() {
                if (adListener != null) {
                    adListener.onLpClosed();
                }
            }
        }, adPlaceId, true, null, 4200, true, true);
        // Loading starts right after construction, and the method keeps no reference to mSplash
        // once it returns.
        mSplash.load();
    }
}
