package callbacks

import android.app.Activity
import android.content.DialogInterface
import android.util.Log
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.settings.ui.SettingsAdapter
import app.ui.ActivityListener
import apputils.AppUtils
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.ump.ConsentInformation
import com.ralranor.autopastekey.activities.MainActivity
import com.ralranor.autopastekey.services.PasteKeyboardIME
import touch.ItemClicks

/** Keeps the keyboard above the navigation bar. */
class InsetsListener(val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(bars.left, 0, bars.right, bars.bottom)
        return insets
    }
}

/** A tap on a row of the keyboard's settings: the Rate Us row opens the store page. */
class SettingsListener(val kind: Int, val adapter: SettingsAdapter, val ime: PasteKeyboardIME) :
    ItemClicks.OnItemClickListener {
    override fun onItemClicked(position: Int) {
        if (adapter.items[position].key == "rate") AppUtils.rateApp(ime)
    }
}

/** The rating dialog's positive button: opens the store page. */
class RatingDialogListener(val activity: Activity, val kind: Int = 0) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AppUtils.rateApp(activity)
    }
}

/** Consent is up to date: start the ads if they may be requested. */
class ConsentSuccessListener(val kind: Int, val activity: MainActivity, val listener: ActivityListener) :
    ConsentInformation.OnConsentInfoUpdateSuccessListener {
    override fun onConsentInfoUpdateSuccess() {
        if (activity.googleMobileAdsConsentManager.consentInformation.canRequestAds()) activity.initAds()
    }
}

/** The ad SDK finished starting. */
class AdsCallback(val kind: Int) : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        Log.d("AdsCallback", "Ad adapters ready: ${status.adapterStatusMap.keys}")
    }
}
