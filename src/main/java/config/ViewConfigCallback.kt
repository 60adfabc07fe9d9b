/*
 * Turns the localized configuration fetched for one paywall into its on-screen view. On success it
 * logs the showing, builds the view with listener receiving its events, adds it full size to the
 * activity's paywall container and closes the loading dialog. On error it only closes that dialog,
 * so the container stays empty.
 */
package config

import android.view.ViewGroup
import app.ui.PaywallListener
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.ui.AdaptyPaywallInsets
import com.adapty.ui.AdaptyUI
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import com.ralranor.autopastekey.R
import com.ralranor.autopastekey.activities.PaywallActivity

/** Shows a paywall's view in the PaywallActivity once its configuration arrives. */
class ViewConfigCallback(
    val paywall: AdaptyPaywall,
    val activity: PaywallActivity,
    val listener: PaywallListener,
    val kind: Int
) : ResultCallback<AdaptyUI.LocalizedViewConfiguration> {

    override fun onResult(result: AdaptyResult<AdaptyUI.LocalizedViewConfiguration>) {
        when (result) {
            is AdaptyResult.Success -> run {
                Adapty.logShowPaywall(paywall)
                // The paywall content gets a top inset of 0 and a bottom inset of 60.
                val insets = AdaptyPaywallInsets.vertical(0, 60)
                val view = AdaptyUI.getPaywallView(
                    activity,
                    result.value,
                    null,
                    listener,
                    insets
                )
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                activity.findViewById<ViewGroup>(R.id.paywall)
                    .addView(view)
                activity.loadingDialog.dismiss()
            }
            is AdaptyResult.Error -> {
                // The dialog is dismissed on failure too, so a failed fetch does not leave it
                // open.
                activity.loadingDialog.dismiss()
            }
        }
    }
}
