// Stand-in for a network library's file-channel source: only the call this project makes.
package org.chromium.net

import java.io.IOException
import java.nio.channels.FileChannel

interface FileChannelProvider {
    @Throws(IOException::class)
    fun getChannel(): FileChannel
}
