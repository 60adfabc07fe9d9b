package app.ui

import android.webkit.ValueCallback
import com.ralranor.autopastekey.activities.NewEditActivity
import com.google.gson.Gson

class EmojifyResultCallback(
    val activity: NewEditActivity
) : ValueCallback<String> {

    override fun onReceiveValue(result: String?) {
        // Throws if the script returns null.
        val value = result!!
        // The result comes JSON-encoded: decoding drops the quotes around it and turns its escapes
        // (quotes, backslashes, newlines) back into the characters they stand for.
        val newText = Gson().fromJson(value, String::class.java)
        activity.binding.editText.setText(newText)
    }
}
