/*
 * Checks the two WeChat callback activities. Each must finish during onCreate whether or not its
 * intent comes from WeChat, and only WeChat intents reach WeChatModule. The module emits one
 * WeChat_Resp to JS per result, typed by command type. It is set up and registered before any
 * activity is built, and is torn down in finally.
 */
package cn.priralor.moyetalk.wxapi;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.*;

import android.app.Activity;
import android.content.Intent;

import cn.priralor.moyetalk.JsBridge;

import com.facebook.react.bridge.*;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.theweflex.react.WeChatModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void handTheIntentToWeChatModuleAndFinish() throws Exception {
        try (JsBridge bridge = new JsBridge()) {
            RCTDeviceEventEmitter js = bridge.js(RCTDeviceEventEmitter.class);
            // Index 1 of MainApplication's packages is WeChatPackage. Its first module is the one
            // the activities hand their intents to.
            WeChatModule weChat = (WeChatModule) JsBridge.packages().get(1).createNativeModules(bridge.context).get(0);
            // Must run before the activities are built, since they pass their intents to this
            // module.
            weChat.initialize();
            weChat.registerApp("wx0123456789", mock(Callback.class));
            try {
                // Command types 1 and 5: a login result and a payment result.
                assertTrue(finishes(WXEntryActivity.class, fromWeChat(1)));
                assertTrue(finishes(WXPayEntryActivity.class, fromWeChat(5)));
                // An empty intent carries no WeChat message. The activity still finishes and
                // nothing is emitted, which the count of two below checks.
                assertTrue(finishes(WXEntryActivity.class, new Intent()));
                assertTrue(finishes(WXPayEntryActivity.class, new Intent()));
                ArgumentCaptor<ReadableMap> results = ArgumentCaptor.forClass(ReadableMap.class);
                // Exactly two emits, one per WeChat intent, in the order the activities were
                // created.
                verify(js, times(2)).emit(eq("WeChat_Resp"), results.capture());
                assertEquals("SendAuth.Resp", results.getAllValues().get(0).getString("type"));
                assertEquals("PayReq.Resp", results.getAllValues().get(1).getString("type"));
            } finally {
                // Runs even when an assertion fails, ending the module before the bridge closes.
                weChat.onCatalystInstanceDestroy();
            }
        }
    }

    private static boolean finishes(Class<? extends Activity> activity, Intent intent) {
        // create() runs only through onCreate. isFinishing is then true only if the activity
        // called finish there.
        return Robolectric.buildActivity(activity, intent).create().get().isFinishing();
    }

    /** An intent as WeChat sends it, with the WeChat SDK's checksum (its class hides behind one of the same name). */
    private static Intent fromWeChat(int commandType) throws Exception {
        Object checksum = Class.forName("com.tencent.mm.sdk.a.a.b").getMethod("a", String.class, int.class, String.class)
                .invoke(null, "weixin://result", 1, "com.tencent.mm");
        // The checksum was computed from the same content, SDK version and package that are put
        // here, so these three extras must match those arguments.
        return new Intent().putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", "weixin://result")
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", (byte[]) checksum).putExtra("_wxapi_command_type", commandType);
    }
}
