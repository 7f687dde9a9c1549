/*
 * Hands its launching intent to WeChatModule in the same way and finishes immediately, so no
 * screen stays open.
 */
package cn.priralor.moyetalk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WeChatModule.handleIntent(getIntent());
        finish();
    }
}
