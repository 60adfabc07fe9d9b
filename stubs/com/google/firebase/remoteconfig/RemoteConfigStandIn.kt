// Stand-in for Firebase Remote Config, not served here. No config server answers, so a fetch
// brings no values and every key reads its default; the minimum fetch interval is honoured all the
// same, and each fetch or cache use is logged under the tag "FirebaseRemoteConfig".
package com.google.firebase.remoteconfig

import android.os.SystemClock
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var interval = 43200L
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { interval = seconds }
        fun build() = FirebaseRemoteConfigSettings(interval)
    }
}

class FirebaseRemoteConfig private constructor() {
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var lastFetchMillis = 0L
    private var fetched: Map<String, String> = emptyMap()
    private var active: Map<String, String> = emptyMap()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Fetches unless the last fetch is younger than the interval, then activates: true if values changed. */
    fun fetchAndActivate(): Task<Boolean> {
        val now = SystemClock.elapsedRealtime()
        if (lastFetchMillis == 0L || now - lastFetchMillis >= settings.minimumFetchIntervalInSeconds * 1000) {
            Log.d(TAG, "Fetching config")
            lastFetchMillis = now
            fetched = emptyMap()
        } else {
            Log.d(TAG, "Using cached config")
        }
        val changed = fetched != active
        active = fetched
        return Tasks.forResult(changed)
    }

    fun getBoolean(key: String): Boolean = active[key]?.toBoolean() ?: false

    companion object {
        private const val TAG = "FirebaseRemoteConfig"
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
