package menu

import android.view.Menu
import android.view.MenuItem

typealias MenuModel = Menu

interface MenuPresenterCallback {
    fun dismissMenu(m: MenuModel, allClosing: Boolean)
    fun showOverflowMenu(subMenu: MenuModel): Boolean
}

interface MenuModelCallback {
    fun onMenuItemSelected(m: MenuModel, item: MenuItem): Boolean
    fun showPanel(sub: MenuModel)
}
