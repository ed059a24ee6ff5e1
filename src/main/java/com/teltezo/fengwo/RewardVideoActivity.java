/*
 * Wraps a rewarded video ad for a Unity game. A single shared instance, bound to one Activity,
 * loads an ad in Init and can show it as soon as loading finishes. It forwards each ad lifecycle
 * event to the Unity object "ADManager" as a string code passed to "OnADError". Init must run
 * before OnShowRAD, which shows an ad only if it has loaded, has not been shown yet and has not
 * expired. Load errors are only logged.
 */
package com.teltezo.fengwo;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;

import java.util.Date;
import java.util.Locale;

public class RewardVideoActivity implements RewardVideoADListener
{
    /**
     * Set on the first getInstance call, so the Activity given then is kept and later arguments
     * are ignored.
     */
    private static RewardVideoActivity instance;
    private static final String TAG = RewardVideoActivity.class.getSimpleName();

    private RewardVideoAD rewardVideoAD;
    /**
     * 广告加载成功后是否立即展示。
     */
    private boolean isShowAd = false;
    /**
     * Set by onADLoad and cleared by each Init, so OnShowRAD waits for the newest request.
     */
    private boolean adLoaded;
    private boolean videoCached;
    /**
     * Holds the pending code for Unity and is reset to "" once it has been sent.
     */
    private String adError;

    private Activity aActivity;

    public static synchronized RewardVideoActivity getInstance(Activity aActivity) {
        if(instance == null) {
            instance = new RewardVideoActivity(aActivity);
        }
        return instance;
    }

    private RewardVideoActivity(Activity activity) {
        aActivity = activity;
    }

    public void Init(boolean showAd) {
        isShowAd = showAd;
        // Each Init replaces the previous ad object and resets the flags before loading.
        rewardVideoAD = new RewardVideoAD(aActivity, "YOUR_APP_ID", "YOUR_POS_ID", this);

        adLoaded = false;
        videoCached = false;

        rewardVideoAD.loadAD();
    }
    /**
     * 展示激励视频广告：仅当广告已加载、尚未展示过且未过期时展示，否则弹出提示。
     */
    public void OnShowRAD()
    {
        if (adLoaded && rewardVideoAD != null)
        {
            if (!rewardVideoAD.hasShown()) {
                long delta = 1000;//建议给广告过期时间加一个buffer delta，以防对广告的过期时间判断不准
                // Expiry is on the elapsedRealtime clock, so with delta 1000 an ad expiring at
                // 50000 is shown only while elapsedRealtime is below 49000.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    rewardVideoAD.showAD();
                } else {
                    Toast.makeText(aActivity, "激励视频广告已过期，请再次请求广告后进行广告展示！",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(aActivity, "此条广告已经展示过，请再次请求广告后进行广告展示！",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(aActivity, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onADLoad()
    {
        adLoaded = true;

        String msg;

        // Converts expiry to wall-clock time for the log, e.g. expiry 50000 and elapsed 20000 give
        // now plus 30000 ms.
        long expireTime = System.currentTimeMillis() + rewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime();
        msg = "load ad success ! expireTime = " + new Date(expireTime);
        Log.d(TAG, msg);

        if (isShowAd)
        {
            // Cleared before showing, so the automatic show happens at most once per Init.
            isShowAd = false;
            OnShowRAD();
        }
    }

    @Override
    public void onVideoCached() {
        videoCached = true;
    }

    @Override
    public void onADShow() {
        // Each lifecycle callback stores its own code and forwards it at once.
        adError = "1000";
        UnitySendMessage();
    }

    @Override
    public void onADExpose() {
        adError = "1001";
        UnitySendMessage();
    }

    @Override
    public void onReward() {
        adError = "1002";
        UnitySendMessage();
    }

    @Override
    public void onADClick() {
        adError = "1003";
        UnitySendMessage();
    }

    @Override
    public void onVideoComplete() {
        adError = "1004";
        UnitySendMessage();
    }

    @Override
    public void onADClose() {
        adError = "1005";
        UnitySendMessage();
    }

    @Override
    public void onError(AdError adError) {
        // Errors go to the log only and are not passed to Unity.
        String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg());
        Log.e(TAG, msg);
    }

    private void UnitySendMessage()
    {
        if(adError != "") {
            UnityPlayer.UnitySendMessage("ADManager", "OnADError", adError);
            adError = "";
        }
    }
}
