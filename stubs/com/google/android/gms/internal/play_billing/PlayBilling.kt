// Stand-ins for the billing service's helpers: only the calls this project makes.
package com.google.android.gms.internal.play_billing

import android.content.Intent
import android.util.Log
import java.util.Collections

object zzc {
    /** A billing result: its response code. */
    class Result(@JvmField val responseCode: Int)

    fun zzn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    /** The response code in the intent's extras; 6, an error, when there is none. */
    fun zzh(intent: Intent?, tag: String): Result {
        return Result(intent?.extras?.getInt("RESPONSE_CODE", 6) ?: 6)
    }
}

enum class zzie(private val code: Int) {
    ERROR_IN_ACTIVITY_RESULT(1);

    fun zza() = code
}

object zzbt {
    fun zzj(list: List<Any?>): List<Any?> = Collections.unmodifiableList(ArrayList(list))
}
