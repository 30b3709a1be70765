/*
 * Holds a content URI, description, link URI and type as plain fields.
 */
package inputcontent

import android.content.ClipDescription
import android.net.Uri

class LegacyContentInfo(val uri: Uri, val description: ClipDescription, val linkUri: Uri, val type: Int)
