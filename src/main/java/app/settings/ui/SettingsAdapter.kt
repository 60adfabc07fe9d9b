/*
 * Lists a fixed set of settings, chooses a row layout for each setting type, and binds the rows to
 * one SharedPreferences file. The shared title and value fields are filled through SettingHolder
 * first. After that, a switch loads a boolean and a slider loads an int, and each gets a listener
 * holding this adapter or the setting's key.
 */
package app.settings.ui

import com.ralranor.autopastekey.R
import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SettingsAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The preferences file is opened on first use of prefs, not when the adapter is built.
     */
    private val prefsLazy = lazy { context.getSharedPreferences("com.app.paste.keyboard", Context.MODE_PRIVATE) }
    val prefs: SharedPreferences get() = prefsLazy.value
    val items = arrayOf<SettingItem>(
        SettingItem(
            SettingType.SWITCH,
            "Auto Send",
            "auto_send",
            "Auto Send only works on some apps like Snap...", 3
        ),
        SeekBarSetting(),
        SettingItem(SettingType.TEXT, "Rate Us", "rate", "", 3)
    )

    override fun getItemCount() = items.size
    /**
     * The layout id doubles as the view type, so onCreateViewHolder inflates viewType directly.
     * Any other value reaches its error branch.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].type) {
            SettingType.SWITCH -> R.layout.row_switch
            SettingType.SEEKBAR -> R.layout.row_seekbar
            SettingType.TEXT -> R.layout.row_text
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (holder is SettingHolder) {
            holder.titleView.text = item.title
            holder.valueView.text = item.description
            // "Rate Us" has an empty description, so its value line is hidden.
            if (item.description.isEmpty())
                holder.valueView.visibility = View.GONE
        }

        if (holder is SwitchHolder) {
            // A key that has never been saved reads as checked.
            val checked = prefs.getBoolean(item.key, true)
            holder.switchView.isChecked = checked
            holder.switchView.setOnCheckedChangeListener(PrefSwitchListener(this, item))


        } else if (holder is SeekBarHolder && item is SeekBarSetting) {
            // A slider that has never been saved starts at maxValue.
            val value = prefs.getInt(item.key, item.maxValue)
            holder.seekBar.progress = value
            holder.seekBar.max = item.maxValue
            holder.seekBar.setOnSeekBarChangeListener(
                PrefSeekBarListener(this, item.key)
            )
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.row_seekbar -> SeekBarHolder(inflater.inflate(viewType, parent, false))
            R.layout.row_switch -> SwitchHolder(inflater.inflate(viewType, parent, false))
            R.layout.row_text -> TextHolder(inflater.inflate(viewType, parent, false))
            else -> error("Invalid view type")
        }
    }

}
