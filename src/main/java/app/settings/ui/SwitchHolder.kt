/*
 * Holds a toggle row's views. Title and value meet SettingHolder, and switchView's state is loaded
 * from preferences and saved by PrefSwitchListener.
 */
package app.settings.ui

import com.ralranor.autopastekey.R
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

class SwitchHolder(view: View) : RecyclerView.ViewHolder(view), SettingHolder {
    override val titleView: TextView = view.findViewById(R.id.title)
    override val valueView: TextView = view.findViewById(R.id.value)
    val switchView: SwitchCompat = view.findViewById(R.id.input)
}
