/*
 * Dialog button handler that shows the main activity's rewarded ad. It wires in a
 * FullScreenAdCallback built with adIndex, plus an ActivityListener that receives the reward.
 */
package app.ui;

import android.content.DialogInterface;

import com.ralranor.autopastekey.activities.MainActivity;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class AdDialogClickListener implements DialogInterface.OnClickListener {
   public final MainActivity activity;
   public final Integer adIndex;

   public AdDialogClickListener(MainActivity activity, Integer adIndex) {
      this.activity = activity;
      this.adIndex = adIndex;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      MainActivity activity = this.activity;
      RewardedAd ad = activity.interstitialAd;
      // When interstitialAd is null, nothing is shown and no callback is attached.
      if (ad != null) {
         FullScreenAdCallback callback = new FullScreenAdCallback(activity, this.adIndex);
         // The callback carrying adIndex is attached before the ad is shown.
         ad.setFullScreenContentCallback(callback);
         ad.show(activity, new ActivityListener(activity));
      }
   }
}
