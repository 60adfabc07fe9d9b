/*
 * Holds a slider row's views. Title and value meet SettingHolder so SettingsAdapter fills them
 * like any setting, and seekBar is bound separately to a stored int.
 */
package app.settings.ui

import com.ralranor.autopastekey.R
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SeekBarHolder(view: View) : RecyclerView.ViewHolder(view), SettingHolder {
    override val titleView: TextView = view.findViewById(R.id.title)
    override val valueView: TextView = view.findViewById(R.id.value)
    val seekBar: SeekBar = view.findViewById(R.id.seek_bar)
}
