package compat

import android.view.View
import android.webkit.WebView
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

/** Insets control for devices before API 30. */
class LegacyInsetsController(val view: View, val type: Int)

/** A WebView provider factory seen through the app's own types. */
interface WebViewFactoryAdapter {
    fun createWebView(webView: WebView): WebViewProviderBoundaryInterface
    fun getSupportedFeatures(): Array<String>
    fun getStatics(): StaticsBoundaryInterface
    fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface
}
