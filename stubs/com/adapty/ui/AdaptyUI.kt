// Stand-in for Adapty's paywall UI (not served here): a paywall view is a plain list of buy
// buttons, one per product, and a restore button, reporting to the event listener.
package com.adapty.ui

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.ui.listeners.AdaptyUiDefaultEventListener
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback

class AdaptyPaywallInsets private constructor(val top: Int, val bottom: Int) {
    companion object {
        @JvmStatic
        fun vertical(top: Int, bottom: Int) = AdaptyPaywallInsets(top, bottom)
    }
}

object AdaptyUI {
    class LocalizedViewConfiguration(val paywall: AdaptyPaywall)

    @JvmStatic
    fun getViewConfiguration(paywall: AdaptyPaywall, callback: ResultCallback<LocalizedViewConfiguration>) =
        callback.onResult(AdaptyResult.Success(LocalizedViewConfiguration(paywall)))

    @JvmStatic
    fun getPaywallView(
        activity: Activity,
        viewConfiguration: LocalizedViewConfiguration,
        products: List<AdaptyPaywallProduct>?,
        eventListener: AdaptyUiDefaultEventListener,
        insets: AdaptyPaywallInsets
    ): LinearLayout = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(0, insets.top, 0, insets.bottom)
        for (product in products ?: viewConfiguration.paywall.products) {
            addView(Button(activity).apply {
                text = "Buy ${product.vendorProductId}"
                setOnClickListener {
                    // An Error result reaches no listener method here, so a failed purchase or
                    // restore is silent. The real Adapty UI reports failures to its event
                    // listener.
                    Adapty.makePurchase(product) { result ->
                        if (result is AdaptyResult.Success) eventListener.onPurchaseFinished(result.value, product, activity)
                    }
                }
            })
        }
        addView(Button(activity).apply {
            text = "Restore"
            setOnClickListener {
                Adapty.restorePurchases { result ->
                    if (result is AdaptyResult.Success) eventListener.onRestoreSuccess(result.value, activity)
                }
            }
        })
    }
}
