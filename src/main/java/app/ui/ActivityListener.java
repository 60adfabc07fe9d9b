package app.ui;

import com.ralranor.autopastekey.activities.MainActivity;
import com.google.android.gms.internal.ads.y9;

public final class ActivityListener implements X3.f_2, r4.l_2 {
   public final MainActivity activity;

   public ActivityListener(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Marks the activity's ad as loaded; the result object itself is not read.
    */
   @Override
   public void a(y9 result) {
      int ignored = MainActivity.defaultValue;
      this.activity.adLoaded = true;
   }

   /**
    * Opens the edit screen for this index.
    */
   @Override
   public void i(int value) {
      int ignored = MainActivity.defaultValue;
      Integer index = value;
      this.activity.openEditActivity(index);
   }
}
