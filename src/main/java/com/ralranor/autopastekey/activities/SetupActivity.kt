/*
 * Guides the user in two steps through enabling this keyboard and then selecting it, with each
 * step's instructions shown as a list in a RecyclerView. onCreate shows step 1 and sends the user
 * to the system input method settings. onResume switches to step 2 once KeyboardUtils reports the
 * keyboard enabled, then opens the input method picker with focus on a hidden field. Typing a
 * space there, or pressing skip, runs showSetupComplete. The steps list's visibility is the shared
 * state that marks whether setup is finished.
 */
package com.ralranor.autopastekey.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import keyboard.KeyboardUtils
import com.ralranor.autopastekey.R
import androidx.appcompat.app.AppCompatActivity
import model.InstructionItem
import app.settings.ui.RankAdapter
import prefs.saveBoolean

class SetupActivity : AppCompatActivity(R.layout.activity_setup) {

    companion object {
        const val INITIAL_INDEX = 0
    }

    lateinit var prefs: SharedPreferences
    lateinit var recyclerView: RecyclerView
    lateinit var actionButton: Button
    lateinit var skipButton: Button
    lateinit var titleTextView: TextView
    lateinit var mainImageView: ImageView
    lateinit var otherHelpTextView: TextView
    /**
     * Receives text typed with the newly chosen keyboard; a space typed into it completes setup.
     */
    lateinit var hiddenEditText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Private preferences file in which this screen keeps the waitingUserInput flag.
        prefs = getSharedPreferences("com.app.paste.keyboard", Context.MODE_PRIVATE)

        titleTextView = findViewById(R.id.tv_setup_title)
        mainImageView = findViewById(R.id.iv_main)
        otherHelpTextView = findViewById(R.id.tv_other_help)
        hiddenEditText = findViewById(R.id.hidden_edit_text)

        hiddenEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                /* not implemented */
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence is treated as empty, so it never completes setup.
                val inputText = s ?: ""

                // onTextChanged fires on every edit; only the first space, while the steps list is
                // still shown, completes setup, so the completion fragment is added once.
                if (inputText.contains(" ") && recyclerView.visibility == View.VISIBLE) {
                    showSetupComplete()
                }
            }

            override fun afterTextChanged(s: Editable?) {
                /* not implemented */
            }

        })

        skipButton = findViewById(R.id.skip_button)
        skipButton.setOnClickListener {
            showSetupComplete()
        }

        actionButton = findViewById(R.id.action_button)
        // The hidden field takes focus with the soft keyboard hidden, then the system input method
        // settings open; coming back from there resumes this activity and runs the check in
        // onResume.
        actionButton.setOnClickListener {
            hiddenEditText.requestFocus()
            val imm =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                hiddenEditText.windowToken,
                0
            )
            startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
        }

        recyclerView = findViewById(R.id.recycler_view)

        // Step 1 instructions; onResume swaps in a new adapter with the step 2 list once the
        // keyboard is enabled.
        val items = arrayListOf(
            InstructionItem("Open Keyboard Settings", R.drawable.ic_baseline_keyboard_24),
            InstructionItem("Enable Paste Keyboard", R.drawable.ic_baseline_toggle_on_24)
        )
        val adapter = RankAdapter(items)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    override fun onResume() {
        super.onResume()

        // onResume runs again when the user returns from input method settings, so enabling the
        // keyboard there switches this screen to step 2, unless setup was completed (its steps
        // list hidden) meanwhile.
        if (KeyboardUtils.isKeyboardEnabled(this) && recyclerView.visibility == View.VISIBLE) {
            // Set true while step 2 waits for the user to type; showSetupComplete sets it back to
            // false.
            prefs.saveBoolean(true, "waitingUserInput")

            val items = arrayListOf(
                InstructionItem("Tap the Keyboard icon in the bottom right", R.drawable.ic_baseline_keyboard_24),
                InstructionItem("Choose Paste Keyboard", R.drawable.ic_baseline_radio_button_checked_24),
            )
            val adapter = RankAdapter(items)
            recyclerView.adapter = adapter

            titleTextView.text = "Step 2 of 2: \nSelect Paste Keyboard"
            // Step 2 has no settings button; skip lets the user finish without typing the space.
            actionButton.visibility = View.GONE
            skipButton.visibility = View.VISIBLE
            otherHelpTextView.visibility = View.VISIBLE

            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // After 500 ms the hidden field becomes focusable and focused, soft input is requested
            // for it and the input method picker opens, so the chosen keyboard types straight into
            // this field.
            Handler(mainLooper).postDelayed(
                {
                    hiddenEditText.isFocusableInTouchMode = true
                    hiddenEditText.requestFocus()
                    imm.showSoftInput(hiddenEditText, 0)
                    imm.showInputMethodPicker()
                },
                500
            )
        }
    }

    @SuppressLint("SetTextI18n")
    fun showSetupComplete() {
        prefs.saveBoolean(false, "waitingUserInput")
        skipButton.visibility = View.GONE
        // Hiding the list makes the visibility checks in onTextChanged and onResume fail from now
        // on.
        recyclerView.visibility = View.GONE
        otherHelpTextView.visibility = View.GONE
        mainImageView.setImageResource(R.drawable.ic_baseline_done_24)
        titleTextView.text = "You're All Set"

        // The done icon and title stay on screen for 2000 ms before FragmentSetupComplete is added
        // over them, also when the screen was left meanwhile and its state saved.
        Handler(mainLooper).postDelayed(
            {
                // If this runs after state was saved, the added fragment is not part of that
                // state, so a later recreation from it will not show the fragment.
                supportFragmentManager.beginTransaction().setReorderingAllowed(true).add(R.id.fragment_container, FragmentSetupComplete(), null).commitAllowingStateLoss()
            },
            2000
        )
    }
}
