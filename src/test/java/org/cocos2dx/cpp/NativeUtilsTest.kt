/*
 * Tests that AppActivity hands itself to NativeUtils when created, that the package name can be
 * read, and that reportLog writes debug lines under tag dzy.
 */
package org.cocos2dx.cpp

import android.util.Log
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NativeUtilsTest {
    @Test
    fun startHandsTheRunningActivityToNativeUtils() {
        val first = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        assertSame(first, NativeUtils.app)
        // A later activity replaces the first in NativeUtils.app.
        val second = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        assertSame(second, NativeUtils.app)
    }

    @Test
    fun packageNameComesFromTheManifest() {
        Robolectric.buildActivity(AppActivity::class.java).setup()
        // Expected to equal the package the activity runs under.
        assertEquals("org.cocos2dx.cpp", NativeUtils.getPackageName())
    }

    @Test
    fun reportLogWritesDebugLinesUnderDzy() {
        NativeUtils.Java_reportLog("level 1 loaded")
        NativeUtils.Java_reportLog("score 42")
        val logs = ShadowLog.getLogsForTag("dzy")
        // Each call gives one line, in call order.
        assertEquals(listOf("level 1 loaded", "score 42"), logs.map { it.msg })
        assertEquals(listOf(Log.DEBUG, Log.DEBUG), logs.map { it.type })
    }
}
