/*
 * Robolectric and coroutine tests of TypedHolder around menu delegates, a state flow and a WebView
 * provider factory. A proxy Window.Callback logs each call as its method name, its first argument
 * and whether its last argument is the toolbar's menu. It answers boolean methods with agree, so a
 * test can flip agree to steer the holder down either branch.
 */
package app.holder

import android.app.Activity
import android.view.Window
import android.webkit.WebView
import appcompat.*
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.*
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MenuFlowWebViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val toolbar = MenuToolbar(activity)
    private val menu = toolbar.menu
    private val calls = mutableListOf<String>()
    private var agree = false
    private val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Window.Callback::class.java)) { _, m, a ->
        calls += "${m.name} ${a[0]} ${a.last() === menu}"
        if (m.returnType == Boolean::class.javaPrimitiveType) agree else null
    } as Window.Callback

    @Test
    fun presenterCallbacksTellTheWindowCallback() {
        // Needed because DelegateImpl reaches the callback only through the window.
        activity.window.callback = callback
        val delegate = TypedHolder(DelegateImpl(activity.window), 0)
        // Expected to log onPanelClosed with panel id 108.
        delegate.dismissMenu(menu, true)
        // Reports true and logs onMenuOpened 108 even though agree is false, so the result does
        // not come from the callback.
        assertTrue(delegate.showOverflowMenu(menu))
        // Answers false without reaching the callback, since only two calls end up logged.
        assertFalse(delegate.onMenuItemSelected(menu, menu.add("Settings")))
        assertEquals(listOf("onPanelClosed 108 true", "onMenuOpened 108 true"), calls)
    }

    @Test
    fun showPanelOpensWhenPreparedAndClosesWhenTheToolbarMenuShows() {
        val host = TypedHolder(ToolbarMenuHost(callback, ToolbarWrapper(toolbar)), 0)
        // With agree false, onPreparePanel for panel 0 refuses, so no open follows.
        host.showPanel(menu)
        agree = true
        // With agree true, the prepared panel opens as 108.
        host.showPanel(menu)
        assertEquals(listOf("onPreparePanel 0 true", "onPreparePanel 0 true", "onMenuOpened 108 true"), calls)
        activity.setContentView(toolbar)
        menu.add("Help")
        // Attaching the toolbar and adding an item let the overflow popup show once the looper
        // idles.
        toolbar.showOverflowMenu()
        ShadowLooper.idleMainLooper()
        calls.clear()
        // The toolbar's menu now shows, so showPanel closes the panel instead of preparing it.
        host.showPanel(menu)
        assertEquals(listOf("onPanelClosed 108 true"), calls)
    }

    @Test
    fun collectSeesTheCurrentValueAndEachLaterOne() = runBlocking {
        val flow = MutableStateFlow<Any?>("a")
        val seen = mutableListOf<Any?>()
        // collect never returns, so it runs in a child job that is cancelled at the end.
        val job = launch { TypedHolder(flow, 0).collect { seen += it } }
        for (next in listOf("b", "c")) {
            // Lets the collector take each value before it is replaced; a state flow keeps only
            // the latest, so a skipped yield could drop "b".
            yield()
            flow.value = next
        }
        yield()
        job.cancel()
        assertEquals(listOf("a", "b", "c"), seen)
    }

    @Test
    fun webViewFactoryAnswersProxiesOverItsHandlers() {
        // Each handler answers any call with its label and the method name, so toString shows
        // which handler backs a proxy.
        val handler = { name: String -> InvocationHandler { _, m, _ -> "$name.${m.name}" } }
        val factory = object : WebViewProviderFactoryBoundaryInterface {
            override fun createWebView(webView: WebView) = handler("provider")
            override fun getSupportedFeatures() = arrayOf("VISUAL_STATE_CALLBACK", "FORCE_DARK")
            override fun getStatics() = handler("statics")
            override fun getWebkitToCompatConverter() = handler("converter")
        }
        val adapter = TypedHolder(factory, 0)
        // Each returned object is a proxy over the factory's matching handler, and toString goes
        // to that handler.
        assertEquals("provider.toString", adapter.createWebView(WebView(activity)).toString())
        assertEquals("statics.toString", adapter.getStatics().toString())
        assertEquals("converter.toString", adapter.getWebkitToCompatConverter().toString())
        // Features pass through unchanged and in order.
        assertArrayEquals(arrayOf("VISUAL_STATE_CALLBACK", "FORCE_DARK"), adapter.getSupportedFeatures())
    }
}
