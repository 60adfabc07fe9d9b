/*
 * A Robolectric test of starting the app while its keyboard is not enabled. MainActivity is run
 * through its full setup, and the test checks that the next activity it starts is SetupActivity
 * and that it finishes itself. TestSupport.freshProcess runs before each test.
 */
package com.ralranor.autopastekey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.ralranor.autopastekey.activities.MainActivity;
import com.ralranor.autopastekey.activities.SetupActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    @Test
    public void freshInstallWithoutKeyboardShowsSetup() {
        TestSupport.setKeyboardEnabled(false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        // Because MainActivity has finished, pressing Back on the setup screen does not return to
        // it.
        assertEquals(true, main.get().isFinishing());
    }
}
