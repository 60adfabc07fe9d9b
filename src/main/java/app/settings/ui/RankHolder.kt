/*
 * Holds the index, name and icon views of a ranked row, found once at creation so RankAdapter can
 * bind them directly.
 */
package app.settings.ui

import com.ralranor.autopastekey.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class RankHolder(view: View) : RecyclerView.ViewHolder(view) {
    val indexView: TextView = view.findViewById(R.id.index)
    val nameView: TextView = view.findViewById(R.id.name)
    val iconView: ImageView = view.findViewById(R.id.icon_view)
}
