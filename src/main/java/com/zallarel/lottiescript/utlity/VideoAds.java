/*
 * Gates an action behind a rewarded video. show() stores the callbacks and plays the loaded video.
 * The reward callback runs the action, and the close callback runs the early-close path with a
 * toast when no reward came, then always loads the next video. The constructor registers this
 * object as its listener and starts the first load. While nothing is loaded, show() runs the
 * action at once.
 */
package com.zallarel.lottiescript.utlity;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zallarel.lottiescript.R;

/**
 * Plays a rewarded video before an install, and loads the next one after each close.
 */
public class VideoAds implements RewardedVideoAdListener {

    private final Context context;
    private final RewardedVideoAd rewardedVideoAd;
    /**
     * These fields hold one pending request, and a later show() overwrites them.
     */
    private String name;
    private Runnable onRewarded;
    private Runnable onClosedEarly;
    private boolean rewarded;

    private VideoAds(Context context) {
        this.context = context;
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        load();
    }

    public static VideoAds build(Context context) {
        return new VideoAds(context);
    }

    private void load() {
        rewardedVideoAd.loadAd(context.getString(R.string.adunit_video_ad), new AdRequest.Builder().build());
    }

    // With no video loaded, onRewarded runs at once.
    public void show(String name, Runnable onRewarded, Runnable onClosedEarly) {
        if (!rewardedVideoAd.isLoaded()) {
            onRewarded.run();
            return;
        }
        this.name = name;
        this.onRewarded = onRewarded;
        this.onClosedEarly = onClosedEarly;
        // Cleared so that a reward from an earlier video does not count for this one.
        rewarded = false;
        rewardedVideoAd.show();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewarded = true;
        onRewarded.run();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (!rewarded) {
            Toast.makeText(context, "Watch the whole video to install the " + name, Toast.LENGTH_SHORT).show();
            onClosedEarly.run();
        }
        load();
    }
}
