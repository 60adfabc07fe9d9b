/*
 * Robolectric tests for paid and ad-supported behaviour: SDK start-up, the Adapty paywall and
 * purchases, banner and interstitial ads, the watch-ad flows between the main screen and the
 * editor, remote-config caching and analytics events. `main` starts a returning user with one
 * saved row and the launch paywall already counted as shown, and `paywall` opens PaywallActivity
 * for a placement. Purchases succeed only after the test installs a store callback through
 * Adapty.setStore that returns true; a successful purchase flips ProfileStore.isPremium, which
 * hides ads on the main screen's next resume and drops them in the editor. Library results are
 * checked through ShadowLog entries and toasts.
 */
package com.ralranor.autopastekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;
import app.ui.AdDialogClickListener;
import com.adapty.Adapty;
import com.google.android.gms.ads.AdView;
import com.ralranor.autopastekey.activities.MainActivity;
import com.ralranor.autopastekey.activities.NewEditActivity;
import com.ralranor.autopastekey.activities.PaywallActivity;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import profile.ProfileStore;

@RunWith(RobolectricTestRunner.class)
public class PremiumAdsTest {
    @Before
    public void setUp() {
        TestSupport.freshProcess();
        TestSupport.setKeyboardEnabled(true);
    }

    /**
     * Collects the messages logged under one tag, in logging order.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static PaywallActivity paywall(String placement) {
        Intent intent = new Intent(TestSupport.context(), PaywallActivity.class).putExtra("extra_placement", placement);
        PaywallActivity activity = Robolectric.buildActivity(PaywallActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Looks through the children of the view inside the paywall container for a button with
     * exactly this label, and fails the test if none matches.
     */
    private static Button button(PaywallActivity activity, String text) {
        ViewGroup paywallView = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.paywall)).getChildAt(0);
        for (int i = 0; i < paywallView.getChildCount(); i++) {
            Button button = (Button) paywallView.getChildAt(i);
            if (button.getText().toString().equals(text)) return button;
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Same start-up as a returning user, with one saved row "a"; paywallShownOnLaunch is set
     * before start so no ON_LAUNCH paywall is opened.
     */
    private static ActivityController<MainActivity> main() {
        TestSupport.prefs().edit().putBoolean("hasOpened", true).putString("savedText", "[\"a\"]").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        controller.get().paywallShownOnLaunch = true;
        controller.start().resume().visible();
        TestSupport.idle();
        return controller;
    }

    @Test
    public void applicationStartInitialisesAdsAndObservesTheProcess() {
        // Running the androidx startup provider starts the application-level initialisers, so the
        // ads SDK logs readiness and the process lifecycle follows the activity up to RESUMED.
        Robolectric.setupContentProvider(InitializationProvider.class);
        Robolectric.buildActivity(PaywallActivity.class).setup();
        assertTrue(logs("AdsCallback").get(0).startsWith("Ad adapters ready"));
        assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        assertFalse(ProfileStore.isPremium());
    }

    @Test
    public void paywallShowsItsPlacementFallsBackToDefaultAndFailsWithoutOne() {
        PaywallActivity onLaunch = paywall("ON_LAUNCH");
        // Once the placement has loaded, the loading dialog is closed and a buy button is shown
        // for its product.
        assertFalse(onLaunch.loadingDialog.isShowing());
        assertNotNull(button(onLaunch, "Buy premium_lifetime"));
        assertFalse(onLaunch.isFinishing());

        // With the "default" placement removed, the DEFAULT paywall cannot load, shows a toast and
        // finishes.
        Adapty.getPlacements().remove("default");
        PaywallActivity failed = paywall("DEFAULT");
        assertEquals("Failed to load paywall", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }

    @Test
    public void unpaidPurchaseAndRestoreLeaveTheUserFree() {
        PaywallActivity activity = paywall("DEFAULT");
        // Without a paying store, neither buying nor restoring grants premium, and the paywall
        // stays open.
        button(activity, "Buy premium_lifetime").performClick();
        button(activity, "Restore").performClick();
        assertFalse(activity.isFinishing());
        assertFalse(ProfileStore.isPremium());
    }

    @Test
    public void paidPurchaseMakesTheUserPremiumEverywhere() {
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adContainer).getVisibility());

        // A store that reports every product as paid makes the purchase succeed.
        Adapty.setStore(product -> true);
        PaywallActivity activity = paywall("DEFAULT");
        button(activity, "Buy premium_lifetime").performClick();
        assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(ProfileStore.isPremium());

        // Premium is picked up on resume: the ad container is hidden and the banner dropped.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.adContainer).getVisibility());
        assertNull(main.adView);
        // For a premium user the paywall menu item only shows a toast.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.rateMenu));
        assertEquals("You are already a premium user!", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.fab).performClick();
        NewEditActivity edit = Robolectric.buildActivity(NewEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // No interstitial is loaded for premium users.
        assertNull(edit.interstitialAd);
        ((AppCompatEditText) edit.findViewById(R.id.edit_text)).setText("saved");
        // With a save already pending, saving finishes the editor straight away without showing an
        // ad.
        edit.hasPendingSave = true;
        edit.findViewById(R.id.save_button).performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void bannerAndRewardedAdLoadAfterConsentAndGoWithTheScreen() {
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        FrameLayout container = main.findViewById(R.id.adContainer);
        // The banner is added as the container's first child and kept in adView.
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(main.adView, banner);
        assertTrue(banner.getChildCount() > 0);
        assertNotNull(main.interstitialAd);
        // The banner follows the activity: paused with it, and emptied when the activity is
        // destroyed.
        controller.pause();
        assertTrue(banner.isPaused());
        controller.stop().destroy();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void watchAdGatesGoStraightThroughWithTheRemoteFlagsOff() {
        MainActivity main = main().get();
        // With the remote gating flags off, the add button opens the editor directly even though
        // an ad is loaded.
        assertNotNull(main.interstitialAd);
        main.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewEditActivity.class.getName(), next.getComponent().getClassName());

        NewEditActivity edit = Robolectric.buildActivity(NewEditActivity.class, next).setup().get();
        assertNotNull(edit.interstitialAd);
        edit.findViewById(R.id.emojify_button).performClick();
        ((AppCompatEditText) edit.findViewById(R.id.edit_text)).setText("emojified");
        edit.findViewById(R.id.save_button).performClick();
        assertTrue(edit.isFinishing());
        // Emojify and save also skip the ad, and the new text is appended after "a".
        assertEquals("[\"a\",\"emojified\"]", TestSupport.prefs().getString("savedText", ""));
    }

    @Test
    public void watchingTheAdOpensTheEditorAndSavesAfterTheAd() {
        MainActivity main = main().get();
        // Choosing to watch the ad opens the editor and clears adLoaded, so the same ad is not
        // offered again.
        new AdDialogClickListener(main, 0).onClick(null, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewEditActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(main.adLoaded);

        NewEditActivity edit = Robolectric.buildActivity(NewEditActivity.class, next).setup().get();
        ((AppCompatEditText) edit.findViewById(R.id.edit_text)).setText("after ad");
        // Finishing the ad in the editor marks it shown and saves; the text replaces the only row
        // "a", which shows that the editor was opened on row 0.
        new shared.WatchAdClickListener(edit, 22).onClick(null, 0);
        assertTrue(edit.adShown);
        assertEquals("[\"after ad\"]", TestSupport.prefs().getString("savedText", ""));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void remoteConfigIsFetchedAtMostHourlyAndPressesAreLogged() {
        main();
        // Advances the clock just past one hour so the cached config from the first start has
        // expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3601));
        ShadowLog.clear();
        // Of the next two starts, the first fetches again and the second reuses that fetch.
        main();
        main();
        assertEquals(List.of("Fetching config", "Using cached config"), logs("FirebaseRemoteConfig"));
        assertTrue(logs("RemoteConfig").contains("Config params updated: false"));

        MainActivity main = main().get();
        main.findViewById(R.id.fab).performClick();
        NewEditActivity edit = Robolectric.buildActivity(NewEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.emojify_button).performClick();
        ((AppCompatEditText) edit.findViewById(R.id.edit_text)).setText("x");
        edit.findViewById(R.id.save_button).performClick();
        // Analytics events are logged in order of the presses: emojify first, then save.
        List<String> events = logs("FA");
        assertTrue(events.get(0).startsWith("Logging event: emojify_pressed"));
        assertTrue(events.get(1).startsWith("Logging event: save_pressed"));
    }
}
