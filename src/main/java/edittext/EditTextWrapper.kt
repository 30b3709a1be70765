/*
 * Holds one EditText, exposed through the editText property.
 */
package edittext

import android.widget.EditText

class EditTextWrapper(val editText: EditText)
