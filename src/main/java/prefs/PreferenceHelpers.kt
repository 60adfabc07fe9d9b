package prefs

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The app's SharedPreferences helpers: value first, then key.
 */
fun SharedPreferences.saveBoolean(value: Boolean, key: String) = edit().putBoolean(key, value).apply()

fun SharedPreferences.saveInt(value: Int, key: String) = edit().putInt(key, value).apply()

/** Stores a list of sentences as one JSON string. */
fun SharedPreferences.putList(list: List<String>, key: String) = edit().putString(key, Gson().toJson(list)).apply()

/** Reads a list stored by putList; a missing or empty value gives an empty list. */
fun SharedPreferences.getList(key: String): ArrayList<String> {
    val json = getString(key, "")
    if (json.isNullOrEmpty()) return ArrayList()
    return Gson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
}

object PreferenceHelpers {
    @JvmStatic
    fun saveBoolean(prefs: SharedPreferences, value: Boolean, key: String) = prefs.saveBoolean(value, key)

    @JvmStatic
    fun putBoolean(prefs: SharedPreferences, value: Boolean, key: String) = prefs.saveBoolean(value, key)

    @JvmStatic
    fun saveInt(prefs: SharedPreferences, value: Int, key: String) = prefs.saveInt(value, key)

    @JvmStatic
    fun putInt(prefs: SharedPreferences, value: Int, key: String) = prefs.saveInt(value, key)
}
