package app.settings.ui

import android.widget.CompoundButton
import com.google.android.gms.internal.ads.uc
import prefs.saveBoolean

/**
 * Saves a switch's state under the setting's key whenever it is toggled.
 */
class PrefSwitchListener(private val owner: SettingsAdapter, private val item: uc) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(switch: CompoundButton, checked: Boolean) {
        // The key comes from the item's H field, the same key the adapter reads when binding.
        owner.prefs.saveBoolean(checked, item.H as String)
    }
}
