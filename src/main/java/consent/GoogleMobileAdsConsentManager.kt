package consent

import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

/** The app's access to its ad consent information. */
class GoogleMobileAdsConsentManager private constructor(context: Context) {
    val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    companion object {
        /** The consent state lives in the consent service's storage, so every instance reads the same. */
        @JvmStatic
        fun getInstance(context: Context) = GoogleMobileAdsConsentManager(context)
    }
}
