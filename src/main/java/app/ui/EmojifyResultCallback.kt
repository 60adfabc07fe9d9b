package app.ui

import android.webkit.ValueCallback
import androidx.appcompat.widget.AppCompatEditText
import com.ralranor.autopastekey.activities.NewEditActivity
import java.util.regex.Pattern

class EmojifyResultCallback(
    val activity: NewEditActivity
) : ValueCallback<String> {

    override fun onReceiveValue(result: String?) {
        // Throws if the script returns null.
        val value = result!!
        // Removes every double quote, including the JSON quotes around the result and any quotes
        // in the text itself, then turns escaped newlines back into real ones.
        val pattern = Pattern.compile("\"+")
        val cleanResult = pattern.matcher(value).replaceAll("")
        val newText = cleanResult.replace("\\n", "\n")
        (activity.binding.G as AppCompatEditText).setText(newText)
    }
}
