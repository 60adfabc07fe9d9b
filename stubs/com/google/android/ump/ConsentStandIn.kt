// Stand-in for Google's User Messaging Platform (ad consent), not served here. No consent server
// answers: an update succeeds, and from then on (stored on the device) ads may be requested.
package com.google.android.ump

import android.app.Activity
import android.content.Context

object UserMessagingPlatform {
    @JvmStatic
    fun getConsentInformation(context: Context) = ConsentInformation(context.applicationContext)
}

class ConsentInformation(context: Context) {
    private val store = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE)

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        success: OnConsentInfoUpdateSuccessListener,
        failure: OnConsentInfoUpdateFailureListener
    ) {
        // The parameters, including any debug geography, are ignored and failure is never called.
        // The real platform asks Google's server and can report an error.
        store.edit().putBoolean("can_request_ads", true).apply()
        success.onConsentInfoUpdateSuccess()
    }

    fun canRequestAds(): Boolean = store.getBoolean("can_request_ads", false)
}

class FormError(val errorCode: Int, val message: String)

class ConsentDebugSettings private constructor(val debugGeography: Int) {
    class Builder(context: Context) {
        private var geography = 0
        fun setDebugGeography(geography: Int) = apply { this.geography = geography }
        fun build() = ConsentDebugSettings(geography)
    }
}

class ConsentRequestParameters private constructor(val debugSettings: ConsentDebugSettings?) {
    class Builder {
        private var debugSettings: ConsentDebugSettings? = null
        fun setConsentDebugSettings(settings: ConsentDebugSettings) = apply { debugSettings = settings }
        fun build() = ConsentRequestParameters(debugSettings)
    }
}
