/*
 * Runs the app under Robolectric as a device would and prints what its screen shows, instead of
 * asserting anything. Both entry points call launch. launch sets the keyboard's enabled state from
 * the keyboard system property, resolves the package's launcher activity from the manifest, starts
 * it and follows one hand-off. app then prints the visible texts of the view tree. keyboard builds
 * the keyboard service, binds its input view to a plain text field and prints each row of the
 * clipboard list.
 */
package com.ralranor.autopastekey;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.ralranor.autopastekey.services.PasteKeyboardIME;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Starts the app as Android does and prints what its screen shows (README):
 * {@code -Dtest=Start#app} the launcher, {@code -Dtest=Start#keyboard} the keyboard in a text field.
 * {@code -Dkeyboard=enabled} starts with Paste Keyboard enabled in Android's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class Start {
    @Test
    public void app() {
        print(launch());
    }

    @Test
    public void keyboard() {
        // The app is launched first so the keyboard starts after the app has opened once, as it
        // would on a device.
        launch();
        PasteKeyboardIME ime = Robolectric.buildService(PasteKeyboardIME.class).create().get();
        View input = ime.onCreateInputView();
        EditText field = new EditText(TestSupport.context());
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        // EditText fills info with its input options and returns a connection to itself, so text
        // the keyboard commits goes into field.
        InputConnection connection = field.onCreateInputConnection(info);
        TestSupport.startInput(ime, input, connection, info);
        System.out.println("== Keyboard rows");
        ViewGroup rows = input.findViewById(R.id.clipboard);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("  " + ((TextView) rows.getChildAt(i).findViewById(R.id.text)).getText());
        }
    }

    /** The application from the manifest, then the launcher activity and whatever it hands on to. */
    private static Activity launch() {
        // Only the exact value "enabled" enables the keyboard. An absent or different property
        // leaves it disabled.
        TestSupport.setKeyboardEnabled("enabled".equals(System.getProperty("keyboard")));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(TestSupport.context().getPackageName());
        ResolveInfo info = TestSupport.context().getPackageManager().resolveActivity(launcher, 0);
        Activity activity = start(info.activityInfo.name, launcher);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // Only one hop is followed. If the launcher activity finished and started another, that
        // one is started with the intent it was given. An activity that started another without
        // finishing is itself returned.
        return activity.isFinishing() && next != null ? start(next.getComponent().getClassName(), next) : activity;
    }

    private static Activity start(String className, Intent intent) {
        try {
            // setup runs create, start, postCreate, resume and visible. asSubclass rejects a class
            // name that is not an Activity.
            Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent)
                    .setup().get();
            TestSupport.idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        dump(activity.getWindow().getDecorView(), "  ");
    }

    private static void dump(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null) {
            System.out.println(indent + "[title] " + ((Toolbar) view).getTitle());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // A toolbar's children are not walked, so the title text view inside it is not printed a
        // second time after the [title] line. Buttons are TextViews, so their labels print as
        // plain lines.
        if (view instanceof ViewGroup && !(view instanceof Toolbar)) {
            ViewGroup group = (ViewGroup) view;
            // The same indent is passed down, so nested views print flat rather than indented by
            // depth.
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent);
        }
    }
}
