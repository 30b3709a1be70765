/*
 * An InputStreamReader that decodes the stream with the given charset.
 */
package io

import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

class CharStreamReader(input: InputStream, charset: Charset) : InputStreamReader(input, charset)
