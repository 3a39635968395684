// Stand-in for the ad SDK's rewarded-video listener. The meaning of the boolean of onRewarded
// differs between callers, so the stand-in never calls onRewarded: a video that cannot play only
// ends with onAdDestroy.
package unnamed;

public interface RewardAdListener {
    void onRewarded(RewardItem item, boolean flag);

    void onAdDestroy();
}
