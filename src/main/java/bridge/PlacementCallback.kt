package bridge

import com.adapty.models.AdaptyPaywall
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import common.PaywallPlacement
import functions.UnaryCallback

/** Hands the paywall asked for a placement on to handler. */
class PlacementCallback(val kind: Int, val placement: PaywallPlacement, val handler: UnaryCallback) :
    ResultCallback<AdaptyPaywall> {
    override fun onResult(result: AdaptyResult<AdaptyPaywall>) {
        handler.invoke(result)
    }
}
