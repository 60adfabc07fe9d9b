package startup

import com.adapty.Adapty
import com.adapty.utils.AdaptyResult
import profile.ProfileStore

object SdkSetup {
    /** Loads the user's profile from the purchase service, so premium is known from the start. */
    @JvmStatic
    fun prepare() {
        Adapty.getProfile { result -> if (result is AdaptyResult.Success) ProfileStore.latestProfile = result.value }
    }
}
