/*
 * A rewarded ad, and a callback that holds the listener told of rewards.
 */
package rewarded

class RewardedAd

interface RewardedAdListener {
    fun onUserEarnedReward()
}

class RewardedAdCallback(val listener: RewardedAdListener)
