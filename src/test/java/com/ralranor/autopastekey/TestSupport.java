/*
 * Static helpers that the Robolectric tests share. They reach the app's context and preferences,
 * stand in for Android's keyboard settings and input start, and undo static state between tests.
 * setKeyboardEnabled and freshProcess only change what later calls see, so they run before an
 * activity or service is built. startInput needs a keyboard whose input view already exists.
 */
package com.ralranor.autopastekey;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import androidx.test.core.app.ApplicationProvider;
import app.ui.SavedTexts;
import com.adapty.Adapty;
import com.adapty.models.AdaptyPaywallProduct;
import com.adapty.models.AdaptyProfile;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import com.ralranor.autopastekey.services.PasteKeyboardIME;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import editstate.EditState;
import java.util.ArrayList;
import java.util.Collections;
import profile.ProfileStore;

/** What the tests share: the app's storage, the keyboard's enabled state, and a clean start. */
public final class TestSupport {
    private TestSupport() {}

    public static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    public static android.app.Application application() {
        // This is the same object as context(), typed as Application for callers that need it.
        return ApplicationProvider.getApplicationContext();
    }

    public static SharedPreferences prefs() {
        // The tests read setup flags such as waitingUserInput from this private preferences file.
        return context().getSharedPreferences("com.app.paste.keyboard", Context.MODE_PRIVATE);
    }

    /** As Android's settings do when the user enables (or not) Paste Keyboard. */
    public static void setKeyboardEnabled(boolean enabled) {
        InputMethodManager imm = (InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE);
        // An empty list means disabled. When enabled, the list holds one entry naming this package
        // and the keyboard service class, and the shadow manager returns it as the enabled input
        // methods.
        shadowOf(imm).setEnabledInputMethodInfoList(enabled
                ? Collections.singletonList(new InputMethodInfo(context().getPackageName(),
                        "com.ralranor.autopastekey.services.PasteKeyboardIME", "Paste Keyboard", null))
                : new ArrayList<>());
    }

    /** Process-wide state that a fresh install does not have. */
    public static void freshProcess() {
        SavedTexts.items = new ArrayList<>();
        EditState.setSelectedPosition(null);
        ProfileStore.setLatestProfile(null);
        // The store never charges, so a purchase reports cancelled unless a test installs another
        // store.
        Adapty.setStore(product -> false);
        // profile is private in the Adapty object, so it is replaced through reflection with a
        // profile that has no access levels.
        ReflectionHelpers.setStaticField(Adapty.class, "profile", new AdaptyProfile(Collections.emptyMap()));
        // This puts the default placement back with its one lifetime product, in case a test
        // removed or changed it.
        Adapty.getPlacements().put("default",
                Collections.singletonList(new AdaptyPaywallProduct("premium_lifetime", "premium")));
    }

    /**
     * As Android does when a text field takes focus: the keyboard gets the field's connection, its
     * input view starts and is laid out.
     */
    public static void startInput(PasteKeyboardIME ime, View input, InputConnection connection, EditorInfo info) {
        // doStartInput is not public on InputMethodService, so it is called through reflection.
        // false means a fresh start rather than a restart.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, connection),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        ime.onStartInputView(info, false);
        // Fixed exact sizes of 1080 by 2000 pixels give the input view real bounds, so its lists
        // can lay out children before idle runs posted work.
        input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        input.layout(0, 0, 1080, 2000);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
