package profile

import com.adapty.models.AdaptyProfile

/** The one source of the user's premium state: the latest profile from the purchase service. */
object ProfileStore {
    @JvmStatic
    var latestProfile: AdaptyProfile? = null

    @JvmStatic
    fun isPremium() = latestProfile?.accessLevels?.get("premium")?.isActive == true
}
