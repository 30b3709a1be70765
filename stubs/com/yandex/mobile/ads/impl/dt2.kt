// Stand-in for an ad SDK's thread factory: names each thread it makes.
package com.yandex.mobile.ads.impl

import java.util.concurrent.ThreadFactory

class dt2(private val name: String) : ThreadFactory {
    override fun newThread(r: Runnable) = Thread(r, name)
}
