/*
 * Robolectric tests of the paste keyboard service as a user meets it. Its input view is created
 * once, connected to a real EditText through a wrapped InputConnection, and then driven by clicks,
 * long presses and finger-ups on its rows and keys. Results are read as the field's text, and
 * every key press the keyboard sends is recorded in keys. The main looper's clock is moved by
 * hand, so repeated pastes and delayed Enters can be pinned to the millisecond. Preferences are
 * written directly to set the saved sentences, speed and auto-send before each action.
 */
package com.ralranor.autopastekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.ralranor.autopastekey.services.PasteKeyboardIME;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private PasteKeyboardIME ime;
    /**
     * Created once in setUp and reused at every showing, so the same rows and panels are found
     * again after each show call.
     */
    private View input;
    private EditText field;
    /** The key codes the keyboard presses, in order. */
    private final List<Integer> keys = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        // Two saved sentences in the stored JSON form. didShowTip is true so the first-use tip
        // stays out of the other tests.
        TestSupport.prefs().edit().putString("savedText", "[\"hi\",\"yo\"]").putBoolean("didShowTip", true).commit();
        ime = Robolectric.buildService(PasteKeyboardIME.class).create().get();
        input = ime.onCreateInputView();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(host);
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        host.setContentView(field);
        field.requestFocus();
    }

    /** As Android does when the field takes focus: the connection, then the input view starts. */
    private void show() {
        EditorInfo info = new EditorInfo();
        info.inputType = field.getInputType();
        // Wraps the field's own connection, so committed text still lands in the field while every
        // key-down is recorded. Key-ups pass through unrecorded, so one press adds one entry.
        InputConnection connection = new InputConnectionWrapper(field.onCreateInputConnection(info), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) keys.add(event.getKeyCode());
                return super.sendKeyEvent(event);
            }
        };
        TestSupport.startInput(ime, input, connection, info);
    }

    private View row(int listId, int position) {
        return ((RecyclerView) input.findViewById(listId)).getChildAt(position);
    }

    /**
     * Runs pending tasks first, so text committed by posted work is in the field before it is
     * read.
     */
    private String text() {
        TestSupport.idle();
        return field.getText().toString();
    }

    /**
     * Moves the main looper's clock forward and runs every task that falls due in that span, such
     * as a repeat scheduled 300 ms ahead.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A finger-up at (1,1) dispatched straight to the row, which reaches the row's touch listener
     * and its release handling.
     */
    private static void release(View row) {
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * The list must follow the stored sentences at every showing. After a hide, three stored
     * sentences give three rows, and a missing key gives none rather than a failure.
     */
    @Test
    public void rowsAreTheSavedSentencesFreshAtEveryShowing() {
        show();
        RecyclerView rows = input.findViewById(R.id.clipboard);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("hi", ((TextView) row(R.id.clipboard, 0).findViewById(R.id.text)).getText().toString());

        TestSupport.prefs().edit().putString("savedText", "[\"one\",\"two\",\"three\"]").commit();
        // Hides the view the way Android does between showings, before the next show.
        ime.onFinishInputView(true);
        show();
        assertEquals(3, rows.getAdapter().getItemCount());

        TestSupport.prefs().edit().remove("savedText").commit();
        show();
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /**
     * With auto-send off, a tap only commits text. With it on, the sentence is committed at once
     * and Enter follows later, so no key is seen until time passes.
     */
    @Test
    public void tapCommitsTheSentenceOnceThenEnterWithAutoSend() {
        show();
        // Set after show, so the setting must be read when the row is tapped, not when the view
        // appears.
        TestSupport.prefs().edit().putBoolean("auto_send", false).commit();
        row(R.id.clipboard, 0).performClick();
        advance(100);
        assertEquals("hi", text());

        TestSupport.prefs().edit().putBoolean("auto_send", true).commit();
        row(R.id.clipboard, 1).performClick();
        assertEquals("hiyo", text());
        assertEquals(List.of(), keys);
        advance(100);
        assertEquals(List.of(KeyEvent.KEYCODE_ENTER), keys);
    }

    /**
     * At speed 5 the first paste comes at once and the next ones every 300 ms: 299 ms adds
     * nothing, and 1 ms more adds the second. A release stops the repeat, and so does hiding the
     * view.
     */
    @Test
    public void holdPastesAtTheSpeedsIntervalUntilReleasedOrHidden() {
        show();
        TestSupport.prefs().edit().putBoolean("auto_send", false).putInt("paste_speed", 5).commit();
        View row = row(R.id.clipboard, 1);
        row.performLongClick();
        assertEquals("yo", text());
        advance(299);
        assertEquals("yo", text());
        advance(1);
        assertEquals("yoyo", text());
        advance(300);
        assertEquals("yoyoyo", text());
        release(row);
        advance(1000);
        assertEquals("yoyoyo", text());
        assertFalse(ime.isPasting());
        assertEquals(List.of(), keys);

        // With auto-send on, each paste gets its own Enter a little later. So at 200 ms two more
        // pastes have landed but only one Enter, and the second Enter arrives within the next 20
        // ms.
        TestSupport.prefs().edit().putBoolean("auto_send", true).putInt("paste_speed", 10).commit();
        row.performLongClick();
        advance(200);
        assertEquals("yoyoyoyoyo", text());
        assertEquals(List.of(KeyEvent.KEYCODE_ENTER), keys);
        advance(20);
        assertEquals(2, keys.size());
        // Hiding the view must stop a running repeat even when no release came.
        ime.onFinishInputView(true);
        advance(1000);
        assertEquals("yoyoyoyoyo", text());

        // A second hold before a release replaces the first one's repeat instead of adding to it.
        TestSupport.prefs().edit().putBoolean("auto_send", false).commit();
        row.performLongClick();
        row.performLongClick();
        release(row);
        advance(1000);
        // Each long press adds one "yo", making seven, and the single release stops all repeating.
        // A leftover repeat from the first hold would keep adding text during the 1000 ms.
        assertEquals("yoyoyoyoyoyoyo", text());
    }

    /**
     * Backspace and Enter send DEL and ENTER key events in click order. The settings button swaps
     * the settings panel and the list, and the toolbar's close item swaps them back; both use
     * INVISIBLE, not GONE.
     */
    @Test
    public void keysSendEnterDeleteAndSwitchBetweenListAndSettings() {
        show();
        input.findViewById(R.id.backspace).performClick();
        input.findViewById(R.id.enter).performClick();
        assertEquals(List.of(KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_ENTER), keys);
        // The test platform offers no switching: the switch key's cell, word included, is hidden.
        assertEquals(View.INVISIBLE, ((View) input.findViewById(R.id.switchKeyboard).getParent()).getVisibility());

        View settings = input.findViewById(R.id.settings);
        View list = input.findViewById(R.id.saveText_container);
        input.findViewById(R.id.settingsBtn).performClick();
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.close, 0);
        assertEquals(View.INVISIBLE, settings.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /**
     * Missing speed and auto-send values are filled with 10 and true when the view is shown. The
     * settings rows write straight to the keys that pasting reads, so speed 0 makes the repeat
     * come at 400 ms.
     */
    @Test
    public void settingsPanelStoresWhatPastingReadsAndRateOpensTheStore() {
        TestSupport.prefs().edit().remove("paste_speed").remove("auto_send").commit();
        show();
        // The values are read with the opposite defaults, so they pass only if showing actually
        // stored them.
        assertEquals(10, TestSupport.prefs().getInt("paste_speed", 0));
        assertTrue(TestSupport.prefs().getBoolean("auto_send", false));

        // The settings rows in order are 0 for the auto-send switch, 1 for the speed seek bar and
        // 2 for Rate Us.
        SwitchCompat autoSend = row(R.id.recyclerView, 0).findViewById(R.id.input);
        assertTrue(autoSend.isChecked());
        autoSend.setChecked(false);
        SeekBar speed = row(R.id.recyclerView, 1).findViewById(R.id.seek_bar);
        assertEquals(10, speed.getMax());
        // setProgress from code still reaches the change listener, so the value must be stored no
        // matter who moved the bar.
        speed.setProgress(0);
        assertFalse(TestSupport.prefs().getBoolean("auto_send", true));
        assertEquals(0, TestSupport.prefs().getInt("paste_speed", -1));

        row(R.id.clipboard, 0).performLongClick();
        advance(399);
        assertEquals("hi", text());
        advance(1);
        assertEquals("hihi", text());
        release(row(R.id.clipboard, 0));
        // The slowest speed, 0, is kept at the next showing and is not taken for a first start.
        ime.onFinishInputView(true);
        show();
        assertEquals(0, TestSupport.prefs().getInt("paste_speed", -1));
        assertFalse(TestSupport.prefs().getBoolean("auto_send", true));

        // The keyboard has no activity of its own, so the store intent is looked for on the
        // application.
        row(R.id.recyclerView, 2).performClick();
        Intent store = shadowOf(TestSupport.application()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ralranor.autopastekey", store.getDataString());
    }

    /**
     * The first-use tip is a snackbar inside the coordinator. Got it stores didShowTip and hides
     * the coordinator, and with the flag set the next showing adds no snackbar.
     */
    @Test
    public void firstTipShowsUntilGotItAndNotAgain() {
        TestSupport.prefs().edit().remove("didShowTip").commit();
        show();
        ViewGroup coordinator = input.findViewById(R.id.coordinatorLayout);
        TextView gotIt = coordinator.findViewById(com.google.android.material.R.id.snackbar_action);
        TextView message = coordinator.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Tap to paste or send once, Hold to auto-send or auto-paste", message.getText().toString());
        assertEquals("Got it", gotIt.getText().toString());
        // The idle that follows lets the snackbar's dismissal and the preference write run before
        // the checks.
        gotIt.performClick();
        TestSupport.idle();
        assertTrue(TestSupport.prefs().getBoolean("didShowTip", false));
        assertEquals(View.GONE, coordinator.getVisibility());

        ime.onFinishInputView(true);
        show();
        assertEquals(null, coordinator.findViewById(com.google.android.material.R.id.snackbar_action));
    }

    /**
     * With waitingUserInput set, showing the keyboard commits one space and nothing else.
     */
    @Test
    public void setupModeCommitsOneSpace() {
        TestSupport.prefs().edit().putBoolean("waitingUserInput", true).commit();
        show();
        assertEquals(" ", text());
    }
}
