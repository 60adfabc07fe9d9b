/*
 * Robolectric tests that drive SetupActivity through its setup flow and check what it shows and
 * stores. Each test resets the app's static state first. It then sets whether the keyboard counts
 * as enabled, through the shadow input method manager, before building the activity, so the
 * activity's first start already sees that state. The first test runs with the keyboard disabled.
 * The others start with it enabled and finish setup by typing a space into the hidden field or by
 * tapping skip. They then check the title, the skip button, the waitingUserInput preference and
 * the completion fragment, which appears only after fake time is advanced.
 */
package com.ralranor.autopastekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.ralranor.autopastekey.activities.FragmentSetupComplete;
import com.ralranor.autopastekey.activities.MainActivity;
import com.ralranor.autopastekey.activities.SetupActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    @Before
    public void setUp() {
        // The app keeps state in static fields such as saved texts, the latest profile and the
        // Adapty store. Resetting them here keeps one test's purchases or selections from carrying
        // into the next.
        TestSupport.freshProcess();
    }

    /**
     * Reads the row at a child index of the step list and joins its index and name texts with a
     * space. The expected strings show that the index text already carries its "1." form.
     * getChildAt counts only laid-out children, so both rows must be on screen.
     */
    private static String stepText(SetupActivity setup, int position) {
        RecyclerView steps = setup.findViewById(R.id.recycler_view);
        View row = steps.getChildAt(position);
        return ((TextView) row.findViewById(R.id.index)).getText() + " " + ((TextView) row.findViewById(R.id.name)).getText();
    }

    /**
     * Gives the resource id the drawable was created from, as recorded by Robolectric's shadow. It
     * only works for drawables inflated from a resource.
     */
    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void advance(long millis) {
        // Moves the paused main looper's fake clock forward by the given time and runs every
        // message due by then. Delayed work therefore runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Setup with the keyboard enabled, as when the user comes back from Android's settings. */
    private static SetupActivity stepTwo() {
        // This is set before the activity is built, so its first resume already finds the keyboard
        // enabled.
        TestSupport.setKeyboardEnabled(true);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        advance(500);
        return setup;
    }

    @Test
    public void stepOneListsTwoStepsAndOpensInputMethodSettings() {
        TestSupport.setKeyboardEnabled(false);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // Runs only the messages due now. The clock does not move, so delayed work stays queued.
        TestSupport.idle();
        assertEquals("1. Open Keyboard Settings", stepText(setup, 0));
        assertEquals("2. Enable Paste Keyboard", stepText(setup, 1));
        RecyclerView steps = setup.findViewById(R.id.recycler_view);
        assertEquals(R.drawable.ic_baseline_toggle_on_24,
                imageOf(steps.getChildAt(1).findViewById(R.id.icon_view)));
        setup.findViewById(R.id.action_button).performClick();
        // The shadow records started intents, and this pops the oldest one still unread.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());
    }

    @Test
    public void backWithTheKeyboardEnabledShowsStepTwoAndGivesTheFieldTheKeyboard() {
        SetupActivity setup = stepTwo();
        assertEquals("Step 2 of 2: \nSelect Paste Keyboard", setup.titleTextView.getText().toString());
        assertEquals("1. Tap the Keyboard icon in the bottom right", stepText(setup, 0));
        assertEquals("2. Choose Paste Keyboard", stepText(setup, 1));
        assertEquals(View.GONE, setup.actionButton.getVisibility());
        assertEquals(View.VISIBLE, setup.skipButton.getVisibility());
        assertEquals(View.VISIBLE, setup.otherHelpTextView.getVisibility());
        // The default passed is the opposite of the expected value. A missing key therefore fails
        // the check, here and again where false is expected after setup finishes.
        assertTrue(TestSupport.prefs().getBoolean("waitingUserInput", false));
        assertTrue(setup.hiddenEditText.hasFocus());
        InputMethodManager imm = (InputMethodManager) setup.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow manager records showSoftInput and hideSoftInput calls, so this shows the
        // activity asked for the keyboard.
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void aSpaceFromTheKeyboardFinishesSetupAndItsButtonOpensTheList() {
        SetupActivity setup = stepTwo();
        EditText field = setup.hiddenEditText;
        field.setText("x");
        // A letter alone does not finish setup. The container is still empty, so only the space
        // appended next triggers completion.
        assertNull(setup.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        field.append(" ");
        assertEquals("You're All Set", setup.titleTextView.getText().toString());
        assertEquals(R.drawable.ic_baseline_done_24, imageOf(setup.mainImageView));
        assertFalse(TestSupport.prefs().getBoolean("waitingUserInput", true));
        assertEquals(View.GONE, setup.skipButton.getVisibility());
        // The title changes at once, but the completion fragment is only looked up after 2000 ms
        // of fake time.
        advance(2000);
        FragmentSetupComplete done =
                (FragmentSetupComplete) setup.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // requireView throws if the fragment's view was never created, so this also checks that
        // the fragment was fully started.
        done.requireView().findViewById(R.id.start_button).performClick();
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void skipAlsoFinishesSetupWhichStaysFinishedAfterLeavingAndComingBack() {
        TestSupport.setKeyboardEnabled(true);
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class).setup();
        advance(500);
        SetupActivity setup = controller.get();
        setup.skipButton.performClick();
        assertEquals("You're All Set", setup.titleTextView.getText().toString());
        // Pausing, saving state and stopping stands for the user leaving the app. Then 2000 ms of
        // fake time pass while the activity is stopped.
        controller.pause().saveInstanceState(new Bundle()).stop();
        advance(2000);
        // restart and resume bring back the same instance, not a recreated one. The checks below
        // therefore show whether onRestart and onResume keep the finished screen and the false
        // preference.
        controller.restart().resume();
        advance(500);
        assertTrue(setup.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof FragmentSetupComplete);
        assertEquals("You're All Set", setup.titleTextView.getText().toString());
        assertEquals(View.GONE, setup.skipButton.getVisibility());
        assertFalse(TestSupport.prefs().getBoolean("waitingUserInput", true));
    }
}
