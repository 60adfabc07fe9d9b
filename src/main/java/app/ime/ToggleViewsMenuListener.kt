package app.ime

import android.view.MenuItem
import android.view.View

class ToggleViewsMenuListener(hiddenView: View, shownView: View) : MenuItem.OnMenuItemClickListener {
    @JvmField
    val hiddenView: View = hiddenView
    @JvmField
    val shownView: View = shownView

    /**
     * Returns true so the click counts as handled. INVISIBLE keeps hiddenView's layout space.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        this.hiddenView.visibility = View.INVISIBLE
        this.shownView.visibility = View.VISIBLE
        return true
    }
}
