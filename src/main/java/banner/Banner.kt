package banner

import android.os.Handler
import android.os.Looper
import bannerlistener.BannerAdListener

class BannerAd

/** Turns a banner view's events into the ad's events for the app's listener. */
class BannerViewAdapter(val ad: BannerAd) {
    var listener: BannerAdListener? = null
}

/** Holds the app's listener; its events run on the main thread. */
class BannerListenerRelay(val listener: BannerAdListener) {
    companion object {
        fun post(task: Runnable) {
            Handler(Looper.getMainLooper()).post(task)
        }
    }
}

/** Tells the relay's listener one event: 0 clicked, 1 closed, 2 error, 3 failed to load, 4 loaded, 5 open, 6 impression, 7 video completed. */
class BannerEventTask(private val relay: BannerListenerRelay, private val ad: BannerAd, private val event: Int) : Runnable {
    override fun run() {
        val listener = relay.listener
        when (event) {
            0 -> listener.onAdClicked(ad)
            1 -> listener.onAdClosed(ad)
            2 -> listener.onAdError(ad)
            3 -> listener.onAdFailedToLoad(ad)
            4 -> listener.onAdLoaded(ad)
            5 -> listener.onAdOpen(ad)
            6 -> listener.onImpressionFired(ad)
            7 -> listener.onVideoCompleted(ad)
        }
    }
}
