/*
 * Hides one view without giving up its layout space, shows the other, and reports the menu click
 * as handled.
 */
package app.ime

import android.view.MenuItem
import android.view.View

class ToggleViewsMenuListener(
    @JvmField val hiddenView: View,
    @JvmField val shownView: View
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        this.hiddenView.visibility = View.INVISIBLE
        this.shownView.visibility = View.VISIBLE
        return true
    }
}
