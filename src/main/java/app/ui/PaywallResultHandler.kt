/*
 * Handles the result of a paywall fetch for PaywallActivity. Action 0 handles the fetch for the
 * activity's placement: on success it requests the paywall's view configuration with a
 * PaywallListener; on error it dismisses the loading dialog and, unless already on the default
 * placement, fetches the "default" paywall through a new handler with action 1. Any non-zero
 * action handles success the same way, but on error it shows a toast and closes the activity. A
 * chain therefore falls back at most once.
 */
package app.ui

import android.widget.Toast
import bridge.PlacementCallback
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.ui.AdaptyUI
import com.adapty.utils.AdaptyResult
import com.ralranor.autopastekey.activities.PaywallActivity
import common.PaywallPlacement
import config.ViewConfigCallback
import functions.UnaryCallback

class PaywallResultHandler(
    val activity: PaywallActivity,
    val action: Int
) : UnaryCallback {
    override fun invoke(input: Any): Any {
        val result = input as AdaptyResult<*>
        when (action) {
            0 -> {
                if (result is AdaptyResult.Success) {
                    // A success carrying a null paywall does nothing further, and the activity
                    // stays open.
                    val paywall = result.value as AdaptyPaywall?
                    if (paywall != null) {
                        val listener = PaywallListener(activity)
                        AdaptyUI.getViewConfiguration(
                            paywall,
                            callback = ViewConfigCallback(paywall, activity, listener, 1)
                        )
                    }
                } else if (result is AdaptyResult.Error) {
                    activity.loadingDialog.dismiss()
                    // On the default placement there is nothing to fall back to, so the user sees
                    // a toast and the screen closes.
                    if (activity.placement != PaywallPlacement.DEFAULT) {
                        val fallbackHandler = PaywallResultHandler(activity, 1)
                        Adapty.getPaywall(
                            "default",
                            callback = PlacementCallback(5, PaywallPlacement.DEFAULT, fallbackHandler)
                        )
                    } else {
                        Toast.makeText(
                            activity,
                            "Failed to load paywall",
                            Toast.LENGTH_SHORT
                        ).show()
                        activity.finish()
                    }
                }
                // Each branch returns Unit; the result is reported only through the activity.
                return Unit
            }
            else -> {
                if (result is AdaptyResult.Success) {
                    val paywall = result.value as AdaptyPaywall?
                    if (paywall != null) {
                        val listener = PaywallListener(activity)
                        AdaptyUI.getViewConfiguration(
                            paywall,
                            callback = ViewConfigCallback(paywall, activity, listener, 1)
                        )
                    }
                } else if (result is AdaptyResult.Error) {
                    Toast.makeText(
                        activity,
                        "Failed to load paywall",
                        Toast.LENGTH_SHORT
                    ).show()
                    activity.finish()
                }
                return Unit
            }
        }
    }
}
