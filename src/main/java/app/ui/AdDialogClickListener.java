package app.ui;

import android.content.DialogInterface;

import com.ralranor.autopastekey.activities.MainActivity;
import com.google.android.gms.internal.ads.hc;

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
      hc ad = activity.loadedAd;
      // The click does nothing until an ad has loaded.
      if (ad != null) {
         AdShowCallback callback = new AdShowCallback(activity, this.adIndex);
         // The callback carrying adIndex is attached before b is called on the ad.
         ad.c.E = callback;
         ad.b(activity, new ActivityListener(activity));
      }
   }
}
