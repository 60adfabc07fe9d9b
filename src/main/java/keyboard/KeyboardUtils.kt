package keyboard

import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /** True when this app's keyboard is enabled in Android's input method settings. */
    @JvmStatic
    fun isKeyboardEnabled(context: Context): Boolean {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.enabledInputMethodList.any { it.packageName == context.packageName }
    }
}
