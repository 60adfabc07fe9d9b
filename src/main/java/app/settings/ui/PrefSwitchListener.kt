package app.settings.ui

import android.widget.CompoundButton
import prefs.saveBoolean

/**
 * Saves a switch's state under the setting's key whenever it is toggled.
 */
class PrefSwitchListener(private val owner: SettingsAdapter, private val item: SettingItem) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(switch: CompoundButton, checked: Boolean) {
        // The key is the same one the adapter reads when binding.
        owner.prefs.saveBoolean(checked, item.key)
    }
}
