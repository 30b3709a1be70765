/*
 * Queries content by URI, returning a cursor or null, and is closed afterward.
 */
package fontprovider

import android.database.Cursor
import android.net.Uri

interface ContentQueryWrapper {
    fun query(uri: Uri, projection: Array<String>, args: Array<String>): Cursor?
    fun close()
}
