package listeners

import android.view.KeyEvent
import android.view.View
import com.ralranor.autopastekey.services.PasteKeyboardIME

/**
 * The keyboard's keys: mode 0 goes back to the previous keyboard, 1 sends Enter, 2 deletes, 3
 * switches to the next keyboard.
 */
class ImeClickListener(private val ime: PasteKeyboardIME, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> ime.switchToPreviousInputMethod()
            1 -> ime.sendKeyCode(KeyEvent.KEYCODE_ENTER)
            2 -> ime.sendKeyCode(KeyEvent.KEYCODE_DEL)
            else -> ime.switchToNextInputMethod(false)
        }
    }
}
