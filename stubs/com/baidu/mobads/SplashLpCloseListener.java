package com.baidu.mobads;

/**
 * Stand-in for the Baidu ad SDK's splash listener: the callbacks that the app overrides.
 */
public interface SplashLpCloseListener {

    void onAdClick();

    void onAdPresent();

    void onAdDismissed();

    void onADLoaded();

    void onAdFailed(String reason);

    void onLpClosed();
}
