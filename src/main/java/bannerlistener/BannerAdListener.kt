/*
 * Declares the eight banner events an app listener receives, each passed the BannerAd it concerns.
 */
package bannerlistener

import banner.BannerAd

interface BannerAdListener {
    fun onAdClicked(ad: BannerAd)
    fun onAdClosed(ad: BannerAd)
    fun onAdError(ad: BannerAd)
    fun onAdFailedToLoad(ad: BannerAd)
    fun onAdLoaded(ad: BannerAd)
    fun onAdOpen(ad: BannerAd)
    fun onImpressionFired(ad: BannerAd)
    fun onVideoCompleted(ad: BannerAd)
}
