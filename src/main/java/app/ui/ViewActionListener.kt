/*
 * Routes a tap by action; only action 0 is handled, and any other value does nothing. Premium
 * users go straight to the editor. When the remote flag is on and no ad is loaded, the paywall
 * opens for the DEFAULT placement; when an ad is loaded, a dialog offers it through
 * AdDialogClickListener.
 */
package app.ui

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.ralranor.autopastekey.activities.MainActivity
import com.ralranor.autopastekey.activities.PaywallActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import profile.ProfileStore

/**
 * The main list's + button (action 0, owner the MainActivity): opens the editor, or first the
 * paywall or a watch-an-ad offer when the remote flag asks for one.
 */
class ViewActionListener(
    val owner: Any,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {

            0 -> {
                // For action 0 the owner must be a MainActivity, or the cast throws.
                val act = owner as MainActivity
                if (ProfileStore.isPremium()) {
                    act.openEditActivity(null)
                    return
                }

                val remoteConfig = FirebaseRemoteConfig.getInstance()
                if (remoteConfig.getBoolean("android_ad_to_add_edit")) {
                    if (act.interstitialAd == null) {
                        val intent = Intent(act, PaywallActivity::class.java)
                        intent.putExtra("extra_placement", "DEFAULT")
                        act.startActivity(intent)
                    } else {
                        // The dialog text becomes "Watch a quick ad to add a new sentence".
                        val message = "add a new sentence"

                        val built = AlertDialog.Builder(act)
                            .setTitle("Unlock Feature")
                            .setMessage("Watch a quick ad to $message")
                            .setNegativeButton("Cancel", DialogClickListener(0))
                            .setPositiveButton("Watch Ad", AdDialogClickListener(act, null))
                            .create()
                        built.show()
                    }
                } else {
                    // With the flag off, non-premium users open the editor just as premium users
                    // do.
                    act.openEditActivity(null)
                }
            }
        }
    }
}
