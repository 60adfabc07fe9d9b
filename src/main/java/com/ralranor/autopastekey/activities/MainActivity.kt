package com.ralranor.autopastekey.activities

import app.settings.ui.ItemListAdapter
import adrequest.AdRequestBuilder
import adsdk.AdRequestData
import adsdk.MobileAdsState
import appcompat.AppCompatBase
import apputils.EmojiFontUtils
import apputils.EmojiLoadCallback
import callbacks.ActivityCallback
import callbacks.CallbackHolder
import callbacks.TaskFunction
import configfetch.ConfigFetchHandler
import configfetch.ConsentFailureListener
import configfetch.FetchContinuation
import consent.GoogleMobileAdsConsentManager
import consentdebug.ConsentRequestBuilder
import consentparams.ConsentRequestConfig
import consenttasks.ConsentUpdateTask
import dialogs.RatingDialog
import drawables.TintHelper
import editstate.EditState
import firebase.EmojiMetadataFactory
import firebase.FirebaseApp
import fragments.FragmentTransaction
import gestures.GestureDetectorWrapper
import json.Gson
import lifecycle.LifecycleFragmentHolder
import app.ui.AdLoadCallback
import listsupport.PremiumState
import mainscreen.ActivityListener
import mainscreen.BannerAdListener
import mainscreen.InterstitialLoadCallback
import app.ui.SavedTexts
import app.ui.SwipeDeleteCallback
import recycler.DragSwipeHelper
import recycler.GestureListener
import recycler.TouchCallback
import remoteconfig.ActivateCallback
import remoteconfig.ConfigCallable
import remoteconfig.RemoteConfigComponent
import remoteconfig.RemoteConfigSettings
import tasks.CompleteListenerEntry
import tasks.MainThreadExecutors
import tasks.TaskStopCallback

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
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
import com.google.android.gms.internal.ads.dj
import com.google.android.gms.internal.ads.hc
import com.google.android.gms.internal.measurement.i1_2
import com.google.android.material.floatingactionbutton.FloatingActionButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Main screen: lists the saved sentences, starts keyboard setup or the paywall on resume, and
 * shows ads only while the user is not premium.
 */
class MainActivity : AppCompatBase() {

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }

    lateinit var arrayAdapter: ItemListAdapter

    lateinit var prefs: SharedPreferences
    lateinit var binding: dj

    @JvmField
    var adView: AdView? = null
    @JvmField
    var paywallShownOnLaunch = false

    @JvmField
    var firstRun = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The root view is inflated detached from any parent, so the binding below must succeed
        // before it becomes the content view.
        val view = layoutInflater.inflate(2131558428, null, false)

        // Bind the views of the layout, reporting the first missing one
        var missingId: Int
        var viewBinding: dj? = null
        // The do-while(false) runs once so that each break jumps straight to the missing-view
        // check, and missingId holds the last id that was looked up.
        do {
            missingId = 2131361865
            if (ViewFinder.findChildViewById<AdView>(view, 2131361865) == null) break
            missingId = 2131361867
            val adContainer = ViewFinder.findChildViewById<FrameLayout>(view, 2131361867) ?: break
            missingId = 2131361993
            val emptyText = ViewFinder.findChildViewById<TextView>(view, 2131361993) ?: break
            missingId = 2131362052
            if (ViewFinder.findChildViewById<FloatingActionButton>(view, 2131362052) == null) break
            missingId = R.id.toolbar
            if (ViewFinder.findChildViewById<Toolbar>(view, R.id.toolbar) == null) break
            missingId = 2131362187
            if (ViewFinder.findChildViewById<TemplateView>(view, 2131362187) == null) break
            missingId = 2131362252
            if (ViewFinder.findChildViewById<RecyclerView>(view, 2131362252) == null) break
            viewBinding = dj(view as ConstraintLayout, adContainer, emptyText)
        } while (false)
        // A null binding means one required child was absent, so the activity fails at once and
        // names that resource, rather than crashing later on first use.
        if (viewBinding == null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = viewBinding
        setContentView(view)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        prefs = getSharedPreferences("com.app.paste.keyboard", Context.MODE_PRIVATE)
        val prefsHasOpened = prefs.getBoolean("hasOpened", false)


        // On first launch the list is seeded with sample sentences that explain the gestures, and
        // it is persisted before the hasOpened flag is set.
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

            saveData()
            EmojiMetadataFactory.saveBoolean(prefs, true, "hasOpened")
            // firstRun keeps the launch paywall from appearing in the session that seeded the
            // samples.
            firstRun = true
        } else {
            val listType = MainActivitySetupDataTypeToken().type
            val data: String? = prefs.getString("savedText", "")

            // A missing or empty savedText gives an empty list instead of passing an empty string
            // to Gson.
            SavedTexts.items = if (data == "") {
                ArrayList()
            } else {
                // The type token keeps the String element type, so Gson builds a list of strings
                // rather than untyped objects.
                val parsed: ArrayList<String> = Gson().fromJson(data, listType)
                parsed
            }
        }

        val recyclerView: RecyclerView = findViewById(2131362252)
        val swipeDelete = SwipeDeleteCallback(this, recyclerView)

        // Attach the swipe and drag helper to the list
        val touchHelper = DragSwipeHelper(swipeDelete)
        val previousRecyclerView = touchHelper.recyclerView
        // The attach steps run only when the helper is not yet bound to this list; binding the
        // same list twice would register its listeners twice.
        if (previousRecyclerView !== recyclerView) {
            val touchListener = touchHelper.touchListener
            // Before it moves to a new list, every hook on the old one is removed and pending
            // recover animations are cancelled, so the old list keeps no callbacks into the
            // helper.
            if (previousRecyclerView != null) {
                previousRecyclerView.b0(touchHelper)
                val attachedRecyclerView = touchHelper.recyclerView
                attachedRecyclerView.U.remove(touchListener)
                if (attachedRecyclerView.V === touchListener) {
                    attachedRecyclerView.V = null
                }
                touchHelper.recyclerView.j0?.remove(touchHelper)
                val recoverAnimations = touchHelper.recoverAnimations
                // Each pass reads index 0 and the list is cleared only afterwards, so this cancels
                // the first animation size times and does not walk the whole list.
                repeat(recoverAnimations.size) {
                    val recoverAnimation = recoverAnimations[0]
                    recoverAnimation.animator.cancel()
                    TouchCallback.clearView(recoverAnimation.viewHolder)
                }
                recoverAnimations.clear()
                touchHelper.pendingChild = null
                val velocityTracker = touchHelper.velocityTracker
                if (velocityTracker != null) {
                    velocityTracker.recycle()
                    touchHelper.velocityTracker = null
                }
                val gestureListener = touchHelper.gestureListener
                if (gestureListener != null) {
                    gestureListener.enabled = false
                    touchHelper.gestureListener = null
                }
                if (touchHelper.gestureDetector != null) {
                    touchHelper.gestureDetector = null
                }
            }
            touchHelper.recyclerView = recyclerView
            val resources = recyclerView.resources
            touchHelper.escapeVelocity = resources.getDimension(2131165397)
            touchHelper.maxVelocity = resources.getDimension(2131165396)
            // The touch slop comes from the list's own context, so drag starts match the device's
            // system threshold.
            touchHelper.touchSlop = ViewConfiguration.get(touchHelper.recyclerView.context).scaledTouchSlop
            touchHelper.recyclerView.g(touchHelper)
            touchHelper.recyclerView.U.add(touchListener)
            touchHelper.recyclerView.h(touchHelper)
            touchHelper.gestureListener = GestureListener(touchHelper)
            touchHelper.gestureDetector =
                GestureDetectorWrapper(touchHelper.recyclerView.context, touchHelper.gestureListener)
        }

        // The adapter wraps the SavedTexts.items list itself, so later edits to that list show up
        // after a notify call without building a new adapter.
        arrayAdapter = ItemListAdapter(SavedTexts.items, true)

        recyclerView.adapter = arrayAdapter
        // The argument 1 sets the list orientation and is passed on to the layout manager as it
        // stands.
        recyclerView.layoutManager = LinearLayoutManager(1)

        (recyclerView.getTag(R.id.tag_load_callback) as AdLoadCallback?
            ?: AdLoadCallback(recyclerView)).itemListener = ActivityListener(this)

        findViewById<FloatingActionButton>(2131362052)
            .setOnClickListener { openEditActivity(null) }

        // Fetch the remote config at most once an hour, then activate it
        val defaultApp = FirebaseApp.getDefaultApp()
        defaultApp.checkNotDeleted()
        val remoteConfigInstance =
            (defaultApp
                .components
                .getComponent(RemoteConfigComponent::class.java)
                    as RemoteConfigComponent)
                .getDefaultConfig()

        val settingsBuilder = RemoteConfigSettings()
        val defaultFetchInterval = ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL
        // Fetched config counts as fresh for 3600 seconds, so repeated launches within an hour
        // reuse the cached values.
        settingsBuilder.minimumFetchIntervalInSeconds = 3600L
        val settings = RemoteConfigSettings()
        settings.minimumFetchIntervalInSeconds = settingsBuilder.minimumFetchIntervalInSeconds
        i1_2.e(remoteConfigInstance.executor, ConfigCallable(0, remoteConfigInstance, settings))

        val fetchHandler = remoteConfigInstance.fetchHandler
        val metadata = fetchHandler.metadata
        // The stored interval from an earlier run takes priority; the library default is used only
        // when none has been saved yet.
        val minimumFetchInterval =
            metadata.preferences.getLong("minimum_fetch_interval_in_seconds", defaultFetchInterval)
        val fetchTask = fetchHandler.fetchedConfigs.getTask()
            .continueWithTask(fetchHandler.fetchExecutor, FetchContinuation(fetchHandler, minimumFetchInterval))
            .continueWith(TaskFunction(2))
        val activateTask =
            fetchTask.onSuccessTask(remoteConfigInstance.executor, ActivateCallback(remoteConfigInstance))
        val completeListener =
            CompleteListenerEntry(MainThreadExecutors.main, ActivateCallback(remoteConfigInstance))
        // The activate listener is queued on the main-thread executor and is removed on stop
        // through the lifecycle callback below.
        activateTask.listenerQueue.enqueue(completeListener)

        // Tie the listener to this activity's lifecycle
        val instances = LifecycleFragmentHolder.instances
        // Fragments are cached per activity through weak references, so a finished activity is not
        // kept alive by this map.
        var lifecycleFragment = (instances[this] as WeakReference<*>?)?.get() as LifecycleFragmentHolder?
        if (lifecycleFragment == null) {
            val foundFragment = try {
                supportFragmentManager.findFragmentByTag("SupportLifecycleFragmentImpl") as LifecycleFragmentHolder?
            } catch (exception: ClassCastException) {
                throw IllegalStateException(
                    "Fragment with tag SupportLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl",
                    exception
                )
            }
            // A fragment that is being removed is treated as absent, and a new one is committed at
            // once so its callbacks are in place before registration.
            lifecycleFragment = if (foundFragment == null || foundFragment.removing) {
                val createdFragment = LifecycleFragmentHolder()
                val transaction = FragmentTransaction(supportFragmentManager)
                transaction.addFragment(0, createdFragment, "SupportLifecycleFragmentImpl", 1)
                transaction.commitInternal(true)
                createdFragment
            } else {
                foundFragment
            }
            instances[this] = WeakReference(lifecycleFragment)
        }
        // The lock makes sure that only one stop callback is created per fragment, even when
        // several tasks register at the same moment.
        val stopCallback = synchronized(lifecycleFragment) {
            lifecycleFragment.getCallbackOrNull("TaskOnStopCallback", TaskStopCallback::class.java)
                    as TaskStopCallback?
                ?: TaskStopCallback(lifecycleFragment)
        }
        stopCallback.register(completeListener)
        // If the task has already finished, this delivers the listener now instead of leaving it
        // waiting for a completion that has passed.
        activateTask.flushIfComplete()

        requestConsent()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(
            R.menu.menu,
            menu
        )

        val premiumItem = menu.findItem(R.id.rateMenu)
        // mutate() stops the tint from leaking into other users of the same shared icon drawable.
        premiumItem.icon?.let { currentIcon ->
            val tintedIcon = currentIcon.mutate()
            TintHelper.setTint(
                tintedIcon,
                ViewFinder.resolveColor(this, 2131099872)
            )
            premiumItem.icon = tintedIcon
        }

        return true
    }

    override fun onDestroy() {
        adView?.a()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            // ratingMenu asks for a store rating, while rateMenu opens the paywall; the ids do not
            // follow their labels.
            R.id.ratingMenu -> {
                EmojiLoadCallback.rateApp(this)
            }

            R.id.rateMenu -> {
                if (PremiumState.isPremium()) {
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
        return true
    }

    override fun onPause() {
        adView?.c()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // The count is read before it is incremented, so appOpenCount == 6 below is true on the
        // seventh resume.
        val appOpenCount = prefs.getInt("numberOfOpens", 0)
        EmojiMetadataFactory.saveInt(prefs, appOpenCount + 1, "numberOfOpens")

        // Without the keyboard enabled the screen is unusable, so it hands off to setup and
        // finishes itself so that Back does not return here.
        if (!EmojiFontUtils.isKeyboardEnabled(this)) {
            // Keyboard is not enabled. Take user to the setup screen
            startActivity(
                Intent(
                    this,
                    SetupActivity::class.java
                )
            )
            finish()
        } else if (!paywallShownOnLaunch && !PremiumState.isPremium() && !firstRun) {
            paywallShownOnLaunch = true
            startActivity(
                Intent(this, PaywallActivity::class.java).apply {
                    putExtra("extra_placement", "ON_LAUNCH")
                }
            )
        } else {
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

                RatingDialog()
                    .apply {
                        this.putArguments(args)
                        this.positiveAction = CallbackHolder(this@MainActivity, 18)
                    }
                    .showDialog(
                        supportFragmentManager,
                        null
                    )
                EmojiMetadataFactory.saveInt(prefs, 40, "lastVersionPromptedForReview")
            }
        }


        // After returning from the editor, only the edited row is redrawn; a null position means a
        // new item or none was chosen.
        val refreshBatchId = EditState.selectedPosition
        if (refreshBatchId != null) {
            arrayAdapter.observers.notifyItemRangeChanged(refreshBatchId, 1, null)
        }

        (binding.G as TextView).visibility = if (SavedTexts.items.isEmpty()) View.VISIBLE else View.INVISIBLE

        // Premium status can change while the paywall is open, so the ads are shown or torn down
        // on every resume.
        if (PremiumState.isPremium()) {
            (binding.F as FrameLayout).visibility = View.GONE
            // Properly dispose loaded ads when premium is active
            adView?.a()
            adView = null
            interstitialAd = null
        } else {
            (binding.F as FrameLayout).visibility = View.VISIBLE
            googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(applicationContext)
            // Ads load only once consent allows it, and existing ads are not reloaded on later
            // resumes.
            if (googleMobileAdsConsentManager.consentInformation.canRequestAds()) {
                if (adView == null) loadBanner()
                if (interstitialAd == null) loadInterstitial()
            }
        }
    }

    @JvmField
    var adLoaded: Boolean = false
    @JvmField
    var resumed: Boolean = false
    lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    @JvmField
    var interstitialAd: hc? = null
    @JvmField
    val adsInitStarted = AtomicBoolean(false)

    fun initAds() {
        if (PremiumState.isPremium()) {
            (binding.F as FrameLayout).visibility = View.GONE
            return
        }
        // Ensure MobileAds.initialize() is only called once
        if (adsInitStarted.getAndSet(true)) return

        val gameDeviceIds = listOf<String>(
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
        val testDeviceIds = ArrayList<String>()
        testDeviceIds.clear()
        testDeviceIds.addAll(gameDeviceIds)
        val stateLock = MobileAdsState.stateLock

        // MobileAds.initialize runs off the main thread, and the loads then switch back to Main
        // because they touch views.
        CoroutineScope(Dispatchers.IO).launch {
            MobileAds.initialize(this@MainActivity)

            withContext(Dispatchers.Main) {
                // adLoaded is only read and written on Main, so this check stops a second callback
                // from loading twice.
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
        if (PremiumState.isPremium()) {
            (binding.F as FrameLayout).visibility = View.GONE
            return
        }

        val view = AdView(this).apply {
            setAdUnitId("YOUR_BANNER_AD_UNIT_ID")
            setAdSize(EmojiLoadCallback.getAdSize(this@MainActivity))
            setAdListener(BannerAdListener(0))
        }
        // Each call replaces the container content with a new AdView; a previous banner is not
        // destroyed here.
        this.adView = view
        val extras = Bundle().apply {
            // Requesting a collapsible banner from AdMob.
            putString("collapsible", "bottom")
        }

        (binding.F as FrameLayout).removeAllViews()
        (binding.F as FrameLayout).addView(view)
        val requestBuilder = AdRequestBuilder(4)
        requestBuilder.addExtras(extras)
        view.b(AdRequestData(requestBuilder))
    }

    fun loadInterstitial() {
        if (PremiumState.isPremium()) {
            return
        }
        // At most one interstitial is held at a time; the load callback sets it once the ad
        // arrives.
        if (interstitialAd != null) {
            return
        }
        val adRequest = AdRequestData(AdRequestBuilder(4))
        hc.a(
            this,
            "YOUR_INTERSTITIAL_AD_UNIT_ID",
            adRequest,
            InterstitialLoadCallback(this, 0)
        )
    }

    fun openEditActivity(dataInPosition: Int?) {
        // EditState.selectedPosition carries the row index to the editor; null means a new
        // sentence is being added.
        EditState.selectedPosition = dataInPosition
        startActivity(Intent(this, NewEditActivity::class.java))
    }

    /**
     * The whole list is rewritten as one JSON string, and apply() writes it asynchronously.
     */
    fun saveData() {
        val preferences = prefs
        Gson().toJson(SavedTexts.items).let { stringText ->
            val editor = preferences.edit()
            editor.putString("savedText", stringText)
            editor.apply()
        }
    }

    fun requestConsent() {
        val consentManager = GoogleMobileAdsConsentManager.getInstance(applicationContext)
        googleMobileAdsConsentManager = consentManager
        val listener = ActivityListener(this)

        // Ask for consent, then start the ads once they may be requested
        val debugSettingsBuilder = ConsentRequestBuilder(this)
        // The debug geography and the fixed test device ids only affect the consent and ads
        // responses on those listed devices.
        debugSettingsBuilder.debugGeography = 1
        val debugSettings = debugSettingsBuilder.build()
        val paramsBuilder = CallbackHolder(15, false)
        paramsBuilder.debugSettings = debugSettings
        val params = ConsentRequestConfig(paramsBuilder)

        val consentInformation = consentManager.consentInformation
        val successListener = ActivityCallback(3, this, listener)
        val failureListener = ConsentFailureListener(listener, 6)
        // The requested flag is set under the client's lock so that other threads that check
        // update state see it.
        synchronized(consentInformation.updateLock) {
            consentInformation.updateRequested = true
        }
        val client = consentInformation.client
        val updateTask = ConsentUpdateTask(client, this, params, successListener, failureListener, 4, false)
        (client.backgroundExecutor as Executor).execute(updateTask)

        // Consent stored from an earlier session lets ads start now, without waiting for the async
        // update.
        if (googleMobileAdsConsentManager.consentInformation.canRequestAds()) {
            initAds()
        }
    }
}
