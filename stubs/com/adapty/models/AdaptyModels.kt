// Stand-in for the Adapty service's models (not served here).
package com.adapty.models

class AdaptyPaywallProduct(val vendorProductId: String, val accessLevelId: String)

class AdaptyPaywall(val placementId: String, val products: List<AdaptyPaywallProduct>)

class AdaptyProfile(val accessLevels: Map<String, AccessLevel>) {
    class AccessLevel(val isActive: Boolean)
}

sealed class AdaptyPurchaseResult {
    class Success(val profile: AdaptyProfile) : AdaptyPurchaseResult()
    object UserCanceled : AdaptyPurchaseResult()
    object Pending : AdaptyPurchaseResult()
}
