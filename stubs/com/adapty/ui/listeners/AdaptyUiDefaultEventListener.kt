// Stand-in for Adapty's paywall UI event listener (not served here): the defaults do nothing.
package com.adapty.ui.listeners

import android.content.Context
import com.adapty.errors.AdaptyError
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptyPurchaseResult

open class AdaptyUiDefaultEventListener {
    open fun onLoadingProductsFailure(error: AdaptyError, context: Context): Boolean = false

    open fun onPurchaseFinished(purchaseResult: AdaptyPurchaseResult, product: AdaptyPaywallProduct, context: Context) {}

    open fun onRestoreSuccess(profile: AdaptyProfile, context: Context) {}
}
