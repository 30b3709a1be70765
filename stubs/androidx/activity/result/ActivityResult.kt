// Stand-in for the activity library's result: b is the result code, c the data.
package androidx.activity.result

import android.content.Intent

class ActivityResult(@JvmField val b: Int, @JvmField val c: Intent?)
