/*
 * Reads the device SDK level and rejects false arguments with IllegalArgumentException.
 */
package util

import android.os.Build

object PlatformUtil {
    val sdkInt get() = Build.VERSION.SDK_INT
}

object Checks {
    fun checkArgument(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }
}
