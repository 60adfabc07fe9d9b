/*
 * Ad load listener that takes no action on success or failure, whatever kind it was built with.
 */
package app.ui;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdEventListener extends AdListener {
   public final int kind;

   public AdEventListener(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onAdFailedToLoad(LoadAdError error) {
   }

   @Override
   public final void onAdLoaded() {
   }
}
