/*
 * Exercises RewardVideoActivity under Robolectric against the stub ad SDK and checks three
 * outputs: what the stub UnityPlayer logs under tag "Unity", the toasts shown, and the plugin's
 * own log under tag "RewardVideoActivity". Each test builds a plain Activity, gets the plugin
 * through getInstance, and calls Init before OnShowRAD. A load answers only when idle() drains the
 * main looper, so each test decides whether a show or a callback comes before or after the load
 * succeeds.
 */
package com.teltezo.fengwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoActivityTest {
    /**
     * There is one Unity message for each callback that the stub's showAD fires. Code 1003 is
     * absent because a show never clicks; only a click yields it.
     */
    private static final List<String> PLAYED = Arrays.asList("ADManager.OnADError(1000)",
            "ADManager.OnADError(1001)", "ADManager.OnADError(1002)", "ADManager.OnADError(1004)",
            "ADManager.OnADError(1005)");

    private RewardVideoActivity ad;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = RewardVideoActivity.getInstance(activity);
    }

    /** What Unity has received so far. */
    private static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Lets the ad SDK's load answer. */
    private static void idle() {
        // The stub's loadAD posts its answer to the main looper, which holds it until this call
        // runs it. Before that, unity() stays empty even after Init(true).
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadThenShowSendsEachEventToUnityOnce() {
        ad.Init(false);
        idle();
        assertTrue(unity().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("RewardVideoActivity").get(0).msg
                .startsWith("load ad success ! expireTime = "));

        ad.OnShowRAD();
        // Comparing the whole list shows that each event arrived exactly once and in this order.
        assertEquals(PLAYED, unity());
    }

    @Test
    public void initTrueShowsOnceLoadedAndALaterInitFalseDoesNot() {
        ad.Init(true);
        assertTrue(unity().isEmpty());
        idle();
        assertEquals(PLAYED, unity());

        ad.Init(false);
        idle();
        // The list is unchanged, so the second load answered without showing the ad.
        assertEquals(PLAYED, unity());
    }

    @Test
    public void clickReportedBySdkReachesUnity() {
        ad.Init(false);
        idle();
        ad.onADClick();
        assertEquals(Arrays.asList("ADManager.OnADError(1003)"), unity());
    }

    @Test
    public void showIsRefusedBeforeLoadAfterShowAndPastExpiry() {
        ad.Init(false);
        ad.OnShowRAD();
        assertEquals("成功加载广告后再进行广告展示！", ShadowToast.getTextOfLatestToast());

        idle();
        ad.OnShowRAD();
        // Clears the messages from the show just made, so the last check proves the refused shows
        // add nothing for Unity. Toasts are not cleared: the three counted are the three refusals,
        // and a successful show adds none.
        ShadowLog.reset();
        ad.OnShowRAD();
        assertEquals("此条广告已经展示过，请再次请求广告后进行广告展示！", ShadowToast.getTextOfLatestToast());

        ad.Init(false);
        idle();
        // The stand-in SDK's ad is valid for 30 minutes; the plugin counts it expired 1 s early.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30).minusSeconds(1));
        // The ad expires 1,800,000 ms after it loaded, and the clock now reads 1,799,000 ms after
        // the load, yet the show is still refused.
        ad.OnShowRAD();
        assertEquals("激励视频广告已过期，请再次请求广告后进行广告展示！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(unity().isEmpty());
    }

    @Test
    public void loadErrorIsLogged() {
        ad.Init(false);
        // The load has not answered because idle() was never called, so the error log is the first
        // entry under the plugin's tag.
        ad.onError(new AdError(5004, "no ad"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RewardVideoActivity");
        assertEquals("onError, error code: 5004, error msg: no ad", logs.get(0).msg);
    }
}
