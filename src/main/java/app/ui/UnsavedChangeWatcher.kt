/*
 * Keeps the editor's textChanged flag true exactly while the text differs from the text it opened
 * with. It checks on every edit, so typing the original text back clears the flag.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher
import com.ralranor.autopastekey.activities.NewEditActivity

class UnsavedChangeWatcher(
    val activity: NewEditActivity,
    val originalText: String
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.textChanged = s.toString() != originalText
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
