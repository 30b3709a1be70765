/*
 * Holds one object in the mutable value field and treats it by its own type: each constructor
 * builds that object and sets type, and each interface method casts value to the class it expects.
 * The holder therefore serves as audio attributes, an insets controller, content info, a content
 * query client, an executor, a reader, a header list, a set, a constructor wrapper, a WebView
 * factory adapter, a cue timeline, or an ad, billing or menu callback. Calling a method meant for
 * a different kind of value fails with a ClassCastException. Most methods only read value, but the
 * header methods change the list it holds and setProductDetails replaces it outright.
 */
package app.holder

import activityresult.ResultCallback

import android.app.Activity
import android.content.ClipDescription
import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.EditText

import androidx.activity.result.ActivityResult

import appcompat.DelegateImpl
import appcompat.ToolbarMenuHost

import apsstate.ApsGlobals

import audio.AudioAttributesApi29
import audio.AudioAttributesApi32
import audio.AudioAttributesCompat

import banner.BannerAd
import banner.BannerEventTask
import banner.BannerListenerRelay
import banner.BannerViewAdapter

import bannerlistener.BannerAdListener

import billingdata.ProductEntry

import boundary.BoundaryCasts

import com.amazon.device.ads.DTBAdBannerListener
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.internal.play_billing.zzbt
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzie
import com.yandex.mobile.ads.impl.dt2

import compat.LegacyInsetsController
import compat.WebViewFactoryAdapter

import contentinfo.FrameworkContentInfo

import display.DisplayAd

import edittext.EditTextWrapper

import factory.InstanceFactory

import flows.CollectableFlow
import flows.HotFlow
import flows.ObservableFlow
import flows.ValueCollector

import fontprovider.ContentQueryWrapper

import headers.HeaderChecks

import http.HeaderList

import inputcontent.LegacyContentInfo

import insets.ModernInsetsController

import io.CharStreamReader

import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.nio.channels.FileChannel
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import loading.LoadRequest

import mediation.AdLoadCallback

import menu.MenuModel
import menu.MenuModelCallback
import menu.MenuPresenterCallback

import org.chromium.net.FileChannelProvider
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import rewarded.RewardedAd
import rewarded.RewardedAdCallback

import strings.CharsetDefaults
import strings.StringOps

import subtitle.CueTimeline

import telemetry.ApsEvent
import telemetry.DeviceInfo
import telemetry.SdkInfo

import util.Checks
import util.PlatformUtil

/**
 * value stays mutable so that constructors can fill it after the primary constructor runs; type is
 * set once and only onAdLoaded() branches on it.
 */
class TypedHolder(var value: Any?, val type: Int) :
    AdLoadCallback,
    OnUserEarnedRewardListener,
    ContentQueryWrapper,
    InstanceFactory,
    MenuPresenterCallback,
    MenuModelCallback,
    BannerAdListener,
    DTBAdBannerListener,
    FileChannelProvider,
    CueTimeline,
    ObservableFlow,
    CollectableFlow,
    WebViewFactoryAdapter,
    ResultCallback {
    companion object {
        /**
         * Volatile so that a holder assigned here on one thread is seen by reads on other threads;
         * nothing in this class assigns it.
         */
        @Volatile
        @JvmField
        var instance: TypedHolder? = null
    }
    /**
     * Type 11 starts an ArrayList with capacity 20, which the header methods use as alternating
     * names and values. Type 28 holds null. Every other type gets a HashSet, which is what
     * getUnmodifiableSet() expects.
     */
    constructor(type: Int) : this(null, type) {
        value = when (type) {
            11 -> {
                ArrayList<Any?>(20)
            }
            28 -> {
                null
            }
            else -> {
                HashSet<Any?>()
            }
        }
    }
    /**
     * Builds a framework AudioAttributes from the compat values. The capture policy is copied only
     * from API 29 and spatialization behavior only from API 32, and both checks read
     * PlatformUtil.sdkInt.
     */
    constructor(attrs: AudioAttributesCompat) : this(null, 2) {
        val framework = AudioAttributes.Builder()
            .setContentType(attrs.contentType)
            .setFlags(attrs.flags)
            .setUsage(attrs.usage)
        if (PlatformUtil.sdkInt >= Build.VERSION_CODES.Q) 
            AudioAttributesApi29.setAllowedCapturePolicy(framework, attrs.allowedCapturePolicy)
        if (PlatformUtil.sdkInt >= Build.VERSION_CODES.S_V2) 
            AudioAttributesApi32.setSpatializationBehavior(framework, attrs.spatializationBehavior)
        value = framework.build()
    }
    constructor(view: View) : this(null, 6) {
        // From API 30 the modern controller is used and below it the legacy one; both get the view
        // and the same argument 4.
        value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ModernInsetsController(view, 4)
        } else {
            LegacyInsetsController(view, 4)
        }
    }
    constructor(editText: EditText) : this(EditTextWrapper(editText), 20)
    constructor(uri: Uri, description: ClipDescription, linkUri: Uri) : this(null, 12) {
        // Content info is framework-backed from API 25 and falls back to the legacy class below
        // that.
        value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) 
            FrameworkContentInfo(uri, description, linkUri) 
        else 
            LegacyContentInfo(uri, description, linkUri, 21)
    }
    /**
     * Made accessible once here so later reflective reads or writes through the held Field skip
     * the access check.
     */
    constructor(field: Field) : this(field, 22) { field.isAccessible = true }
    constructor(context: Context, uri: Uri) : this(null, 4) {
        // The client may be null when no provider matches the uri; query() and close() both allow
        // for that.
        value = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }
    constructor(input: InputStream) : this(null, 7) { value = CharStreamReader(input, CharsetDefaults.charset) }
    /**
     * Core size 0 with a SynchronousQueue hands each task straight to a thread, creating one
     * whenever none is idle. Up to Int.MAX_VALUE threads can exist, and idle ones end after 60
     * seconds.
     */
    constructor(threadFactory: dt2) : this(null, 16) {
        value = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)
    }
    /**
     * allClosing is ignored; the menu is always passed to closeMenu.
     */
    override fun dismissMenu(menu: MenuModel, allClosing: Boolean) { (value as DelegateImpl).closeMenu(menu) }
    /**
     * Any result code other than Activity.RESULT_OK adds an error reason to the intent extras, or to a
     * new Bundle when there are none. The response code is read from data either way, and the
     * activity finishes even when there is no receiver.
     */
    override fun onActivityResult(result: Any?) {
        val activity = value as ProxyBillingActivityV2
        result as ActivityResult
        val data = result.data
        val resultCode = result.resultCode
        var extras: Bundle? = if (data == null) null else data.extras
        if (resultCode != Activity.RESULT_OK) {
            if (extras == null) {
                extras = Bundle()
            }
            zzc.zzn("ProxyBillingActivityV2", "External offer flow finished with resultCode: $resultCode")
            extras.putInt("INTERNAL_LOG_ERROR_REASON", zzie.ERROR_IN_ACTIVITY_RESULT.zza())
            extras.putString(
                "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                "External offer flow finished with error resultCode: $resultCode"
            )
        }
        // The response code is read from data and not from resultCode, so an OK activity result
        // can still carry a failing billing code.
        val responseCode =
            zzc.zzh(data, "ProxyBillingActivityV2").responseCode
        val externalOfferResultReceiver = activity.externalOfferResultReceiver
        if (externalOfferResultReceiver != null) {
            externalOfferResultReceiver.send(responseCode, extras)
        } else {
            zzc.zzn("ProxyBillingActivityV2", "External offer flow result receiver is null")
        }
        // A nonzero billing code is only logged here; the receiver has already been sent it.
        if (responseCode != 0) {
            zzc.zzn(
                "ProxyBillingActivityV2",
                "External offer flow finished with billing responseCode: $responseCode"
            )
        }
        activity.finish()
    }
    @Throws(IOException::class)
    override fun getChannel(): FileChannel {
        val descriptor = value as ParcelFileDescriptor
        // A statSize of -1 marks a descriptor that is not a regular file. It is closed before
        // throwing, because once wrapped, the auto-closing stream owns it and closes it when the
        // stream or channel is closed.
        if (descriptor.statSize == -1L) { descriptor.close(); throw IllegalArgumentException("Not a file: $descriptor") }
        return ParcelFileDescriptor.AutoCloseInputStream(descriptor).channel
    }
    /**
     * A null client makes this a no-op, so close() is harmless after a failed acquire.
     */
    override fun close() { (value as ContentProviderClient?)?.release() }
    // Delegates to the wrapped flow, which never completes.
    override suspend fun collect(collector: ValueCollector): Nothing {
        (value as HotFlow).collect(collector)
    }
    override fun createWebView(webView: WebView): WebViewProviderBoundaryInterface {
        // The raw object returned by the factory is cast to the boundary interface before it is
        // returned.
        return BoundaryCasts.castTo(
            WebViewProviderBoundaryInterface::class.java,
            (value as WebViewProviderFactoryBoundaryInterface).createWebView(webView)
        ) as WebViewProviderBoundaryInterface
    }
    override fun getSupportedFeatures() =
        (value as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()
    // A single cue list that is shown from time zero on.
    override fun getCues(timeUs: Long): List<*> {
        // Any non-negative time returns the one held list, and a negative time returns an empty
        // list.
        if (timeUs >= 0L) {
            return value as List<*>
        }
        return Collections.EMPTY_LIST
    }
    override fun getEventTime(index: Int): Long {
        // Only index 0 is accepted, and it always maps to time 0.
        Checks.checkArgument(index == 0)
        return 0L
    }
    override fun getEventTimeCount(): Int = 1
    /**
     * Before time 0 the next event is index 0; at or after 0 there is none, so -1. For example, -5
     * gives 0 and 0 gives -1.
     */
    override fun getNextEventTimeIndex(timeUs: Long): Int {
        if (timeUs < 0L) {
            return 0
        }
        return -1
    }
    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryCasts.castTo(
            StaticsBoundaryInterface::class.java,
            (value as WebViewProviderFactoryBoundaryInterface).getStatics()
        ) as StaticsBoundaryInterface
    }
    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryCasts.castTo(
            WebkitToCompatConverterBoundaryInterface::class.java,
            (value as WebViewProviderFactoryBoundaryInterface).getWebkitToCompatConverter()
        ) as WebkitToCompatConverterBoundaryInterface
    }
    override fun query(uri: Uri, projection: Array<String>, args: Array<String>): Cursor? {
        // Without a client there is nothing to query, so null is returned just as for a remote
        // failure.
        val client = value as ContentProviderClient?
        if (client == null) return null
        try {
            // The single selection placeholder is bound from args; the caller must close any
            // returned cursor.
            return client.query(uri, projection, "query = ?", args, null, null)
        } catch (e: RemoteException) {
            return null
        }
    }
    /**
     * Always returns false, so no item selection is handled here.
     */
    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem) = false
    /**
     * Returns true even when the window has no callback to notify.
     */
    override fun showOverflowMenu(subMenu: MenuModel): Boolean {
        val callback = (value as DelegateImpl).window.callback
        if (callback != null) callback.onMenuOpened(108, subMenu)
        return true
    }
    override fun showPanel(sub: MenuModel) {
        val menuHost = value as ToolbarMenuHost
        val callback = menuHost.windowCallback
        // When the toolbar menu is already showing, the panel is closed; otherwise it opens only
        // if onPreparePanel agrees.
        if (menuHost.toolbarWrapper.toolbar.isMenuShowing()) {
            callback.onPanelClosed(108, sub)
        } else if (callback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, sub)) {
            callback.onMenuOpened(108, sub)
        }
    }
    /**
     * The parameter value hides the property, which is why the list methods use this.value.
     * appendHeader skips the name and value checks and is used directly when they are not wanted.
     */
    fun addHeader(name: String, value: String) {
        HeaderChecks.checkName(name)
        HeaderChecks.checkValue(value, name)
        appendHeader(name, value)
    }
    fun appendHeader(name: String, value: String) {
        // Names sit at even indices, each followed by its trimmed value.
        val namesAndValues = this.value as ArrayList<String>
        namesAndValues.add(name)
        namesAndValues.add(StringOps.trim(value).toString())
    }
    /**
     * Names are compared ignoring case. After a match, i -= 2 cancels the step, so the pair that
     * slid into place is checked too. With [A,1,B,2,A,3] and "a", the first pair is removed, B is
     * skipped at i=0, and the last pair goes at i=2, leaving [B,2].
     */
    fun removeHeader(name: String) {
        val namesAndValues = this.value as ArrayList<String>
        var i = 0
        while (i < namesAndValues.size) {
            if (name.equals(namesAndValues[i], ignoreCase = true)) {
                namesAndValues.removeAt(i) // name
                namesAndValues.removeAt(i) // value
                i -= 2
            }
            i += 2
        }
    }
    fun toHeaders(): HeaderList {
        // toTypedArray copies the list, so later header changes do not reach the returned
        // HeaderList.
        return HeaderList(
            (value as ArrayList<String>).toTypedArray()
        )
    }
    fun getUnmodifiableSet(): Set<Any?> {
        // The lock is held only while wrapping. The returned view is live and reads the set later
        // without that lock.
        synchronized(value as HashSet<*>) {
            return Collections.unmodifiableSet(value as HashSet<Any?>)
        }
    }
    /**
     * An exception thrown by the constructor is unwrapped from InvocationTargetException and
     * becomes the cause. InstantiationException is wrapped as is, and IllegalAccessException
     * becomes an AssertionError.
     */
    override fun createInstance(): Any? {
        val constructor = value as Constructor<*>
        try {
            return constructor.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Failed to invoke $constructor with no args", e)
        } catch (e: InvocationTargetException) {
            throw RuntimeException("Failed to invoke $constructor with no args", e.targetException)
        } catch (e: IllegalAccessException) {
            throw AssertionError(e)
        }
    }
    override fun onAdLoaded(v: View) {
        // Each view callback forwards the adapter's ad to its listener and drops the event when
        // the listener is null.
        val adapter = value as BannerViewAdapter
        val listener = adapter.listener
        if (listener != null) {
            listener.onAdLoaded(adapter.ad)
        }
    }
    override fun onAdFailed(v: View) {
        val adapter = value as BannerViewAdapter
        val listener = adapter.listener
        if (listener != null) {
            listener.onAdFailedToLoad(adapter.ad)
        }
    }
    override fun onAdError(v: View) {
        val adapter = value as BannerViewAdapter
        val listener = adapter.listener
        if (listener != null) {
            listener.onAdError(adapter.ad)
        }
    }
    /**
     * Leaving the application is not forwarded.
     */
    override fun onAdLeftApplication(v: View) {}
    override fun onAdClicked(v: View) {
        val adapter = value as BannerViewAdapter
        val listener = adapter.listener
        if (listener != null) {
            listener.onAdClicked(adapter.ad)
        }
    }
    override fun onAdClosed(v: View) {
        val adapter = value as BannerViewAdapter
        val listener = adapter.listener
        if (listener != null) {
            listener.onAdClosed(adapter.ad)
        }
    }
    override fun onAdOpen(v: View) {
        val adapter = value as BannerViewAdapter
        val listener = adapter.listener
        if (listener != null) {
            listener.onAdOpen(adapter.ad)
        }
    }
    override fun onImpressionFired(v: View) {
        val adapter = value as BannerViewAdapter
        val listener = adapter.listener
        if (listener != null) {
            listener.onImpressionFired(adapter.ad)
        }
    }
    override fun onAdFailedToLoad(ad: BannerAd) {
        // Each banner event is posted as a task carrying a code rather than delivered inline: 0
        // clicked, 1 closed, 2 error, 3 failed, 4 loaded, 5 opened, 6 impression, 7 video
        // completed.
        val relay = value as BannerListenerRelay
        BannerListenerRelay.post(BannerEventTask(relay, ad, 3))
    }
    override fun onAdLoaded(ad: BannerAd) {
        val relay = value as BannerListenerRelay
        BannerListenerRelay.post(BannerEventTask(relay, ad, 4))
    }
    override fun onVideoCompleted(ad: BannerAd) {
        val relay = value as BannerListenerRelay
        BannerListenerRelay.post(BannerEventTask(relay, ad, 7))
    }
    override fun onAdClicked(ad: BannerAd) {
        val relay = value as BannerListenerRelay
        BannerListenerRelay.post(BannerEventTask(relay, ad, 0))
    }
    override fun onAdClosed(ad: BannerAd) {
        val relay = value as BannerListenerRelay
        BannerListenerRelay.post(BannerEventTask(relay, ad, 1))
    }
    override fun onAdError(ad: BannerAd) {
        val relay = value as BannerListenerRelay
        BannerListenerRelay.post(BannerEventTask(relay, ad, 2))
    }
    override fun onAdOpen(ad: BannerAd) {
        val relay = value as BannerListenerRelay
        BannerListenerRelay.post(BannerEventTask(relay, ad, 5))
    }
    override fun onImpressionFired(ad: BannerAd) {
        val relay = value as BannerListenerRelay
        BannerListenerRelay.post(BannerEventTask(relay, ad, 6))
    }
    override fun onAdLoaded() {
        // Type 1 stores the request's ad as a RewardedAd and every other type stores it as a
        // DisplayAd, under the unit's key. The store replaces whatever that key held, and the cast
        // throws if the ad's class does not match the type.
        when (type) {
            1 -> {
                val request = value as LoadRequest
                request.cache.loadedAds[request.unit.key] =
                    request.ad as RewardedAd
            }
            else -> {
                val request = value as LoadRequest
                request.cache.loadedAds[request.unit.key] =
                    request.ad as DisplayAd
            }
        }
    }
    override fun onUserEarnedReward(reward: RewardItem) {
        (value as RewardedAdCallback).listener.onUserEarnedReward()
    }
    fun setProductDetails(productDetails: ArrayList<Any?>) {
        // An empty list is rejected before any other check.
        if (productDetails.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        val productTypes = HashSet<Any?>()
        // Every element must be a ProductEntry. play_pass_subs entries are left out of the type
        // check, so [subs, play_pass_subs] passes while [inapp, subs] throws.
        for (product in productDetails) {
            if (!"play_pass_subs".equals((product as ProductEntry).productType)) {
                productTypes.add(product.productType)
            }
        }
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        // Replaces value, so whatever this holder held before is dropped.
        value = zzbt.zzj(productDetails)
    }
    @Throws(JSONException::class)
    fun buildPayload(): JSONObject {
        val payload = JSONObject()
        payload.put("v", 1)
        val m = JSONArray()
        val aps = JSONObject()
        aps.put("t", System.currentTimeMillis())
        aps.put("id", UUID.randomUUID().toString())
        val metric = (value as ApsEvent).metric
        if (metric.hasDetails()) {
            val deviceInfo: DeviceInfo = ApsGlobals.deviceInfo
            val di = JSONObject()
            di.put("os", deviceInfo.os)
            di.put("dp", deviceInfo.dp)
            di.put("ov", Build.VERSION.SDK_INT.toString())
            di.put("dm", Build.MANUFACTURER)
            di.put("md", Build.MODEL)
            // Optional device fields are written only when non-null, so they are absent from di
            // rather than present with null values.
            if (deviceInfo.pcv != null) {
                di.put("pcv", deviceInfo.pcv)
            }
            if (deviceInfo.pc != null) {
                di.put("pc", deviceInfo.pc)
            }
            if (deviceInfo.ds != null) {
                di.put("ds", deviceInfo.ds)
            }
            if (deviceInfo.dt != null) {
                di.put("dt", deviceInfo.dt)
            }
            if (deviceInfo.ct != null) {
                di.put("ct", deviceInfo.ct)
            }
            aps.put("di", di)
            val sdkInfo: SdkInfo = ApsGlobals.sdkInfo
            val s = JSONObject()
            // s is added even when both cv and av are null, in which case it is an empty object.
            if (sdkInfo.cv != null) {
                s.put("cv", sdkInfo.cv)
            }
            if (ApsGlobals.av != null) {
                s.put("av", ApsGlobals.av)
            }
            aps.put("s", s)
        }
        val entry = JSONObject()
        entry.put(metric.key(), metric.payload())
        m.put(entry)
        aps.put("m", m)
        payload.put("aps", aps)
        return payload
    }
}
