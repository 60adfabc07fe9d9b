/*
 * Button handler for SetupActivity: mode 0 calls showSetupComplete, and any other mode starts the
 * system input-method settings screen through the INPUT_METHOD_SETTINGS intent action.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.ralranor.autopastekey.activities.SetupActivity;

public final class SetupClickListener implements View.OnClickListener {
   public final SetupActivity activity;
   public final int mode;

   public SetupClickListener(SetupActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      SetupActivity activity = this.activity;
      switch(this.mode) {
         case 0:
            activity.showSetupComplete();
            break;
         default:
            activity.startActivity(new Intent("android.settings.INPUT_METHOD_SETTINGS"));
      }

   }
}
