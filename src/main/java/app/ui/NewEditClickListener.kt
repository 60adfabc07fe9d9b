/*
 * Handles the editor's two buttons, chosen by action: 0 is save and any other value is emojify.
 * Save closes straight away for unchanged text; otherwise it counts the save and may offer an ad
 * dialog to non-premium users. Emojify marks a pending save, counts the use, and runs
 * generateEmojipasta in the activity's web view; EmojifyResultCallback writes the result back into
 * the edit text.
 */
package app.ui

import android.view.View
import com.ralranor.autopastekey.activities.NewEditActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import profile.ProfileStore
import prefs.PreferenceHelpers
import dialogs.AdDialogFragment
import shared.WatchAdClickListener

class NewEditClickListener(
    val activity: NewEditActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                if (!activity.textChanged) {
                    activity.finish()
                } else {
                    activity.analytics.logEvent("save_pressed", null)
                    // The stored count is read, incremented and written back. A missing value
                    // starts at 0, so the first save stores 1.
                    val count = activity.prefs.getInt("saveCount", 0) + 1
                    PreferenceHelpers.putInt(activity.prefs, count, "saveCount")

                    if (ProfileStore.isPremium()) {
                        activity.saveAndFinish()
                    } else {
                        val remoteConfig = FirebaseRemoteConfig.getInstance()
                        // The dialog needs a loaded ad, a pending save (set by an emojify press)
                        // and the remote flag. Otherwise the text is saved at once.
                        val shouldShow = activity.interstitialAd != null &&
                            activity.hasPendingSave &&
                            remoteConfig.getBoolean("android_ad_after_emojify")

                        if (shouldShow) {
                            val dialog = AdDialogFragment()
                            dialog.onConfirm = WatchAdClickListener(activity, 22)
                            dialog.show(activity.fragmentHost(), "AdDialogFragment")
                        } else {
                            activity.saveAndFinish()
                        }
                    }
                }
            }

            else -> {
                activity.hasPendingSave = true
                val i = activity.emojifyCount + 1
                activity.emojifyCount = i
                PreferenceHelpers.putInt(activity.prefs, i, "emojifyCount")

                activity.analytics.logEvent("emojify_pressed", null)

                val text = activity.binding.editText.text
                // escape the text so it stays inside the JavaScript string literal
                val escaped = "$text".replace("\\", "\\\\").replace("\"", "\\\"")
                // Newlines are replaced after the call is built, so they become \n inside the
                // literal. For example, a"b then a line break then c becomes
                // generateEmojipasta("a\"b\nc").
                val js = "generateEmojipasta(\"$escaped\")".replace("\n", "\\n")
                // With no web view the call is skipped and the text stays as it is.
                activity.webView?.evaluateJavascript(js, EmojifyResultCallback(activity))
            }
        }
    }
}
