/*
 * Holds a plain row with only the SettingHolder title and value views, so binding fills just those
 * fields.
 */
package app.settings.ui

import com.ralranor.autopastekey.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TextHolder(view: View) : RecyclerView.ViewHolder(view), SettingHolder {
    override val titleView: TextView = view.findViewById(R.id.title)
    override val valueView: TextView = view.findViewById(R.id.value)
}
