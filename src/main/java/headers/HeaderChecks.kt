/*
 * Validates header names and values, throwing IllegalArgumentException that names the bad char's
 * code and its index.
 */
package headers

object HeaderChecks {
    fun checkName(name: String) {
        require(name.isNotEmpty()) { "header name is empty" }
        for ((i, c) in name.withIndex()) {
            // Only visible ASCII passes, so a space, a tab and any control or non-ASCII char fail.
            require(c in '!'..'~') { "Unexpected char ${c.code} at $i in header name: $name" }
        }
    }

    fun checkValue(value: String, name: String) {
        for ((i, c) in value.withIndex()) {
            require(c == '\t' || c in ' '..'~') { "Unexpected char ${c.code} at $i in $name value" }
        }
    }
}
