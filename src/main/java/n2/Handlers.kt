package n2

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ralranor.autopastekey.R
import com.ralranor.autopastekey.activities.NewEditActivity
import com.ralranor.autopastekey.ads.TemplateView
import editstate.EditState
import touch.ItemClicks

/** Kind 0: a tapped row opens the edit screen on it. Kind 1: a loaded native ad goes into the template. */
class ClickHandler(val activity: Activity, val kind: Int) :
    ItemClicks.OnItemClickListener, NativeAd.OnNativeAdLoadedListener {
    override fun onItemClicked(position: Int) {
        EditState.selectedPosition = position
        activity.startActivity(Intent(activity, NewEditActivity::class.java))
    }

    override fun onNativeAdLoaded(ad: NativeAd) {
        activity.findViewById<TemplateView>(R.id.my_template).setNativeAd(ad)
    }
}

/** The + button: opens the edit screen empty. */
class AddSentenceListener(val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        EditState.selectedPosition = null
        activity.startActivity(Intent(activity, NewEditActivity::class.java))
    }
}

/** Reports the outcome of a remote config fetch and activate. */
class ConfigListener(val config: FirebaseRemoteConfig, val kind: Int) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) Log.d("RemoteConfig", "Config params updated: ${task.result}")
    }
}
