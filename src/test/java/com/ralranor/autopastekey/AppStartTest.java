package com.ralranor.autopastekey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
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
        assertEquals(true, main.get().isFinishing());
    }

    @Test
    public void enabledKeyboardShowsTheSevenFirstRunSentences() {
        TestSupport.setKeyboardEnabled(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        RecyclerView list = main.findViewById(R.id.rvList);
        assertEquals(7, list.getAdapter().getItemCount());
        TextView firstRow = list.getChildAt(0).findViewById(R.id.text);
        assertEquals("I MISS THE RAGE ⁉️", firstRow.getText().toString());
    }
}
