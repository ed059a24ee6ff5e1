/*
 * Plays five Unity calls in order: a show before any load, a load that shows the ad itself, a show
 * of that already-played ad, a fresh load, and a show. The output interleaves the step headers,
 * the toasts and the log lines echoed through ShadowLog.stream.
 */
package com.teltezo.fengwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Does Unity's part, as a game scene calls the plugin, and prints each toast and everything
 * UnitySendMessage delivers. Not a test: it asserts nothing, and surefire leaves it out of the
 * default run. Start it with {@code mvn -q test -Dtest=UnityExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() {
        // Echoes every Log call, including the stub UnityPlayer's messages, to stdout as it
        // happens.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoActivity ad = RewardVideoActivity.getInstance(activity);

        step("OnShowRAD() before any load", ad::OnShowRAD);
        step("Init(true), and the load answers", () -> {
            ad.Init(true);
            shadowOf(Looper.getMainLooper()).idle();
        });
        // The ad that Init(true) played has already been shown, so this call is refused with a
        // toast.
        step("OnShowRAD() again", ad::OnShowRAD);
        step("Init(false), and the load answers", () -> {
            ad.Init(false);
            shadowOf(Looper.getMainLooper()).idle();
        });
        step("OnShowRAD()", ad::OnShowRAD);
    }

    private static void step(String what, Runnable call) {
        System.out.println("== Unity calls " + what);
        // Comparing the counts before and after stops a step that shows no toast from reprinting
        // an earlier step's toast as its own.
        int toasts = ShadowToast.shownToastCount();
        call.run();
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
