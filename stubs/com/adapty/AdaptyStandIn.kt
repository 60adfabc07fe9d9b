// Stand-in for the Adapty paywall and purchase service, not served here. Paywalls exist for the
// placements in `placements` (the service's dashboard); any other placement fails. The store
// answers unpaid: a purchase is cancelled and a restore finds nothing. Only a test may install a
// paying `store`.
package com.adapty

import android.util.Log
import com.adapty.errors.AdaptyError
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptyPurchaseResult
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback

object Adapty {
    /** Decides whether the store charges for a product. */
    fun interface Store {
        fun charge(product: AdaptyPaywallProduct): Boolean
    }

    @JvmStatic
    var store = Store { false }

    @JvmStatic
    val placements = mutableMapOf("default" to listOf(AdaptyPaywallProduct("premium_lifetime", "premium")))

    private var profile = AdaptyProfile(emptyMap())

    @JvmStatic
    fun getPaywall(placementId: String, callback: ResultCallback<AdaptyPaywall>) {
        val products = placements[placementId]
        callback.onResult(
            if (products == null) AdaptyResult.Error(AdaptyError("No paywall for placement $placementId"))
            else AdaptyResult.Success(AdaptyPaywall(placementId, products))
        )
    }

    @JvmStatic
    fun logShowPaywall(paywall: AdaptyPaywall) {
        Log.d("Adapty", "Paywall shown: ${paywall.placementId}")
    }

    @JvmStatic
    fun getProfile(callback: ResultCallback<AdaptyProfile>) = callback.onResult(AdaptyResult.Success(profile))

    @JvmStatic
    fun makePurchase(product: AdaptyPaywallProduct, callback: ResultCallback<AdaptyPurchaseResult>) {
        if (!store.charge(product)) {
            callback.onResult(AdaptyResult.Success(AdaptyPurchaseResult.UserCanceled))
            return
        }
        profile = AdaptyProfile(profile.accessLevels + (product.accessLevelId to AdaptyProfile.AccessLevel(true)))
        callback.onResult(AdaptyResult.Success(AdaptyPurchaseResult.Success(profile)))
    }

    @JvmStatic
    fun restorePurchases(callback: ResultCallback<AdaptyProfile>) = getProfile(callback)
}
