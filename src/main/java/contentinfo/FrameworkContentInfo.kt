/*
 * Wraps a platform InputContentInfo built from a content URI, its description and a link URI.
 */
package contentinfo

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

class FrameworkContentInfo(uri: Uri, description: ClipDescription, linkUri: Uri) {
    val info = InputContentInfo(uri, description, linkUri)
}
