/*
 * load() calls onAdFailed when AdView's app id or the place id is empty; else it fills the
 * container, fires onADLoaded and onAdPresent, then after timeout milliseconds removes it and
 * fires onAdDismissed.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Baidu ad SDK's splash ad: load() shows a placeholder with the word AD for the
 * given time. A tap opens nothing. The flags and extras change nothing here.
 */
public class SplashAd {

    private final Context context;
    private final ViewGroup container;
    private final SplashLpCloseListener listener;
    private final String adPlaceId;
    private final int timeout;

    public SplashAd(Context context, ViewGroup container, SplashLpCloseListener listener, String adPlaceId,
                    boolean flag1, Object extras, int timeout, boolean flag2, boolean flag3) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.adPlaceId = adPlaceId;
        this.timeout = timeout;
    }

    public void load() {
        if (TextUtils.isEmpty(AdView.appSid)) {
            listener.onAdFailed("no app id");
            return;
        }
        if (TextUtils.isEmpty(adPlaceId)) {
            listener.onAdFailed("empty ad place id");
            return;
        }
        TextView placeholder = new TextView(context);
        placeholder.setText("AD");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(v -> {
            listener.onAdClick();
            listener.onLpClosed();
        });
        container.addView(placeholder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onADLoaded();
        listener.onAdPresent();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            container.removeView(placeholder);
            listener.onAdDismissed();
        }, timeout);
    }
}
