/*
 * Drives AdManager's splash ads and SplashAdViewManager's view against SplashAd, which adds a
 * clickable placeholder and removes it after the timeout. Both tests expect the same five
 * callbacks for a shown ad, then one failure. The first test checks them on the listener directly,
 * and the second as onAdEvent events sent to JS.
 */
package cn.priralor.moyetalk;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import cn.priralor.moyetalk.modules.adview.*;

import com.baidu.mobads.*;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    /**
     * The order for one shown and tapped ad: loaded and presented during load, click and
     * landing-page close on the tap, then dismissed when the timer fires.
     */
    private static final List<String> SHOWN = List.of("onADLoaded", "onAdPresent", "onAdClick", "onLpClosed", "onAdDismissed");

    /** Taps the ad, then lets its 4200 ms run out. */
    private static void tapAndWait(RelativeLayout container) {
        container.getChildAt(0).performClick();
        // The removal runs here only if AdManager's timeout is at most 4200 ms. The child count
        // check then proves the placeholder is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void everyCallbackReachesTheListenerOrIsDropped() {
        RelativeLayout container = new RelativeLayout(RuntimeEnvironment.getApplication());
        SplashLpCloseListener listener = mock(SplashLpCloseListener.class);
        // No place id is passed, yet all five callbacks follow, so the one AdManager uses must be
        // non-empty.
        AdManager.intoSplashAd(container, listener);
        tapAndWait(container);
        // An empty place id fails in load before anything is added, which gives the sixth call.
        AdManager.intoSplashAd(container, "", listener);
        List<String> calls = new ArrayList<>();
        mockingDetails(listener).getInvocations().forEach(call -> calls.add(call.getMethod().getName()));
        assertEquals(SHOWN, calls.subList(0, 5));
        verify(listener).onAdFailed("empty ad place id");

        // With a null listener this passes only if callbacks are dropped without an exception. The
        // placeholder must still appear and be dismissed.
        AdManager.intoSplashAd(container, null);
        tapAndWait(container);
    }

    @Test
    public void splashViewSendsEachCallbackToJs() throws Exception {
        try (JsBridge bridge = new JsBridge()) {
            RCTEventEmitter js = bridge.js(RCTEventEmitter.class);
            SplashAdViewManager manager = (SplashAdViewManager) JsBridge.packages().get(2).createViewManagers(bridge.context).get(0);
            // Tag 7 is the view id that every event must carry.
            SplashAdView view = manager.createView(7, new ThemedReactContext(bridge.context, bridge.context), null, null, null);
            manager.receiveCommand(view, "loadAd", null);
            tapAndWait(view);
            // Clears the app id, so the next load fails with no app id.
            AdView.setAppSid(RuntimeEnvironment.getApplication(), null);
            // The upper-case command also reaches load, so the manager matches command names
            // ignoring case.
            manager.receiveCommand(view, "LOADAD", null);

            ArgumentCaptor<WritableMap> events = ArgumentCaptor.forClass(WritableMap.class);
            // Six events in all: five from the shown ad and one failure, each sent for view 7
            // under onAdEvent.
            verify(js, times(6)).receiveEvent(eq(7), eq("onAdEvent"), events.capture());
            List<String> states = new ArrayList<>();
            // adMsg is present only on the failure event, so the states read like the listener
            // calls plus the reason.
            events.getAllValues().forEach(event -> states.add(event.getString("adState") + (event.hasKey("adMsg") ? ": " + event.getString("adMsg") : "")));
            assertEquals(SHOWN, states.subList(0, 5));
            assertEquals("onAdFailed: no app id", states.get(5));
        }
    }
}
