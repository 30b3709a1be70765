// Stand-ins for a WebView provider's boundary interfaces: only the calls this project makes.
package org.chromium.support_lib_boundary

import android.webkit.WebView
import java.lang.reflect.InvocationHandler

interface WebViewProviderFactoryBoundaryInterface {
    fun createWebView(webView: WebView): InvocationHandler
    fun getSupportedFeatures(): Array<String>
    fun getStatics(): InvocationHandler
    fun getWebkitToCompatConverter(): InvocationHandler
}

interface WebViewProviderBoundaryInterface

interface StaticsBoundaryInterface

interface WebkitToCompatConverterBoundaryInterface
