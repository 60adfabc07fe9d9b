/*
 * Holds ItemListAdapter's row views: the text gets the item, and the icon is either hidden or
 * given a touch listener.
 */
package app.settings.ui

import com.ralranor.autopastekey.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TitleIconHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.text)
    val iconView: ImageView = view.findViewById(R.id.icon)
}
