/*
 * Listens to Adapty paywall UI events for one PaywallActivity. A successful purchase or a restore
 * stores the returned profile in ProfileStore. A successful purchase also shows a toast and closes
 * the activity. Each override calls the default listener's handling first.
 */
package app.ui

import android.content.Context
import android.widget.Toast

import com.adapty.errors.AdaptyError
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptyPurchaseResult
import com.adapty.ui.listeners.AdaptyUiDefaultEventListener
import com.ralranor.autopastekey.activities.PaywallActivity

import profile.ProfileStore

class PaywallListener(@JvmField val activity: PaywallActivity) : AdaptyUiDefaultEventListener() {
    override fun onLoadingProductsFailure(error: AdaptyError, context: Context): Boolean {
        // Only defers to the default handling and returns its result.
        return super.onLoadingProductsFailure(error, context)
    }

    override fun onPurchaseFinished(
        purchaseResult: AdaptyPurchaseResult,
        product: AdaptyPaywallProduct,
        context: Context
    ) {
        super.onPurchaseFinished(purchaseResult, product, context)
        // Canceled and pending purchases leave the stored profile and the screen unchanged.
        when(purchaseResult) {
            is AdaptyPurchaseResult.Success -> {
                val newProfile = purchaseResult.profile
                ProfileStore.latestProfile = newProfile // Update the profile holder with new profile details
                Toast.makeText(context, "Purchase successful", Toast.LENGTH_LONG).show()
                activity.finish()
            }
            is AdaptyPurchaseResult.UserCanceled -> {}
            is AdaptyPurchaseResult.Pending -> {}
        }
    }

    override fun onRestoreSuccess(profile: AdaptyProfile, context: Context) {
        super.onRestoreSuccess(profile, context)
        // Unlike a purchase, a restore neither shows a toast nor finishes the activity.
        ProfileStore.latestProfile = profile // Update the profile holder with new profile details
    }


}
