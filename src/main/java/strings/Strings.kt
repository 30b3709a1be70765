/*
 * Trims leading and trailing whitespace; the default charset is UTF-8.
 */
package strings

import java.nio.charset.Charset

object StringOps {
    fun trim(s: CharSequence): CharSequence = s.trim()
}

object CharsetDefaults {
    val charset: Charset = Charsets.UTF_8
}
