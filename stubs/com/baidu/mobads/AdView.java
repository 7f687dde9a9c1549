package com.baidu.mobads;

import android.content.Context;
import android.util.Log;

import com.baidu.mobads.utils.XAdSDKFoundationFacade;

/**
 * Stand-in for the Baidu ad SDK's AdView: keeps the app id, and hands the application context to
 * XAdSDKFoundationFacade.
 */
public class AdView {

    static String appSid;

    public static void setAppSid(Context context, String appSid) {
        AdView.appSid = appSid;
        Log.i("AdView", "app id " + appSid);
        XAdSDKFoundationFacade.getInstance().setApplicationContext(context.getApplicationContext());
    }
}
