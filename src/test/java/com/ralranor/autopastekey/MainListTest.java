/*
 * Robolectric tests for the main list screen of the current app: first-start seeding, adding and
 * editing rows in the editor, swipe-to-delete and drag reordering, the emojify script, the options
 * menu, the rating prompt and the launch paywall. Most tests start MainActivity through
 * `returning`, which stores a saved JSON list and marks the launch paywall as already shown before
 * the activity starts. Each test checks both the views and the "savedText" JSON in shared
 * preferences. Editor screens are rebuilt from the intent MainActivity started, so the main screen
 * must be paused and resumed to show edits.
 */
package com.ralranor.autopastekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.settings.ui.ItemListAdapter;
import app.ui.EmojifyResultCallback;
import app.ui.SwipeDeleteCallback;
import com.ralranor.autopastekey.activities.MainActivity;
import com.ralranor.autopastekey.activities.NewEditActivity;
import com.ralranor.autopastekey.activities.PaywallActivity;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import javax.script.ScriptEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainListTest {
    @Before
    public void setUp() {
        // Each test starts from a fresh process with the keyboard counted as enabled, so the setup
        // redirect is not taken.
        TestSupport.freshProcess();
        TestSupport.setKeyboardEnabled(true);
    }

    /** A user who already opened the app and was shown the launch paywall in this session. */
    private static MainActivity returningUser(String savedJson) {
        return returning(savedJson).get();
    }

    /**
     * Storing "hasOpened" first makes the activity skip first-start seeding and list the given
     * JSON array instead.
     */
    private static ActivityController<MainActivity> returning(String savedJson) {
        TestSupport.prefs().edit().putBoolean("hasOpened", true).putString("savedText", savedJson).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // Set between create and start: left false, a returning free user is sent to the ON_LAUNCH
        // paywall, as the last test shows.
        controller.get().paywallShownOnLaunch = true;
        controller.start().resume().visible();
        // Lets posted main-looper work run so the list has bound its rows before the test reads
        // them.
        TestSupport.idle();
        return controller;
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.rvList);
    }

    /**
     * Reads the on-screen child at this index, so it only works while every row is laid out; the
     * tall h2000dp screen keeps them all visible.
     */
    private static String rowText(MainActivity main, int position) {
        return ((TextView) list(main).getChildAt(position).findViewById(R.id.text)).getText().toString();
    }

    /**
     * Consumes the next started intent, checks that it targets the editor, and builds that editor
     * through its full lifecycle.
     */
    private static NewEditActivity follow(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewEditActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NewEditActivity.class, next).setup().get();
    }

    /**
     * The list's first item decoration is its ItemTouchHelper; its private callback is read by
     * reflection so swipes and moves can be driven directly.
     */
    private static ItemTouchHelper.Callback swipeCallback(MainActivity main) {
        ItemTouchHelper helper = (ItemTouchHelper) list(main).getItemDecorationAt(0);
        return ReflectionHelpers.getField(helper, "mCallback");
    }

    @Test
    public void firstStartSeedsAndSavesLaterStartListsSavedEmptyShowsText() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A first start with no stored prefs seeds seven rows and writes them back at once.
        assertEquals(7, list(first).getAdapter().getItemCount());
        String saved = TestSupport.prefs().getString("savedText", "");
        assertTrue(saved.startsWith("[\"I MISS THE RAGE"));

        MainActivity later = returningUser("[\"only one\"]");
        assertEquals(1, list(later).getAdapter().getItemCount());
        assertEquals("only one", rowText(later, 0));
        assertEquals(View.INVISIBLE, later.findViewById(R.id.emptyView).getVisibility());

        // An empty array leaves the list empty and shows the empty-state view instead.
        MainActivity empty = returningUser("[]");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void addSavesTypedTextAndSaveWithoutChangeJustCloses() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.fab).performClick();
        NewEditActivity edit = follow(main);
        AppCompatEditText field = edit.findViewById(R.id.edit_text);
        // The add button opens the editor with an empty field.
        assertEquals("", field.getText().toString());
        edit.findViewById(R.id.save_button).performClick();
        assertTrue(edit.isFinishing());
        // Saving the unchanged empty text only closes the editor: no save is counted.
        assertEquals(0, TestSupport.prefs().getInt("saveCount", 0));

        main.findViewById(R.id.fab).performClick();
        edit = follow(main);
        ((AppCompatEditText) edit.findViewById(R.id.edit_text)).setText("new one");
        edit.findViewById(R.id.save_button).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(1, TestSupport.prefs().getInt("saveCount", 0));
        // The new text is appended to the end of the stored array, after the seven seeded entries.
        assertTrue(TestSupport.prefs().getString("savedText", "").endsWith(",\"new one\"]"));
        // The new row shows up only after the main screen is paused and resumed, here as row 7 of
        // 8.
        controller.pause().resume();
        TestSupport.idle();
        assertEquals(8, list(main).getAdapter().getItemCount());
        assertEquals("new one", rowText(main, 7));
    }

    @Test
    public void tapEditsThatRowOnScreenAndInStorage() {
        ActivityController<MainActivity> controller = returning("[\"a\",\"b\"]");
        MainActivity main = controller.get();
        // Tapping row 1 opens the editor on "b"; saving "b2" replaces that entry in place rather
        // than appending.
        list(main).getChildAt(1).performClick();
        NewEditActivity edit = follow(main);
        AppCompatEditText field = edit.findViewById(R.id.edit_text);
        assertEquals("b", field.getText().toString());
        field.setText("b2");
        edit.findViewById(R.id.save_button).performClick();
        controller.pause().resume();
        TestSupport.idle();
        assertEquals("b2", rowText(main, 1));
        assertEquals("[\"a\",\"b2\"]", TestSupport.prefs().getString("savedText", ""));
    }

    @Test
    public void swipeLeftDeletesAndTheLastShowsEmptyText() {
        MainActivity main = returningUser("[\"a\",\"b\"]");
        ItemTouchHelper.Callback callback = swipeCallback(main);
        RecyclerView.ViewHolder first = list(main).findViewHolderForAdapterPosition(0);
        // ItemTouchHelper packs the swipe directions into bits 8 to 15 of the movement flags, so
        // this shows rows swipe only to the left.
        assertEquals(ItemTouchHelper.LEFT, callback.getMovementFlags(list(main), first) >> 8 & 0xff);
        View row = first.itemView;
        // The bitmap is as tall as the row's bottom edge so a row drawn in list coordinates still
        // lands inside it.
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getBottom(), Bitmap.Config.ARGB_8888);
        // Draws the row dragged 200 pixels to the left, as during an active swipe.
        callback.onChildDraw(new Canvas(drawn), list(main), first, -200f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        // Samples the swipe background near the right edge of the row, halfway down.
        assertEquals(0xFFE53935, drawn.getPixel(row.getRight() - 240, row.getHeight() / 2));
        android.graphics.Rect icon = ((SwipeDeleteCallback) callback).getIcon().getBounds();
        // The icon is inset from the right by the same margin that centres it vertically; for
        // example a 100-pixel row with a 24-pixel icon gives a margin of 38, so icon.right is
        // row.getRight() - 38.
        assertEquals(row.getRight() - (row.getHeight() - icon.height()) / 2, icon.right);
        assertTrue(icon.width() > 0);
        // Swiping the first of two rows removes "a" from storage; one row is left, so the empty
        // view stays hidden.
        callback.onSwiped(first, ItemTouchHelper.LEFT);
        TestSupport.idle();
        assertEquals("[\"b\"]", TestSupport.prefs().getString("savedText", ""));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.emptyView).getVisibility());
        // The holder is fetched again because the list was rebound after the first removal.
        callback.onSwiped(list(main).findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        TestSupport.idle();
        assertEquals(0, list(main).getAdapter().getItemCount());
        assertEquals("[]", TestSupport.prefs().getString("savedText", ""));
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void dragByHandleMovesTheRowAndSavesTheOrder() {
        MainActivity main = returningUser("[\"a\",\"b\",\"c\"]");
        View handle = list(main).getChildAt(0).findViewById(R.id.icon);
        // A touch-down on the handle alone switches the adapter into dragging mode.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(((ItemListAdapter) list(main).getAdapter()).isDragging());
        // Moving row 0 onto row 1 swaps "a" and "b", and the new order is saved at once.
        swipeCallback(main).onMove(list(main), list(main).findViewHolderForAdapterPosition(0),
                list(main).findViewHolderForAdapterPosition(1));
        TestSupport.idle();
        assertEquals("[\"b\",\"a\",\"c\"]", TestSupport.prefs().getString("savedText", ""));
    }

    @Test
    public void emojifyRunsTheScriptOnTheTextAndPutsTheResultInTheField() throws Exception {
        MainActivity main = returningUser("[\"I love pizza\"]");
        list(main).getChildAt(0).performClick();
        NewEditActivity edit = follow(main);
        edit.findViewById(R.id.emojify_button).performClick();
        // Each press of the emojify button is counted in prefs.
        assertEquals(1, TestSupport.prefs().getInt("emojifyCount", 0));
        // The shadowed WebView only records the script; the text is passed as a quoted string
        // literal to generateEmojipasta.
        String js = shadowOf(edit.webView).getLastEvaluatedJavascript();
        assertEquals("generateEmojipasta(\"I love pizza\")", js);

        // Runs the same emojify.js asset in Nashorn to get the result the WebView would have
        // produced.
        ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine();
        engine.eval(new InputStreamReader(edit.getAssets().open("emojify.js"), StandardCharsets.UTF_8));
        String result = (String) engine.eval(js);
        assertEquals("I love \u2764\uFE0F pizza \uD83C\uDF55", result);
        // Text with no matched words comes back unchanged.
        assertEquals("Nothing here", engine.eval("generateEmojipasta('Nothing here')"));
        // Wrapping the result in quotes mimics the string form in which the WebView returns a
        // value.
        new EmojifyResultCallback(edit).onReceiveValue("\"" + result + "\"");
        assertEquals(result, ((AppCompatEditText) edit.findViewById(R.id.edit_text)).getText().toString());
        // The WebView hands the result over JSON-encoded: quotes, backslashes, newlines escaped.
        new EmojifyResultCallback(edit).onReceiveValue("\"say \\\"hi\\\" \\\\o/\\nbye\"");
        // For example the escaped \" becomes a plain quote, \\ becomes one backslash and \n
        // becomes a real line break.
        assertEquals("say \"hi\" \\o/\nbye", ((AppCompatEditText) edit.findViewById(R.id.edit_text)).getText().toString());
    }

    @Test
    public void menuSharesRatesAndOpensThePaywall() {
        MainActivity main = returningUser("[]");
        // Share goes through a chooser; the wrapped send intent carries the store page link as its
        // text.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.shareMenu));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=com.ralranor.autopastekey",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The rating item starts the store intent from the application context, so it is read from
        // the application's shadow, not the activity's.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.ratingMenu));
        assertEquals("market://details?id=com.ralranor.autopastekey",
                shadowOf(TestSupport.application()).getNextStartedActivity().getDataString());

        // The rateMenu item opens the paywall with the DEFAULT placement, not a rating screen.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.rateMenu));
        Intent paywall = shadowOf(main).getNextStartedActivity();
        assertEquals(PaywallActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals("DEFAULT", paywall.getStringExtra("extra_placement"));
    }

    @Test
    public void ratePromptAfterSecondSaveOncePerVersion() {
        // A stored save count of 2 is enough for the review dialog to appear on the next start.
        TestSupport.prefs().edit().putInt("saveCount", 2).commit();
        ActivityController<MainActivity> controller = returning("[]");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The version number is recorded while the dialog is shown, before the user answers.
        assertEquals(40, TestSupport.prefs().getInt("lastVersionPromptedForReview", 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("market://details?id=com.ralranor.autopastekey",
                shadowOf(TestSupport.application()).getNextStartedActivity().getDataString());

        // Clearing the recorded dialog means the null check below proves that no new dialog was
        // opened on resume, because this version was already prompted.
        ShadowDialog.reset();
        controller.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterStartOfAFreeUserOpensTheLaunchPaywallOnce() {
        TestSupport.prefs().edit().putBoolean("hasOpened", true).putString("savedText", "[]").commit();
        // Here paywallShownOnLaunch is left false, so setup starts the paywall for a returning
        // free user.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent paywall = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("ON_LAUNCH", paywall.getStringExtra("extra_placement"));
        // The flag is set after the first launch, so pausing and resuming starts nothing new.
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
