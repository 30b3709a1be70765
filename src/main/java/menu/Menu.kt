/*
 * Callback contracts between menu presenters and menu models; MenuModel is the platform Menu under
 * another name.
 */
package menu

import android.view.Menu
import android.view.MenuItem

typealias MenuModel = Menu

interface MenuPresenterCallback {
    fun dismissMenu(menu: MenuModel, allClosing: Boolean)
    fun showOverflowMenu(subMenu: MenuModel): Boolean
}

interface MenuModelCallback {
    fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean
    fun showPanel(sub: MenuModel)
}
