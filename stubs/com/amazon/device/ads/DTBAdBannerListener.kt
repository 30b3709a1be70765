// Stand-in for an ad SDK's banner view listener: only the calls this project makes.
package com.amazon.device.ads

import android.view.View

interface DTBAdBannerListener {
    fun onAdLoaded(v: View)
    fun onAdFailed(v: View)
    fun onAdError(v: View)
    fun onAdLeftApplication(v: View)
    fun onAdClicked(v: View)
    fun onAdClosed(v: View)
    fun onAdOpen(v: View)
    fun onImpressionFired(v: View)
}
