package insets

import android.view.View

/** Insets control for API 30 and up. */
class ModernInsetsController(val view: View, val type: Int)
