/*
 * Robolectric tests for the older screens still shipped with the app: the MainActivity in this
 * package rather than the one in the activities package, the settings list, the onboarding slides
 * and the generated lifecycle adapter of the application class. The older list shares the same
 * "savedText" preference, seeded data and swipe/drag callback as the current one, and keeps the
 * selected row in EditState rather than in the intent. The settings test writes through the UI and
 * reads back through the keyboard service's prefs, showing that the two share storage.
 */
package com.ralranor.autopastekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MethodCallsLogger;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.ralranor.autopastekey.activities.NewEditActivity;
import com.ralranor.autopastekey.activities.SetupActivity;
import com.ralranor.autopastekey.services.PasteKeyboardIME;
import editstate.EditState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OlderScreensTest {
    @Before
    public void setUp() {
        TestSupport.freshProcess();
        TestSupport.setKeyboardEnabled(true);
    }

    private static RecyclerView list(MainActivity old) {
        return old.findViewById(R.id.rvList);
    }

    @Test
    public void olderMainListSharesTheSavedSentencesAndItsGestures() {
        MainActivity old = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        assertEquals(7, list(old).getAdapter().getItemCount());
        assertTrue(TestSupport.prefs().getString("savedText", "").startsWith("[\"I MISS THE RAGE"));
        // The native ad template's first child shows the loaded ad's label text.
        assertEquals("Ad: ca-app-pub-0000000000000000/0000000000",
                ((TextView) ((android.view.ViewGroup) old.findViewById(R.id.my_template)).getChildAt(0)).getText());

        ItemTouchHelper.Callback callback =
                ReflectionHelpers.getField(list(old).getItemDecorationAt(0), "mCallback");
        // Moving row 0 onto row 1 and swiping away row 6, the last of the seven seeded rows, puts
        // the former second sentence first and drops the last one.
        callback.onMove(list(old), list(old).findViewHolderForAdapterPosition(0), list(old).findViewHolderForAdapterPosition(1));
        callback.onSwiped(list(old).findViewHolderForAdapterPosition(6), ItemTouchHelper.LEFT);
        TestSupport.idle();
        String saved = TestSupport.prefs().getString("savedText", "");
        assertTrue(saved.startsWith("[\"hollonn"));
        assertFalse(saved.contains("reorder the list"));
        assertEquals(6, list(old).getAdapter().getItemCount());

        list(old).getChildAt(2).performClick();
        assertEquals(NewEditActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        // Tapping a row records its position in EditState before the editor opens.
        assertEquals(Integer.valueOf(2), EditState.getSelectedPosition());
        old.findViewById(R.id.fab).performClick();
        // Consumes the editor intent so the next call sees the share chooser; the add button
        // clears the selection to null, which marks a new entry.
        shadowOf(old).getNextStartedActivity();
        assertEquals(null, EditState.getSelectedPosition());

        old.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent share = shadowOf(old).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        old.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        assertEquals("market://details?id=com.ralranor.autopastekey",
                shadowOf(TestSupport.application()).getNextStartedActivity().getDataString());
    }

    @Test
    public void olderMainListRedirectsToSetupAndAsksForARating() {
        // With the keyboard not enabled, the old main screen sends the user to setup and finishes
        // itself.
        TestSupport.setKeyboardEnabled(false);
        MainActivity old = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SetupActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        assertTrue(old.isFinishing());

        TestSupport.setKeyboardEnabled(true);
        // One earlier emojify press is enough for the older screen to show the review dialog; it
        // records 25 as the prompted version, not the 40 of the current screen.
        TestSupport.prefs().edit().putInt("emojifyCount", 1).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(25, TestSupport.prefs().getInt("lastVersionPromptedForReview", 0));
    }

    @Test
    public void settingsScreenChangesWhatTheKeyboardUses() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestSupport.idle();
        RecyclerView rows = (RecyclerView) ((android.view.ViewGroup) settings.findViewById(R.id.settings_container)).getChildAt(0);
        // Measuring and laying out by hand makes the RecyclerView create its rows so getChildAt
        // can reach them.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        ((SwitchCompat) rows.getChildAt(0).findViewById(R.id.input)).setChecked(false);
        ((SeekBar) rows.getChildAt(1).findViewById(R.id.seek_bar)).setProgress(3);

        // Defaults of true and 10 differ from the values set above, so these asserts prove the
        // settings rows wrote to the prefs the keyboard service reads.
        PasteKeyboardIME ime = Robolectric.buildService(PasteKeyboardIME.class).create().get();
        assertFalse(ime.getPrefs().getBoolean("auto_send", true));
        assertEquals(3, ime.getPrefs().getInt("paste_speed", 10));
    }

    @Test
    public void slidesShowFivePagesWithDotsAndBackGoesOnePageBack() {
        ScreenSlidePagerActivity slides = Robolectric.buildActivity(ScreenSlidePagerActivity.class).setup().get();
        TestSupport.idle();
        ViewPager2 pager = slides.findViewById(R.id.pager);
        TabLayout dots = slides.findViewById(R.id.tab_indicator);
        assertEquals(5, pager.getAdapter().getItemCount());
        assertEquals(5, dots.getTabCount());
        // Jumping straight to the last page without animation also moves the tab dots to the last
        // tab.
        pager.setCurrentItem(4, false);
        TestSupport.idle();
        assertEquals(4, dots.getSelectedTabPosition());
        assertEquals("All done", ((TextView) slides.getSupportFragmentManager().getFragments().get(1).requireView()).getText());
        // Back steps one page back from page 4 to 3; on page 0 it finishes the activity instead.
        slides.onBackPressed();
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        slides.onBackPressed();
        assertTrue(slides.isFinishing());
    }

    @Test
    public void lifecycleAdapterDispatchesStartOncePerLogger() {
        // Drives the generated adapter directly, without a lifecycle owner.
        AutoKeyApplication_LifecycleAdapter adapter =
                new AutoKeyApplication_LifecycleAdapter((AutoKeyApplication) TestSupport.application());
        MethodCallsLogger logger = new MethodCallsLogger();
        // ON_START asks the logger for approval and calls onMoveToForeground; the logger then
        // refuses a second call, so the method runs at most once per logger.
        adapter.callMethods(null, Lifecycle.Event.ON_START, false, logger);
        assertFalse(logger.approveCall("onMoveToForeground", 1));

        MethodCallsLogger untouched = new MethodCallsLogger();
        // With onAny set, or for ON_STOP, the adapter never consults the logger, so it still
        // approves the first call.
        adapter.callMethods(null, Lifecycle.Event.ON_START, true, untouched);
        adapter.callMethods(null, Lifecycle.Event.ON_STOP, false, untouched);
        assertTrue(untouched.approveCall("onMoveToForeground", 1));
    }
}
