// Stand-in for the ad SDK's reward payload handed to RewardAdListener.onRewarded. No rewarded
// video ever plays here, so no reward is ever granted and none is created.
package unnamed;

public class RewardItem {
}
