/*
 * Runs the app's home screen. It shows a list of saved sentences loaded from private preferences,
 * seeded with sample rows on first launch and held in the shared SavedTexts.items list that the
 * adapter is built from. Swipe and drag gestures replace the adapter's list with an edited copy
 * and store SavedTexts.items back under the same savedText key. Taps and the add button go to
 * handlers passed in here. On each resume the screen counts an open, sends the user to setup if
 * the keyboard is not enabled, may show a rating dialog, and refreshes the edited row and the
 * empty-list label.
 */
package com.ralranor.autopastekey

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import keyboard.KeyboardUtils
import apputils.AppUtils
import app.settings.ui.ItemListAdapter
import n2.AddSentenceListener
import n2.ClickHandler
import n2.ConfigListener
import touch.ItemClicks
import app.ui.AdEventListener
import callbacks.AdsCallback
import callbacks.RatingDialogListener
import dialogs.RatingDialog
import app.ui.SavedTexts
import app.ui.SwipeDeleteCallback
import com.ralranor.autopastekey.activities.SetupActivity
import editstate.EditState
import prefs.getList
import prefs.saveBoolean
import prefs.saveInt
import prefs.putList

class MainActivity : AppCompatActivity() {
    /**
     * Preference store opened in onCreate. onResume reads it too, which works because the activity
     * lifecycle runs onCreate first.
     */
    lateinit var prefs: SharedPreferences
    /**
     * Set in onCreate. onResume uses it to rebind the single row named by EditState.
     */
    lateinit var arrayAdapter: ItemListAdapter
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val myToolbar: Toolbar = findViewById(R.id.my_toolbar)
        setSupportActionBar(myToolbar)
        prefs = getSharedPreferences("com.app.paste.keyboard", MODE_PRIVATE)

        // The hasOpened flag chooses between seeding and loading. It is written only after the
        // sample list is stored, so if the app stops between the two writes, the next launch seeds
        // again.
        if (!prefs.getBoolean("hasOpened", false)) {
            // first time opening
            val items = arrayListOf(
                "I MISS THE RAGE \u2049\uFE0F",
                "hollonn\uD83E\uDD1A\uD83C\uDFFChollonn\uD83E\uDD1A\uD83C\uDFFC",
                "Items here can be pasted quickly in the keyboard",
                "Tap + button to add new sentence",
                "Swipe left to delete a sentence",
                "Tap a row to edit sentence",
                "Tap and drag the right icon to reorder the list"
            )
            // SavedTexts.items is filled before the adapter is built from it further down,
            // so the rows show the loaded list.
            SavedTexts.items = items
            prefs.putList(items, "savedText")
            prefs.saveBoolean(true, "hasOpened")
        } else {
            // Later launches load whatever list was last stored under savedText. That list may be
            // empty after every row was swiped away.
            val list = prefs.getList("savedText")
            SavedTexts.items = list
        }

        val rvList = findViewById<RecyclerView>(R.id.rvList)
        // Both callbacks look the adapter up when they run, not when they are created, so
        // attaching the helper before the adapter is set does not matter to them.
        ItemTouchHelper(object : SwipeDeleteCallback(this, rvList) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // A drag that lands on its own slot makes no change, and returning false tells the
                // helper that no move happened.
                if (fromPosition == toPosition) {
                    return false
                }
                val adapter = recyclerView.adapter as ItemListAdapter
                // Drags are refused while the adapter reports reorderable as false.
                if (!adapter.reorderable) {
                    return false
                }
                // The swap works on a copy and hands it to setItems, so the adapter's list only
                // changes through that call.
                val items = adapter.items.toMutableList() as ArrayList<String>
                // Swaps just the two reported slots. For example, dragging index 2 onto index 3
                // turns [a, b, c, d] into [a, b, d, c].
                val temp = items[toPosition]
                items[toPosition] = items[fromPosition]
                items[fromPosition] = temp
                adapter.setItems(items)

                // Each swap is stored at once, so the saved order is updated on every move step
                // rather than when the drag ends.
                prefs.putList(SavedTexts.items, "savedText")
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // current state of products ArrayList within the adapter
                val adapter = rvList.adapter as ItemListAdapter
                // The position is read before removal, so it indexes the copy directly. For
                // example, swiping the first row removes index 0.
                val position = viewHolder.adapterPosition
                val items = adapter.items.toMutableList() as ArrayList<String>
                items.removeAt(position)
                adapter.setItems(items)

                prefs.putList(SavedTexts.items, "savedText")
                // Show the emptyListText TextView only if items is empty
                findViewById<TextView>(R.id.emptyView).visibility =
                    if (SavedTexts.items.isEmpty()) View.VISIBLE
                    else View.INVISIBLE
            }
        }).attachToRecyclerView(rvList)

        arrayAdapter = ItemListAdapter(SavedTexts.items, true)
        rvList.adapter = arrayAdapter
        rvList.layoutManager = LinearLayoutManager(this)

        // handle item taps
        ItemClicks(rvList).itemListener = ClickHandler(this, 0)

        val fab = findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener(AddSentenceListener(this))

        // The SDK is initialised before the test-device configuration and the native ad request
        // below.
        MobileAds.initialize(this, AdsCallback(0))

        // add test devices
        val testDeviceIds = listOf("309F0854B2B97DA8996CE6E05441C84F", "CE72264B1369AEC17AC0A2BDF5456041", "B420CCA3BC489FAF908EDAB9A7F55B53", "BC7CA047A94247D5FA5839E1FEF800F7", "73FC43FE509974F2FEA42F546ECECB10", "B1C864BA40931D144DEB99BD70163DA9", "DFEC4C4A2EF9FDE50A095AAEAFB16BF0", "A0E5AB6D619310B5F89AD01DFEE0B2C6", "C558E7E20B4852ED9220F2C210C753C8", "9AFD09AE5E134119476DC174326F9D08")
        // Requests from the listed device IDs are served test ads. The configuration is set before
        // any ad is loaded here.
        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(testDeviceIds)
            .build()
        MobileAds.setRequestConfiguration(configuration)

        // Native ads are requested only when at least one saved row exists, so an empty list loads
        // no ad.
        if (SavedTexts.items.isNotEmpty()) {
            val builder =
                AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000") // Add unit ID
            // The same ClickHandler class, built with 1 instead of the 0 used for row taps,
            // receives the loaded native ad.
            builder.forNativeAd(ClickHandler(this, 1))
            builder.withAdListener(AdEventListener(1))
            builder.withNativeAdOptions(NativeAdOptions.Builder().build())
            builder.withAdListener(AdEventListener(2))
            val adLoader = builder.build()
            val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()
            adLoader.loadAd(adRequest)
        }

        // Get Remote Config instance.
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Fetches are limited to one per 3600 seconds, one hour. ConfigListener receives the
        // config instance and 0 when fetch and activate complete.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        // Set the Remote Config Settings
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        // Fetch and activate the config.
        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(this, ConfigListener(firebaseRemoteConfig, 0))
    }

    /**
     * Inflates the toolbar menu whose share and rate items are handled in onOptionsItemSelected.
     * Returning true shows it.
     */
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home_menu_actions, menu)
        return true
    }

    public override fun onDestroy() {
        // Destroy the AdView.
        val adView = findViewById<AdView>(R.id.adView)
        // findViewById returns null when the layout holds no adView, and the ?. call then skips
        // destroy.
        adView?.destroy()
        super.onDestroy()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Share and rate return true. Any other item goes to the superclass, and its result is
        // returned.
        val id = item.itemId
        var didItWork = true
        when (id) {
            R.id.share -> {
                // Builds a plain-text store link from this app's package name. The user picks the
                // target app through a chooser that has no title.
                val url = "http://play.google.com/store/apps/details?id=" + packageName
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_TEXT, url)
                shareIntent.putExtra(Intent.EXTRA_TITLE, "Paste Keyboard - Auto Paste Keyboard")
                shareIntent.type = "text/plain"
                startActivity(Intent.createChooser(shareIntent, null))
            }

            R.id.action_rate -> {
                AppUtils.rateApp(this)
            }

            else -> {
                didItWork = super.onOptionsItemSelected(item)
            }
        }
        return didItWork
    }

    public override fun onPause() {
        // Pause the AdView.
        val adView = findViewById<AdView>(R.id.adView)
        // Pauses the ad before super.onPause, mirroring onResume, which resumes it after
        // super.onResume.
        adView?.pause()
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        // Resume the AdView paused in onPause.
        findViewById<AdView>(R.id.adView)?.resume()

        // Increment the number of opens
        val numberOfOpens = prefs.getInt("numberOfOpens", 0)
        // The count is saved before the setup check, so a resume that redirects to setup still
        // counts. numberOfOpens keeps the old value for the review check.
        val newNumberOfOpens = numberOfOpens + 1
        prefs.saveInt(newNumberOfOpens, "numberOfOpens")

        // Redirect the user to the welcome screen if he/she hasn't set up the keyboard yet
        if (!KeyboardUtils.isKeyboardEnabled(this)) {
            // Without the keyboard enabled, the user goes to SetupActivity and this activity
            // finishes. finish does not return early, so the row refresh and label update after
            // this if/else still run.
            val setupIntent = Intent(this, SetupActivity::class.java)
            startActivity(setupIntent)
            finish()
        } else {
            // If the user has exactly 2 saves OR 1 emojify OR had opened the app 6 times before, prompt rate
            val currentVersion = 25
            // The checks use ==, so each matches one exact count. Because numberOfOpens was read
            // before incrementing, the open check passes on the seventh resume (stored value 6)
            // and not later.
            val saveCount = prefs.getInt("saveCount", 0)
            val emojifyCount = prefs.getInt("emojifyCount", 0)
            val lastVersionPromptedForReview = prefs.getInt("lastVersionPromptedForReview", 0)

            // If the current version is not equal to the lastVersionPromptedForReview
            // then ask the user to review for the current version.
            // This prompts at most once per version of the app
            if ((saveCount == 2 || emojifyCount == 1 || numberOfOpens == 6) && currentVersion != lastVersionPromptedForReview) {
                // The title is empty and the question is fixed. RatingDialogListener is set as the
                // dialog's positiveAction.
                val bundle = Bundle()
                bundle.putString("title", "")
                bundle.putString("message", "Are you enjoying Paste Keyboard?")
                val dialog = RatingDialog()
                dialog.arguments = bundle
                dialog.positiveAction =
                    RatingDialogListener(this)
                dialog.show(supportFragmentManager, null)

                // Store the current version number to the lastVersionPromptedForReview variable
                prefs.saveInt(currentVersion, "lastVersionPromptedForReview")
            }
        }

        // When selectedPosition is not null, it names a row edited elsewhere, and only that row is
        // rebound. It is not cleared here, so the same row is rebound on every resume until
        // selectedPosition changes.
        val editedPosition = EditState.selectedPosition
        if (editedPosition != null) {
            // refresh the single changed recyclerview item
            arrayAdapter.notifyItemChanged(editedPosition)
        }

        // Show the emptyListText TextView only if items is empty
        findViewById<TextView>(R.id.emptyView).visibility =
            if (SavedTexts.items.isEmpty()) View.VISIBLE
            else View.INVISIBLE
    }

    companion object {
        const val ZERO: Int = 0

    }
}
