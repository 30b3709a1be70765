// Stand-in for the activity library's result: a result code and the data intent.
package androidx.activity.result

import android.content.Intent

class ActivityResult(val resultCode: Int, val data: Intent?)
