/*
 * Provides an input method whose panel lists saved text snippets and commits them into the focused
 * field, with enter, backspace, settings and keyboard-switch buttons. onCreateInputView inflates
 * the panel and wires its buttons. onStartInputView, run on each show, seeds default settings,
 * reloads the snippet list from JSON in shared preferences, binds the lists and attaches tap, hold
 * and release listeners. startPasting and stopPasting share textToPaste, isPasting and handler to
 * commit the same text repeatedly on the main looper until stopped. onFinishInputView stops any
 * running repeat.
 */
package com.ralranor.autopastekey.services

import android.content.Intent
import android.graphics.Color
import android.inputmethodservice.InputMethodService
import android.os.Build
import android.os.Handler
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralranor.autopastekey.R
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.settings.ui.ItemListAdapter
import app.settings.ui.SettingsAdapter
import callbacks.InsetsListener
import callbacks.SettingsListener
import prefs.saveBoolean
import prefs.saveInt
import listeners.ImeCallback
import listeners.ImeClickListener
import app.ime.ImeTipClickListener
import app.ime.ToggleViewsMenuListener
import touch.ItemClicks

class PasteKeyboardIME : InputMethodService(), RecyclerView.OnItemTouchListener {

    /**
     * Filled from the stored JSON only on the first start and handed to the adapter then; later
     * starts give the adapter a freshly parsed list instead, so this list is not kept in step.
     */
    var savedText = ArrayList<String>()
    private var adapter: ItemListAdapter? = null

    /* For Pasting */
    var textToPaste: String? = null

    var isPasting = false

    private lateinit var recyclerView: RecyclerView
    private lateinit var settingsRecyclerView: RecyclerView
    lateinit var coordinator: View

    /**
     * Created only by startPasting with non-empty text, so stopPasting must check isInitialized
     * before using it.
     */
    private lateinit var handler: Handler
    /**
     * Opened on first use; holds the keys auto_send, paste_speed, savedText, waitingUserInput and
     * didShowTip.
     */
    val prefs by lazy {
        this@PasteKeyboardIME.getSharedPreferences(
            "com.app.paste.keyboard",
            MODE_MULTI_PROCESS
        )
    }

    companion object {
        /* Paste speed value meaning "not set yet"; the settings store 0 to 10 */
        const val UNSET = -1
    }

    /**
     * Sends a down and then an up event for the key, and does nothing when no field is connected.
     */
    fun sendKeyCode(keyCode: Int) {
        if (currentInputConnection != null) {
            currentInputConnection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
            currentInputConnection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        }
    }

    /**
     * Cursor position 1 leaves the cursor after the committed text. With auto_send on, Enter is
     * posted 10 ms later on a separate Handler, so stopPasting does not cancel it.
     */
    fun pasteText(text: String) {
        if (currentInputConnection != null)
            currentInputConnection.commitText(text, 1)
        if (prefs.getBoolean("auto_send", false)) {
            Handler(mainLooper).postDelayed({
                sendKeyCode(KeyEvent.KEYCODE_ENTER)
            }, 10)
        }
    }

    fun startPasting() {
        // A repeat left running by an earlier hold is stopped first, so holds never add up.
        stopPasting()
        isPasting = true
        val t = textToPaste ?: ""
        // With empty or null text, isPasting still becomes true but nothing is committed or
        // scheduled.
        if (t.isNotEmpty()) {
            pasteText(t)
            // Higher speed gives a shorter gap: speed 10 gives 200 ms, speed 5 gives 200 + 20 × 5
            // = 300 ms, and speed 0 gives 400 ms. A missing value counts as 10.
            val delay = 200L + 20L * (10 - prefs.getInt("paste_speed", 10))
            handler = Handler(mainLooper)
            // The first paste happens immediately and the next one after one delay. The runnable
            // then reposts itself, so it repeats until stopPasting clears the handler.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    pasteText(t)
                    handler.postDelayed(this, delay)
                }
            }, delay)
        }
    }

    /** Stops a hold's repeated pasting. */
    fun stopPasting() {
        isPasting = false
        // A null token removes every callback and message queued on this handler, which includes
        // the repeating runnable.
        if (this::handler.isInitialized) handler.removeCallbacksAndMessages(null)
    }

    override fun onCreate() {
        // The keyboard's views (toolbar, snackbar) need the app's AppCompat theme.
        setTheme(R.style.AppTheme)
        super.onCreate()
    }

    override fun onCreateInputView(): View {
        // set navigation bar color
        val window = this.window.window
        // The dialog window can be null, and in that case the background and navigation bar
        // styling are skipped.
        if (window != null) {
            window.decorView.setBackgroundColor(Color.BLACK)
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = false
        }
        val keyboardView = layoutInflater.inflate(
            R.layout.keyboard, null
        )
        recyclerView = keyboardView.findViewById(R.id.clipboard)
        coordinator = keyboardView.findViewById<View>(R.id.coordinatorLayout)
        val toggleKeyboard =
            keyboardView.findViewById<Button>(R.id.toggleKeyboard)
        val sendKey =
            keyboardView.findViewById<ImageButton>(R.id.enter)
        val backSpace =
            keyboardView.findViewById<ImageButton>(R.id.backspace)
        // Each button gets the same listener type with its own code: 0 toggles the keyboard, 1 is
        // enter, 2 is backspace and 3 switches the keyboard.
        toggleKeyboard.setOnClickListener(
            ImeClickListener(
                this,
                0
            )
        )
        sendKey.setOnClickListener(ImeClickListener(this, 1))
        backSpace.setOnClickListener(ImeClickListener(this, 2))
        val settings =
            keyboardView.findViewById<View>(R.id.settings)
        val saveContainer =
            keyboardView.findViewById<View>(R.id.saveText_container)
        settingsRecyclerView = settings.findViewById(R.id.recyclerView)
        val toolbar = settings.findViewById<Toolbar>(R.id.toolbar)
        // The close item and the settings button both receive the settings and save-container
        // views.
        toolbar.menu.findItem(R.id.close).setOnMenuItemClickListener(
            ToggleViewsMenuListener(
                settings,
                saveContainer
            )
        )
        val settingsButton =
            keyboardView.findViewById<ImageButton>(R.id.settingsBtn)
        settingsButton.setOnClickListener(
            ImeTipClickListener(
                settings,
                saveContainer,
                1
            )
        )
        val switchToKeyboard = keyboardView.findViewById<ImageButton>(R.id.switchKeyboard)
        // shouldOfferSwitchingToNextInputMethod needs API 28. Otherwise, or when switching is not
        // offered, the button's parent is made INVISIBLE, so it keeps its layout space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (this@PasteKeyboardIME.shouldOfferSwitchingToNextInputMethod()) {
                switchToKeyboard.setOnClickListener(
                    ImeClickListener(
                        this,
                        3
                    )
                )
            } else {
                (switchToKeyboard.parent as View).visibility = View.INVISIBLE
            }
        } else {
            (switchToKeyboard.parent as View).visibility = View.INVISIBLE
        }
        ViewCompat.setOnApplyWindowInsetsListener(keyboardView, InsetsListener(13))
        return keyboardView
    }

    override fun onFinishInputView(finishingInput: Boolean) {
        // Without this, the repeating runnable would keep committing text after the panel closes.
        stopPasting()
        recyclerView.visibility = View.VISIBLE
        super.onFinishInputView(finishingInput)
    }

    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(info, restarting)
        // Defaults are written only on the first run. Comparing with UNSET keeps a stored speed of
        // 0 from being overwritten.
        if (prefs.getInt("paste_speed", UNSET) == UNSET) {
            prefs.saveInt(10, "paste_speed")
            prefs.saveBoolean(true, "auto_send")
        }

        // Get saved text
        val listType = object : TypeToken<ArrayList<String>>() {}.type
        val stringListJson = prefs.getString("savedText", "")
        val items: ArrayList<String>
        // An empty string means nothing has been saved yet. Any other value is parsed as a JSON
        // array of strings, so every start reflects what is currently stored.
        if (stringListJson == "") {
            items = ArrayList()
        } else {
            items = Gson().fromJson(stringListJson, listType)
        }

        // The first start creates the adapter. Later starts swap in the freshly parsed items.
        if (adapter == null) {
            // Get saved text
            val listType = object : TypeToken<ArrayList<String>>() {}.type
            val stringListJson = prefs.getString("savedText", "")
            if (stringListJson == "") {
                savedText = ArrayList()
            } else {
                savedText = Gson().fromJson(stringListJson, listType)
            }

            adapter = ItemListAdapter(savedText, reorderable = false)
        } else {
            adapter!!.setItems(items)
        }

        /* Set up the RecyclerView */
        if (recyclerView.adapter == null) {
            // The adapter and layout manager are attached only once, because the same views
            // persist across starts.
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(
                this,
                RecyclerView.VERTICAL, false
            )
        }
        // Reuses an ItemClicks already stored on the view under item_touch_helper, otherwise
        // creates one; listeners are set again on every start.
        var itemClicks: ItemClicks? = recyclerView.getTag(R.id.item_touch_helper) as ItemClicks?
        if (itemClicks == null) {
            itemClicks = ItemClicks(recyclerView)
        }
        // Each listener receives its own ImeCallback instance bound to this service.
        itemClicks.setOnItemClickListener(ImeCallback(this))
        itemClicks.setOnItemHoldListener(ImeCallback(this))
        itemClicks.setOnItemReleaseListener(ImeCallback(this))

        // A new settings adapter is created and attached on every start.
        val settingsAdapter = SettingsAdapter(this)
        settingsRecyclerView.adapter = settingsAdapter
        settingsRecyclerView.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL, false
        )
        var settingsItemClicks = settingsRecyclerView.getTag(R.id.item_touch_helper) as ItemClicks?
        if (settingsItemClicks == null) {
            settingsItemClicks = ItemClicks(settingsRecyclerView)
        }
        settingsItemClicks.setOnItemClickListener(SettingsListener(4, settingsAdapter, this))

        // While waitingUserInput is set, a single space is committed and the tip is never shown.
        if (prefs.getBoolean("waitingUserInput", false)) {
            if (currentInputConnection != null)
                currentInputConnection.commitText(" ", 1)
        } else {
            // The tip keeps appearing on each start until didShowTip is stored as true. It stays
            // on screen until its action is tapped.
            if (!prefs.getBoolean("didShowTip", false)) {
                val snackbar = Snackbar.make(
                    coordinator,
                    "Tap to paste or send once, Hold to auto-send or auto-paste",
                    BaseTransientBottomBar.LENGTH_INDEFINITE
                )
                snackbar.setAction("Got it", ImeTipClickListener(this, snackbar, 0))
                snackbar.view.background = ContextCompat.getDrawable(this, R.drawable.gradient_bg)
                snackbar.show()
            }
        }
    }


    /**
     * Returning true claims every gesture, which sends it to onTouchEvent, and that method ignores
     * it.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        return true
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system will not recreate the service for this start request after killing it.
        return START_NOT_STICKY
    }

}
