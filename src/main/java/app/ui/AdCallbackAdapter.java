/*
 * Full-screen ad callback tied to a NewEditActivity that reacts only when the ad is dismissed;
 * every other callback keeps the superclass behaviour.
 */
package app.ui;

import com.ralranor.autopastekey.activities.NewEditActivity;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdCallbackAdapter extends FullScreenContentCallback {
   public final int kind;
   public final Object target;

   public AdCallbackAdapter(NewEditActivity activity) {
      super();
      this.kind = 0;
      // The activity is stored as Object and cast back to NewEditActivity when the dismissal
      // arrives.
      this.target = activity;
   }

   /**
    * Kind 0 saves and finishes the edit screen only if its ad was shown.
    */
   @Override
   public final void onAdDismissedFullScreenContent() {
      switch(this.kind) {
         case 0:
            NewEditActivity activity = (NewEditActivity)this.target;
            if (activity.adShown) {
               activity.saveAndFinish();
               return;
            }
            break;
         default:
      }

   }
}
