package configfetch

import android.util.Log
import app.ui.ActivityListener
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

/** The consent update failed: consent given earlier may still let the ads start. */
class ConsentFailureListener(val listener: ActivityListener, val kind: Int) :
    ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(error: FormError) {
        Log.w("Consent", "${error.errorCode}: ${error.message}")
        val activity = listener.activity
        if (activity.googleMobileAdsConsentManager.consentInformation.canRequestAds()) activity.initAds()
    }
}
