/*
 * Robolectric tests of TypedHolder across ads and billing: each test builds a holder, mostly
 * around a real object plus a number, calls its methods, and checks what reaches listeners,
 * receivers, caches or JSON. A shared proxy BannerAdListener records each call as its method name
 * and whether its first argument is this test's BannerAd, so the order of events can be compared
 * as strings. The telemetry test writes to the global ApsGlobals before it builds payloads.
 */
package app.holder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import androidx.activity.result.ActivityResult
import apsstate.ApsGlobals
import banner.*
import bannerlistener.BannerAdListener
import billingdata.ProductEntry
import cache.AdCache
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.internal.play_billing.zzie
import display.DisplayAd
import java.lang.reflect.Proxy
import loading.LoadRequest
import mediation.AdUnit
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper
import rewarded.*
import telemetry.*

@RunWith(RobolectricTestRunner::class)
class AdsBillingTest {
    // The ad that every event must carry; identity is checked with ===, not equals.
    private val ad = BannerAd()
    private val events = mutableListOf<String>()
    // Records entries such as "onAdLoaded true" and returns null, which works because every
    // listener method returns Unit.
    private val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BannerAdListener::class.java)) { _, m, a ->
        events += "${m.name} ${a[0] === ad}"
        null
    } as BannerAdListener

    @Test
    fun externalOfferResultReachesTheReceiverAndFinishes() {
        // Result codes and bundles that reached any receiver, in arrival order.
        val sent = mutableListOf<Pair<Int, Bundle?>>()
        // Builds a started proxy billing activity; with receiver false,
        // externalOfferResultReceiver stays null.
        fun billing(receiver: Boolean) = Robolectric.buildActivity(ProxyBillingActivityV2::class.java).setup().get().apply {
            if (receiver) externalOfferResultReceiver = object : ResultReceiver(null) {
                override fun onReceiveResult(code: Int, data: Bundle?) { sent += code to data }
            }
        }
        // The third activity has no receiver, so its result must not appear in sent, yet it must
        // still finish.
        val activities = listOf(billing(true), billing(true), billing(false))
        // RESULT_OK with RESPONSE_CODE 0 is expected to arrive as code 0, with no
        // INTERNAL_LOG_ERROR_REASON in the bundle.
        TypedHolder(activities[0], 0).onActivityResult(ActivityResult(Activity.RESULT_OK, Intent().putExtra("RESPONSE_CODE", 0)))
        // A canceled result without data is expected to arrive as code 6 plus an error reason; 6
        // is also the fallback zzc.zzh uses when an intent has no RESPONSE_CODE.
        TypedHolder(activities[1], 0).onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
        TypedHolder(activities[2], 0).onActivityResult(ActivityResult(Activity.RESULT_OK, Intent().putExtra("RESPONSE_CODE", 7)))
        // Exactly two entries, 0 then 6, because the activity without a receiver adds nothing.
        assertEquals(listOf(0, 6), sent.map { it.first })
        assertFalse(sent[0].second!!.containsKey("INTERNAL_LOG_ERROR_REASON"))
        assertEquals(zzie.ERROR_IN_ACTIVITY_RESULT.zza(), sent[1].second!!.getInt("INTERNAL_LOG_ERROR_REASON"))
        // Every activity finishes, whether or not it had a receiver.
        assertTrue(activities.all { it.isFinishing })
    }

    @Test
    fun bannerViewEventsReachTheAdaptersListener() {
        // The adapter starts without a listener.
        val adapter = BannerViewAdapter(ad)
        val banner = TypedHolder(adapter, 0)
        val view = View(RuntimeEnvironment.getApplication())
        // Before a listener is set, the event is dropped and nothing fails.
        banner.onAdLoaded(view)
        assertTrue(events.isEmpty())
        adapter.listener = listener
        banner.onAdLoaded(view)
        banner.onAdFailed(view)
        banner.onAdError(view)
        // onAdLeftApplication has no listener counterpart, so the expected list has seven names
        // for eight calls; onAdFailed maps to onAdFailedToLoad.
        banner.onAdLeftApplication(view)
        banner.onAdClicked(view)
        banner.onAdClosed(view)
        banner.onAdOpen(view)
        banner.onImpressionFired(view)
        val names = listOf("onAdLoaded", "onAdFailedToLoad", "onAdError", "onAdClicked", "onAdClosed", "onAdOpen", "onImpressionFired")
        assertEquals(names.map { "$it true" }, events)
    }

    @Test
    fun bannerEventsRunOnTheMainLooper() {
        // Relay calls are posted to the main looper, so nothing is recorded until the looper is
        // idled.
        val relay = TypedHolder(BannerListenerRelay(listener), 0)
        relay.onAdClicked(ad)
        relay.onAdClosed(ad)
        relay.onAdError(ad)
        relay.onAdFailedToLoad(ad)
        relay.onAdLoaded(ad)
        relay.onAdOpen(ad)
        relay.onImpressionFired(ad)
        relay.onVideoCompleted(ad)
        assertTrue(events.isEmpty())
        // Runs the posted tasks in the order they were posted.
        ShadowLooper.idleMainLooper()
        // All eight events arrive, onVideoCompleted included, in call order.
        val names = listOf("onAdClicked", "onAdClosed", "onAdError", "onAdFailedToLoad", "onAdLoaded", "onAdOpen", "onImpressionFired", "onVideoCompleted")
        assertEquals(names.map { "$it true" }, events)
    }

    @Test
    fun loadedAdsAreCachedByUnitKey() {
        val cache = AdCache()
        val later = RewardedAd()
        val display = DisplayAd()
        // The first reward-1 ad is replaced by the third load because the cache is keyed by unit
        // key.
        TypedHolder(LoadRequest(cache, AdUnit("reward-1"), RewardedAd()), 1).onAdLoaded()
        TypedHolder(LoadRequest(cache, AdUnit("banner-1"), display), 2).onAdLoaded()
        TypedHolder(LoadRequest(cache, AdUnit("reward-1"), later), 1).onAdLoaded()
        // Two keys remain: reward-1 maps to the later ad, banner-1 to the display ad.
        assertEquals(mapOf("reward-1" to later, "banner-1" to display), cache.loadedAds)
        assertThrows(ClassCastException::class.java) {
            // A holder built with 1 fails on a DisplayAd with ClassCastException, so the number
            // sets which ad type the holder accepts.
            TypedHolder(LoadRequest(cache, AdUnit("banner-2"), display), 1).onAdLoaded()
        }
    }

    @Test
    fun rewardReachesTheListener() {
        var earned = 0
        val callback = RewardedAdCallback(object : RewardedAdListener {
            override fun onUserEarnedReward() { earned++ }
        })
        // The reward item is empty; only the single call to the listener matters.
        TypedHolder(callback, 0).onUserEarnedReward(object : RewardItem {})
        assertEquals(1, earned)
    }

    @Test
    fun productListMustBeOneTypeBesidePlayPass() {
        // This holder wraps no object; value keeps the last accepted product list.
        val products = TypedHolder(28)
        val subs = arrayListOf<Any?>(ProductEntry("subs"), ProductEntry("subs"))
        // Two subs entries share one type and are accepted.
        products.setProductDetails(subs)
        assertEquals(subs, products.value)
        // play_pass_subs may sit beside another type.
        val withPass = arrayListOf<Any?>(ProductEntry("subs"), ProductEntry("play_pass_subs"))
        products.setProductDetails(withPass)
        assertEquals(withPass, products.value)
        // An empty list and a subs-plus-inapp mix are both rejected, and a rejected list leaves
        // the previous value in place.
        for (bad in listOf(arrayListOf(), arrayListOf<Any?>(ProductEntry("subs"), ProductEntry("inapp")))) {
            assertThrows(IllegalArgumentException::class.java) { products.setProductDetails(bad) }
            assertEquals(withPass, products.value)
        }
    }

    @Test
    fun telemetryPayloadWithAndWithoutDetails() {
        // pc, ds and dt stay null and must be left out of di.
        ApsGlobals.deviceInfo = DeviceInfo(dp = "phone", pcv = "1.2", ct = "wifi")
        ApsGlobals.sdkInfo = SdkInfo("9.1")
        ApsGlobals.av = "3.0"
        // With the details flag true, the payload gets di and s blocks as well as the metric under
        // m.
        val json = TypedHolder(ApsEvent(ApsMetric("ad_load", JSONObject().put("ms", 120), true)), 0).buildPayload()
        assertEquals(1, json.getInt("v"))
        val aps = json.getJSONObject("aps")
        val di = aps.getJSONObject("di")
        // os defaults to "android"; DeviceInfo has no ov field, so the expected "35" comes from
        // the payload builder, not from ApsGlobals.
        assertEquals(listOf("android", "phone", "35", "1.2", "wifi"), listOf("os", "dp", "ov", "pcv", "ct").map { di.getString(it) })
        assertFalse(di.has("pc") || di.has("ds") || di.has("dt"))
        // cv from SdkInfo and av from ApsGlobals both go into s.
        assertEquals("9.1", aps.getJSONObject("s").getString("cv"))
        assertEquals("3.0", aps.getJSONObject("s").getString("av"))
        // Each metric is an object keyed by its key inside array m; a JSONObject payload nests
        // unchanged.
        assertEquals(120, aps.getJSONArray("m").getJSONObject(0).getJSONObject("ad_load").getInt("ms"))
        // With the details flag false and a plain number as payload.
        val plain = TypedHolder(ApsEvent(ApsMetric("click", 1, false)), 0)
        val first = plain.buildPayload().getJSONObject("aps")
        // Without details, neither di nor s is written.
        assertFalse(first.has("di") || first.has("s"))
        assertEquals(1, first.getJSONArray("m").getJSONObject(0).get("click"))
        // Two builds of the same event get different ids.
        assertNotEquals(first.getString("id"), plain.buildPayload().getJSONObject("aps").getString("id"))
    }
}
