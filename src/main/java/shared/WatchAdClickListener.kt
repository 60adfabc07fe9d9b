package shared

import android.content.DialogInterface
import app.ui.AdCallbackAdapter
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.ralranor.autopastekey.activities.NewEditActivity

/** Watch Ad on the edit screen: shows the loaded ad; the save follows once it is watched. */
class WatchAdClickListener(val activity: NewEditActivity, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val ad = activity.interstitialAd ?: return activity.saveAndFinish()
        ad.fullScreenContentCallback = AdCallbackAdapter(activity)
        ad.show(activity, OnUserEarnedRewardListener { activity.adShown = true })
    }
}
