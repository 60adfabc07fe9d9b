/*
 * Hosts SettingsFragment in the settings container, adding it only when there is no saved state,
 * because after recreation the fragment manager restores the existing one.
 */
package com.ralranor.autopastekey

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ui.SettingsFragment

class SettingActivity : AppCompatActivity(R.layout.activity_settings) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                add(R.id.settings_container, SettingsFragment::class.java, null)
            }.commit()
        }
    }
}
