/*
 * Screen for writing one sentence. It opens with the sentence at EditState.selectedPosition in
 * SavedTexts, or blank when that is null, and saveAndFinish writes the text back to the same
 * place. The save and emojify buttons share NewEditClickListener and are told apart by 0 and 1.
 * UnsavedChangeWatcher is given the starting text. A JavaScript-enabled WebView created in code
 * loads the local emojify.html asset, and a rewarded ad is loaded for users without premium.
 */
package com.ralranor.autopastekey.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentManager
import app.ui.AdLoadCallback
import app.ui.NewEditClickListener
import app.ui.SavedTexts
import app.ui.UnsavedChangeWatcher
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.ralranor.autopastekey.databinding.ActivityNewEditBinding
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.ralranor.autopastekey.R
import editstate.EditState
import profile.ProfileStore

/**
 * Adds a sentence (EditState.selectedPosition null) or edits the one at that position.
 */
class NewEditActivity : AppCompatActivity() {

    lateinit var binding: ActivityNewEditBinding
    lateinit var prefs: SharedPreferences
    lateinit var analytics: FirebaseAnalytics

    @JvmField
    var textChanged = false
    @JvmField
    var hasPendingSave = false
    @JvmField
    var emojifyCount = 0
    @JvmField
    var interstitialAd: RewardedAd? = null
    @JvmField
    var adShown = false
    @JvmField
    var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_edit)
        val editText = findViewById<AppCompatEditText>(R.id.edit_text)
        binding = ActivityNewEditBinding(editText)
        prefs = getSharedPreferences("com.app.paste.keyboard", Context.MODE_PRIVATE)
        analytics = FirebaseAnalytics.getInstance(this)
        // The count is kept across restarts in the preferences and starts at 0 when it was never
        // stored.
        emojifyCount = prefs.getInt("emojifyCount", 0)

        // Null means a new sentence, so the field starts empty; otherwise it starts with that
        // row's saved text, and that same text is what the change watcher receives.
        val originalText = EditState.selectedPosition?.let { SavedTexts.items[it] } ?: ""
        editText.setText(originalText)
        editText.addTextChangedListener(UnsavedChangeWatcher(this, originalText))
        findViewById<View>(R.id.save_button).setOnClickListener(NewEditClickListener(this, 0))
        findViewById<View>(R.id.emojify_button).setOnClickListener(NewEditClickListener(this, 1))

        webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            loadUrl("file:///android_asset/emojify.html")
        }

        // ProfileStore counts a profile that has not arrived yet as not premium, so an ad is
        // loaded in that case too.
        if (!ProfileStore.isPremium()) {
            RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID", AdRequest.Builder().build(), AdLoadCallback(this, 1))
        }
    }

    /** Puts the text in its row, or adds it as a new one, stores the list and closes. */
    fun saveAndFinish() {
        val text = binding.editText.text.toString()
        val position = EditState.selectedPosition
        // The position read at start decides between adding and replacing: null appends the text
        // as the last row, while 2 overwrites the third row.
        if (position == null) SavedTexts.items.add(text) else SavedTexts.items[position] = text
        // The whole list is rewritten as one JSON array, such as ["hi","yo"], under savedText.
        // apply writes in the background, so finish does not wait for the disk.
        prefs.edit().putString("savedText", Gson().toJson(SavedTexts.items)).apply()
        finish()
    }

    fun fragmentHost(): FragmentManager = supportFragmentManager
}
