package app.ime

import android.view.KeyEvent
import android.view.View

import com.ralranor.autopastekey.services.PasteKeyboardIME

import prefs.PreferenceHelpers
import com.google.android.material.snackbar.Snackbar

class ImeTipClickListener(
    @JvmField val callback: KeyEvent.Callback,
    @JvmField val target: Any,
    @JvmField val mode: Int
) : View.OnClickListener {
    /**
     * Mode 0 needs callback to be PasteKeyboardIME and target a Snackbar. Any other mode needs both
     * to be Views, or the casts throw.
     */
    override fun onClick(view: View) {
        when (mode) {
            MODE_TIP_HANDLER -> {
                // Отмечает подсказку как показанную и скрывает её
                val ime = callback as PasteKeyboardIME
                PreferenceHelpers.putBoolean(ime.prefs, true, "didShowTip")
                (target as Snackbar).dismiss()
                ime.coordinator.visibility = View.GONE
            }
            else -> {
                (callback as View).visibility = View.VISIBLE
                (target as View).visibility = View.INVISIBLE
            }
        }
    }

    companion object {
        const val MODE_TIP_HANDLER = 0
    }
}
