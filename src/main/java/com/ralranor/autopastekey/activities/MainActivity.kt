/*
 * Runs the main screen: a list of saved text snippets, stored as a Gson JSON array under
 * "savedText" in SharedPreferences and held in SavedTexts.items for the list adapter. onCreate
 * binds the views, seeds a sample list on the first launch or loads the stored one, wires swipe,
 * drag, taps and the add button, starts a remote config fetch and then asks for ad consent. Each
 * onResume counts opens and then does one of three things: sends the user to keyboard setup, shows
 * the launch paywall, or may show a rating prompt. It then refreshes the list and the ad area. Ads
 * go from consent to initAds, which runs once, and then to loadBanner and loadInterstitial; a
 * premium state from ProfileStore hides or drops them at every step.
 */
package com.ralranor.autopastekey.activities

import app.settings.ui.ItemListAdapter
import androidx.appcompat.app.AppCompatActivity
import keyboard.KeyboardUtils
import apputils.AppUtils
import callbacks.ConsentSuccessListener
import callbacks.RatingDialogListener
import configfetch.ConsentFailureListener
import consent.GoogleMobileAdsConsentManager
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import dialogs.RatingDialog
import androidx.core.graphics.drawable.DrawableCompat
import editstate.EditState
import prefs.PreferenceHelpers
import com.google.gson.Gson
import profile.ProfileStore
import app.ui.ActivityListener
import app.ui.AdEventListener
import app.ui.AdLoadCallback
import app.ui.SavedTexts
import app.ui.SwipeDeleteCallback
import app.ui.ViewActionListener
import androidx.recyclerview.widget.ItemTouchHelper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import n2.ConfigListener
import touch.ItemClicks
import com.google.ads.mediation.admob.AdMobAdapter

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralranor.autopastekey.R
import com.ralranor.autopastekey.ads.TemplateView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.ralranor.autopastekey.databinding.ActivityHomeBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : AppCompatActivity() {

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }

    /**
     * Built in onCreate, so it is set before onResume reads it; it is redrawn there after
     * returning from the editor.
     */
    lateinit var arrayAdapter: ItemListAdapter

    /**
     * Assigned in onCreate before any read; this one preferences file holds the list, the
     * hasOpened flag and the open, save, emojify and review-prompt counters.
     */
    lateinit var prefs: SharedPreferences
    lateinit var binding: ActivityHomeBinding

    /**
     * The banner currently shown, or null when none has been loaded or after it was disposed for a
     * premium user; the pause, resume and destroy callbacks forward to it.
     */
    @JvmField
    var adView: AdView? = null
    /**
     * An instance field, so the launch paywall can show again when the activity is recreated.
     */
    @JvmField
    var paywallShownOnLaunch = false

    /**
     * Set only when the sample list is seeded, which keeps the launch paywall away for the whole
     * first session of this instance.
     */
    @JvmField
    var firstRun = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated with no parent; the root is checked below and then becomes the content view.
        val view = layoutInflater.inflate(R.layout.activity_home, null, false)

        // Bind the views of the layout, reporting the first missing one
        var missingId: Int
        var viewBinding: ActivityHomeBinding? = null
        // The loop runs once, so each break leaves missingId on the view that was not found. Only
        // adContainer and emptyText are kept in the binding; the other views only have to exist.
        do {
            missingId = R.id.adView
            if (ViewFinder.findChildViewById<AdView>(view, R.id.adView) == null) break
            missingId = R.id.adContainer
            val adContainer = ViewFinder.findChildViewById<FrameLayout>(view, R.id.adContainer) ?: break
            missingId = R.id.emptyView
            val emptyText = ViewFinder.findChildViewById<TextView>(view, R.id.emptyView) ?: break
            missingId = R.id.fab
            if (ViewFinder.findChildViewById<FloatingActionButton>(view, R.id.fab) == null) break
            missingId = R.id.toolbar
            if (ViewFinder.findChildViewById<Toolbar>(view, R.id.toolbar) == null) break
            missingId = R.id.my_template
            if (ViewFinder.findChildViewById<TemplateView>(view, R.id.my_template) == null) break
            missingId = R.id.rvList
            if (ViewFinder.findChildViewById<RecyclerView>(view, R.id.rvList) == null) break
            viewBinding = ActivityHomeBinding(view as ConstraintLayout, adContainer, emptyText)
        } while (false)
        // viewBinding stays null only after a break. For example, if the fab is absent, missingId
        // is R.id.fab and the exception names that resource.
        if (viewBinding == null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = viewBinding
        setContentView(view)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        prefs = getSharedPreferences("com.app.paste.keyboard", Context.MODE_PRIVATE)
        val prefsHasOpened = prefs.getBoolean("hasOpened", false)


        // On the first launch, seven sample lines are saved at once and hasOpened is set, so every
        // later launch takes the load branch.
        if (!prefsHasOpened) {
            SavedTexts.items = arrayListOf(
                "I MISS THE RAGE ⁉️",
                "hollonn🤚🏼hollonn🤚🏼",
                "Items here can be pasted quickly in the keyboard",
                "Tap + button to add new sentence",
                "Swipe left to delete a sentence",
                "Tap a row to edit sentence",
                "Tap and drag the right icon to reorder the list"
            )

            // Works here because prefs was assigned just above.
            saveData()
            PreferenceHelpers.saveBoolean(prefs, true, "hasOpened")
            firstRun = true
        } else {
            // Generic types are erased at runtime, so Gson needs this token to know the full
            // ArrayList<String> type.
            val listType = MainActivitySetupDataTypeToken().type
            val data: String? = prefs.getString("savedText", "")

            // The empty default means the key was never written, which gives an empty list rather
            // than a parse.
            SavedTexts.items = if (data == "") {
                ArrayList()
            } else {
                Gson().fromJson<ArrayList<String>>(data, listType)
            }
        }

        val recyclerView: RecyclerView = findViewById(R.id.rvList)
        val swipeDelete = SwipeDeleteCallback(this, recyclerView)

        // Attach the swipe and drag helper to the list
        val touchHelper = ItemTouchHelper(swipeDelete)
        touchHelper.attachToRecyclerView(recyclerView)

        // Built from SavedTexts.items after it has been seeded or loaded, so this line must stay
        // below that branch.
        arrayAdapter = ItemListAdapter(SavedTexts.items, true)

        recyclerView.adapter = arrayAdapter
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        (recyclerView.getTag(R.id.item_touch_helper) as ItemClicks?
            ?: ItemClicks(recyclerView)).itemListener = ActivityListener(this)

        findViewById<FloatingActionButton>(R.id.fab)
            .setOnClickListener(ViewActionListener(this, 0))

        // Fetch the remote config at most once an hour, then activate it
        val remoteConfigInstance = FirebaseRemoteConfig.getInstance()
        // A minimum interval of 3600 seconds means that a fetch within the hour after a successful
        // one is answered from the cache.
        val settings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build()
        remoteConfigInstance.setConfigSettingsAsync(settings)
        // The complete listener is tied to this activity and is removed on stop.
        remoteConfigInstance.fetchAndActivate().addOnCompleteListener(this, ConfigListener(remoteConfigInstance, 0))

        // Comes last because a consent result can reach initAds, which reads binding.adContainer.
        requestConsent()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(
            R.menu.menu,
            menu
        )

        val premiumItem = menu.findItem(R.id.rateMenu)
        premiumItem.icon?.let { currentIcon ->
            val tintedIcon = currentIcon.mutate()
            DrawableCompat.setTint(
                tintedIcon,
                ViewFinder.resolveColor(this, R.color.menu_icon_tint)
            )
            premiumItem.icon = tintedIcon
        }

        return true
    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.ratingMenu -> {
                AppUtils.rateApp(this)
            }

            // Premium users get a toast; everyone else opens the paywall tagged "DEFAULT", which
            // tells it apart from the "ON_LAUNCH" opening in onResume.
            R.id.rateMenu -> {
                if (ProfileStore.isPremium()) {
                    Toast.makeText(
                        this,
                        "You are already a premium user!",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    startActivity(
                        Intent(
                            this,
                            PaywallActivity::class.java
                        ).apply {
                            putExtra("extra_placement", "DEFAULT")
                        }
                    )
                }
            }

            R.id.shareMenu -> {
                // The text shared is the store listing for this app's own package name.
                val shareText =
                    "http://play.google.com/store/apps/details?id=${packageName}"
                Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(
                        Intent.EXTRA_TEXT,
                        shareText
                    )
                    putExtra(
                        Intent.EXTRA_TITLE,
                        "Paste Keyboard - Auto Paste Keyboard"
                    )
                    type = "text/plain"
                }.let { sendIntent ->
                    startActivity(
                        Intent.createChooser(
                            sendIntent,
                            null
                        )
                    )
                }
            }

            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks the three handled items as consumed; any other id goes to the
        // superclass.
        return true
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()

        // The count is read before the increment and grows on every resume, not only on launches.
        // For example, the first resume reads 0 and stores 1, so appOpenCount equals 6 on the
        // seventh resume.
        val appOpenCount = prefs.getInt("numberOfOpens", 0)
        PreferenceHelpers.saveInt(prefs, appOpenCount + 1, "numberOfOpens")

        if (!KeyboardUtils.isKeyboardEnabled(this)) {
            // Keyboard is not enabled. Take user to the setup screen
            startActivity(
                Intent(
                    this,
                    SetupActivity::class.java
                )
            )
            // finish() does not end this method, so the list refresh and ad checks below still run
            // in this pass.
            finish()
        } else if (!paywallShownOnLaunch && !ProfileStore.isPremium() && !firstRun) {
            paywallShownOnLaunch = true
            startActivity(
                Intent(this, PaywallActivity::class.java).apply {
                    putExtra("extra_placement", "ON_LAUNCH")
                }
            )
        } else {
            // Both counters are only read in this method.
            val saveCount = prefs.getInt("saveCount", 0) // Track saves
            val emojifyCount = prefs.getInt("emojifyCount", 0) // Track emojify actions

            val lastPromptVersion = prefs.getInt("lastVersionPromptedForReview", 0)
            // Ask for a review after the second save, the first emojify or the sixth open,
            // once per version
            if ((saveCount == 2 || emojifyCount == 1 || appOpenCount == 6) && 40 != lastPromptVersion) {
                val args = Bundle().apply {
                    putString("title", "")
                    putString("message", "Are you enjoying Paste Keyboard?")
                }

                // The dialog gets a blank title and the question as its message, and
                // RatingDialogListener becomes its positive action. The dialog is shown with no
                // fragment tag.
                RatingDialog()
                    .apply {
                        this.arguments = args
                        this.positiveAction = RatingDialogListener(this@MainActivity, 18)
                    }
                    .show(
                        supportFragmentManager,
                        null
                    )
                PreferenceHelpers.saveInt(prefs, 40, "lastVersionPromptedForReview")
            }
        }


        // After returning from the editor, only the edited row is redrawn; a null position means a
        // new item or none was chosen, so the whole list is redrawn.
        val editedPosition = EditState.selectedPosition
        if (editedPosition != null) {
            arrayAdapter.notifyItemChanged(editedPosition)
        } else {
            arrayAdapter.notifyDataSetChanged()
        }

        // INVISIBLE keeps the empty text's layout space, so the list does not shift when the text
        // appears.
        binding.emptyText.visibility = if (SavedTexts.items.isEmpty()) View.VISIBLE else View.INVISIBLE

        // For premium users the container is hidden and both ad references are cleared; the banner
        // is destroyed first so its resources are freed.
        if (ProfileStore.isPremium()) {
            binding.adContainer.visibility = View.GONE
            // Properly dispose loaded ads when premium is active
            adView?.destroy()
            adView = null
            interstitialAd = null
        } else {
            binding.adContainer.visibility = View.VISIBLE
            // Each resume asks the consent state again and loads only the ads that are missing, so
            // returning to the screen does not stack banners.
            googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(applicationContext)
            if (googleMobileAdsConsentManager.consentInformation.canRequestAds()) {
                if (adView == null) loadBanner()
                if (interstitialAd == null) loadInterstitial()
            }
        }
    }

    /**
     * adLoaded ensures the loads after initialization happen once.
     */
    @JvmField
    var adLoaded: Boolean = false
    @JvmField
    var resumed: Boolean = false
    lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    @JvmField
    var interstitialAd: RewardedAd? = null
    /**
     * getAndSet makes initialization start only for the first caller, even though it is reached
     * both from onCreate and from later consent paths.
     */
    @JvmField
    val adsInitStarted = AtomicBoolean(false)

    fun initAds() {
        if (ProfileStore.isPremium()) {
            binding.adContainer.visibility = View.GONE
            return
        }
        // Ensure MobileAds.initialize() is only called once
        if (adsInitStarted.getAndSet(true)) return

        val testDeviceIds = listOf<String>(
            "30CF25113AB238990BC2EDC73B2693A6",
            "CE40D09C8AF3B0EF94A9B9DE156A9E65",
            "B42B9D003B4F112E1A5B68FDA05CBC1F",
            "BCA9AD524E6FD08B76A00171EA2AEFDF",
            "733CACC020994B374CEBC3C9B45085C5",
            "B1CDB2988FE8619BD48B15EF5D749CFE",
            "DFDCB358EBA59F044D9DA581F5FC7B08",
            "A008C48B0B7C4C3A7A5CA126C5EFA5BD",
            "C5A268C75DB20D635FB1827D59A072F0",
            "9AC42D268514D3BAF44C45911859EA37",
            "34295D022390050906CCD81C7DE46E5A",
            "56A3C63DE23E18C1AD47B764BE64DF83"
        )
        // The request configuration is set before MobileAds.initialize runs below.
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build())

        // Initialization runs on the IO dispatcher, and the work moves back to Main because
        // loading the banner touches views.
        CoroutineScope(Dispatchers.IO).launch {
            MobileAds.initialize(this@MainActivity)

            withContext(Dispatchers.Main) {
                if (!adLoaded) {
                    adLoaded = true
                    // Check to prevent double loading
                    // Preload an interstitial ad
                    loadInterstitial()
                    // Load the banner
                    loadBanner()
                }
            }
        }
    }

    fun loadBanner() {
        if (ProfileStore.isPremium()) {
            binding.adContainer.visibility = View.GONE
            return
        }

        // The size comes from AppUtils.getAdSize for this activity.
        val view = AdView(this).apply {
            setAdUnitId("YOUR_BANNER_AD_UNIT_ID")
            setAdSize(AppUtils.getAdSize(this@MainActivity))
            setAdListener(AdEventListener(0))
        }
        // Each call replaces the container content with a new AdView; a previous banner is
        // destroyed first.
        this.adView?.destroy()
        this.adView = view
        val extras = Bundle().apply {
            // Requesting a collapsible banner from AdMob.
            putString("collapsible", "bottom")
        }

        // Clearing the container first keeps only one banner in it.
        binding.adContainer.removeAllViews()
        binding.adContainer.addView(view)
        view.loadAd(AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build())
    }

    fun loadInterstitial() {
        if (ProfileStore.isPremium()) {
            return
        }
        // An ad already held is reused, so repeated resumes do not start duplicate loads.
        if (interstitialAd != null) {
            return
        }
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            this,
            "YOUR_INTERSTITIAL_AD_UNIT_ID",
            adRequest,
            AdLoadCallback(this, 0)
        )
    }

    fun openEditActivity(dataInPosition: Int?) {
        // The position is kept in the shared EditState, and onResume reads it after the editor
        // closes to decide how much of the list to redraw.
        EditState.selectedPosition = dataInPosition
        startActivity(Intent(this, NewEditActivity::class.java))
    }

    fun saveData() {
        // The whole list is written as one JSON string each time, and apply() stores it in the
        // background.
        Gson().toJson(SavedTexts.items).let { stringText ->
            val editor = prefs.edit()
            editor.putString("savedText", stringText)
            editor.apply()
        }
    }

    /**
     * Keeps the consent manager in the field that onResume also reads, and passes the consent
     * result to the success and failure listeners built around ActivityListener.
     */
    fun requestConsent() {
        val consentManager = GoogleMobileAdsConsentManager.getInstance(applicationContext)
        googleMobileAdsConsentManager = consentManager
        val listener = ActivityListener(this)

        // Ask for consent, then start the ads once they may be requested
        val debugSettingsBuilder = ConsentDebugSettings.Builder(this)
        debugSettingsBuilder.setDebugGeography(1)
        val debugSettings = debugSettingsBuilder.build()
        val params = ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).build()

        val consentInformation = consentManager.consentInformation
        val successListener = ConsentSuccessListener(3, this, listener)
        val failureListener = ConsentFailureListener(listener, 6)
        // The consent update is asynchronous, so its listeners run later.
        consentInformation.requestConsentInfoUpdate(this, params, successListener, failureListener)

        // This check uses the consent state already known from earlier sessions, so a returning
        // user's ads can start without waiting for the update above.
        if (googleMobileAdsConsentManager.consentInformation.canRequestAds()) {
            initAds()
        }
    }
}
