/*
 * Holds the window, callback and toolbar that menu events go to; closeMenu reports a closed menu
 * to the window's callback.
 */
package appcompat

import android.content.Context
import android.view.Menu
import android.view.Window
import android.widget.Toolbar

class DelegateImpl(val window: Window) {
    /** 108 is the action bar's panel id. */
    fun closeMenu(menu: Menu) {
        // Skipped when the window has no callback.
        window.callback?.onPanelClosed(108, menu)
    }
}

class ToolbarMenuHost(val windowCallback: Window.Callback, val toolbarWrapper: ToolbarWrapper)

class ToolbarWrapper(val toolbar: MenuToolbar)

class MenuToolbar(context: Context) : Toolbar(context) {
    fun isMenuShowing() = isOverflowMenuShowing
}
