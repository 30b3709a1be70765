/*
 * Robolectric tests of TypedHolder wrapping platform pieces: header lists, set views, audio
 * attributes, insets and content info, reflection, a font content provider, readers, thread pools,
 * file channels, cue timelines and constructors. Each test builds the holder from the inputs
 * shown, then checks either the holder's methods or the object left in value. Two nested classes
 * act as providers or constructors that the holder is aimed at.
 */
package app.holder

import android.content.*
import android.database.MatrixCursor
import android.media.AudioAttributes
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.EditText
import com.yandex.mobile.ads.impl.dt2
import contentinfo.FrameworkContentInfo
import edittext.EditTextWrapper
import audio.AudioAttributesCompat
import insets.ModernInsetsController
import java.io.File
import java.io.Reader
import java.nio.ByteBuffer
import java.util.concurrent.Callable
import java.util.concurrent.ThreadPoolExecutor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class PlatformJobsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun headerListChecksTrimsAndRemovesIgnoringCase() {
        // Starts empty; toHeaders gives names and values alternating in one array.
        val headers = TypedHolder(11)
        headers.addHeader("Accept", "text/html")
        // The outer spaces and tabs are trimmed and the inner tab is kept: "  7\tb \t" becomes
        // "7\tb".
        headers.appendHeader("X-Id", "  7\tb \t")
        // A tab inside a value is allowed.
        headers.addHeader("accept", "a\tb")
        // "ACCEPT" removes both Accept entries despite the case differences, leaving only X-Id.
        headers.removeHeader("ACCEPT")
        assertArrayEquals(arrayOf("X-Id", "7\tb"), headers.toHeaders().namesAndValues)
        // An empty name, a name with a space and a value with a newline are all rejected; the
        // message contains "empty" or the name.
        for ((name, value) in listOf("" to "v", "Bad Name" to "v", "Name" to "a\nb")) {
            val e = assertThrows(IllegalArgumentException::class.java) { headers.addHeader(name, value) }
            assertTrue(e.message!!.contains(if (name.isEmpty()) "empty" else name))
        }
        // Failed adds leave the list unchanged.
        assertArrayEquals(arrayOf("X-Id", "7\tb"), headers.toHeaders().namesAndValues)
    }

    @Test
    fun setViewShowsLaterChangesAndRefusesWrites() {
        val holder = TypedHolder(3)
        // Taken before the set is filled, yet it reflects later additions, so it is a view, not a
        // copy.
        val view = holder.getUnmodifiableSet()
        @Suppress("UNCHECKED_CAST")
        (holder.value as MutableSet<Any?>).addAll(listOf("a", "b"))
        assertEquals(setOf("a", "b"), view)
        // Writes through the view throw.
        assertThrows(UnsupportedOperationException::class.java) { (view as MutableSet<Any?>).add("c") }
    }

    @Test
    fun audioAttributesCarryTheCompatValues() {
        val compat = AudioAttributesCompat(
            AudioAttributes.USAGE_GAME, AudioAttributes.CONTENT_TYPE_MUSIC, AudioAttributes.FLAG_HW_AV_SYNC,
            AudioAttributes.ALLOW_CAPTURE_BY_SYSTEM, AudioAttributes.SPATIALIZATION_BEHAVIOR_NEVER
        )
        // value is an AudioAttributes built from the compat fields.
        val attrs = TypedHolder(compat).value as AudioAttributes
        assertEquals(AudioAttributes.USAGE_GAME, attrs.usage)
        assertEquals(AudioAttributes.CONTENT_TYPE_MUSIC, attrs.contentType)
        // Only the HW_AV_SYNC bit is checked, not the whole flags value.
        assertTrue(attrs.flags and AudioAttributes.FLAG_HW_AV_SYNC != 0)
        assertEquals(AudioAttributes.ALLOW_CAPTURE_BY_SYSTEM, attrs.allowedCapturePolicy)
        assertEquals(AudioAttributes.SPATIALIZATION_BEHAVIOR_NEVER, attrs.spatializationBehavior)
    }

    @Test
    fun modernInsetsControllerOnApi35() {
        val view = View(context)
        // A View alone yields a ModernInsetsController on that same view.
        assertSame(view, (TypedHolder(view).value as ModernInsetsController).view)
    }

    @Test
    fun editTextIsWrapped() {
        val editText = EditText(context)
        // An EditText alone yields a wrapper holding that same instance.
        assertSame(editText, (TypedHolder(editText).value as EditTextWrapper).editText)
    }

    @Test
    fun frameworkContentInfoOnApi35() {
        val uri = Uri.parse("content://media/1")
        // The URIs and description become a FrameworkContentInfo whose info reports them back.
        val info = (TypedHolder(uri, ClipDescription("gif", arrayOf("image/gif")), Uri.parse("https://x.test/1")).value
            as FrameworkContentInfo).info
        assertEquals(uri, info.contentUri)
        assertEquals("image/gif", info.description.getMimeType(0))
    }

    // code is private, so reading it from outside needs setAccessible.
    private class Box { private val code = 7 }

    @Test
    fun fieldIsMadeAccessible() {
        val field = Box::class.java.getDeclaredField("code")
        // Building the holder from the field is expected to make it accessible; the holder itself
        // is unused.
        TypedHolder(field)
        // Would throw IllegalAccessException if the field were still inaccessible.
        assertEquals(7, field.get(Box()))
    }

    // Echoes the selection and first argument as one row, so the test can see the query the holder
    // sent.
    class EchoProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, sel: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(p).apply { addRow(arrayOf("$sel:${args!![0]}")) }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, sel: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, sel: String?, args: Array<String>?) = 0
    }

    @Test
    fun fontProviderQueryAndNoProvider() {
        // Registers EchoProvider under the authority fonts.test.
        Robolectric.setupContentProvider(EchoProvider::class.java, "fonts.test")
        val uri = Uri.parse("content://fonts.test/fonts")
        val fonts = TypedHolder(context, uri)
        for (name in listOf("Roboto", "Noto")) {
            // The echo shows the holder queries with selection "query = ?" and the name as its
            // argument.
            val cursor = fonts.query(uri, arrayOf("font"), arrayOf(name))!!
            cursor.moveToFirst()
            assertEquals("query = ?:$name", cursor.getString(0))
        }
        fonts.close()
        // With no provider for the authority, query returns null, and close must still not throw.
        val none = TypedHolder(context, Uri.parse("content://missing/fonts"))
        assertNull(none.query(uri, arrayOf("font"), arrayOf("Roboto")))
        none.close()
    }

    @Test
    fun readerDecodesUtf8() {
        // A stream alone gives a Reader that decodes UTF-8, multi-byte chars included.
        val reader = TypedHolder("héllo wörld ✓".byteInputStream(Charsets.UTF_8)).value as Reader
        assertEquals("héllo wörld ✓", reader.readText())
    }

    @Test
    fun poolRunsTasksOnTheFactorysThreads() {
        // value is a ThreadPoolExecutor whose threads come from the given factory.
        val pool = TypedHolder(dt2("ads-pool")).value as ThreadPoolExecutor
        // Both tasks report the factory's thread name.
        val names = (1..2).map { pool.submit(Callable { Thread.currentThread().name }) }.map { it.get() }
        assertEquals(listOf("ads-pool", "ads-pool"), names)
        pool.shutdown()
    }

    @Test
    fun fileChannelReadsTheFileAndRefusesNonFiles() {
        // Three bytes go into an 8-byte buffer, so its position ends at 3.
        val file = File.createTempFile("data", ".bin").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val open = { ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY) }
        val buffer = ByteBuffer.allocate(8)
        // getChannel gives a FileChannel over the descriptor; use closes the channel.
        TypedHolder(open(), 0).getChannel().use { it.read(buffer) }
        assertArrayEquals(byteArrayOf(1, 2, 3), buffer.array().copyOf(buffer.position()))
        var closed = false
        // A stat size of -1 makes this descriptor look like a pipe, not a file, and close is
        // recorded.
        val pipe = object : ParcelFileDescriptor(open()) {
            override fun getStatSize() = -1L
            override fun close() { closed = true }
        }
        // A descriptor that is not a file is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { TypedHolder(pipe, 0).getChannel() }
        // The descriptor is closed before the exception leaves.
        assertTrue(closed)
    }

    @Test
    fun singleCueTimeline() {
        // A cue list with 0 forms a one-event timeline starting at time 0.
        val timeline = TypedHolder(listOf("Hello", "World"), 0)
        assertEquals(listOf("Hello", "World"), timeline.getCues(0))
        assertEquals(listOf("Hello", "World"), timeline.getCues(5_000_000))
        // Before time 0 there are no cues.
        assertEquals(emptyList<Any>(), timeline.getCues(-1))
        assertEquals(1, timeline.getEventTimeCount())
        assertEquals(0L, timeline.getEventTime(0))
        // From -1 the next event is index 0; from 0 on there is none, so -1.
        assertEquals(0, timeline.getNextEventTimeIndex(-1))
        assertEquals(-1, timeline.getNextEventTimeIndex(0))
        // Only index 0 exists.
        assertThrows(IllegalArgumentException::class.java) { timeline.getEventTime(1) }
    }

    class Made
    // Its constructor always throws, which tests how failures are wrapped.
    class Broken { init { throw IllegalStateException("broken") } }

    @Test
    fun instanceFactoryCreatesAndKeepsTheConstructorsException() {
        assertTrue(TypedHolder(Made::class.java.getConstructor(), 0).createInstance() is Made)
        // A constructor failure surfaces as a RuntimeException whose cause is the original
        // exception.
        val e = assertThrows(RuntimeException::class.java) {
            TypedHolder(Broken::class.java.getConstructor(), 0).createInstance()
        }
        assertTrue(e.cause is IllegalStateException)
    }
}
