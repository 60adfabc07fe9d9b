package app.ui;

import android.content.DialogInterface;

import com.ralranor.autopastekey.activities.MainActivity;
import com.ralranor.autopastekey.activities.NewEditActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
   public final int kind;

   public DialogClickListener(int kind) {
      this.kind = kind;
   }

   /**
    * Neither kind acts on the click: kind 0 reads a MainActivity field, and any other kind reads a
    * NewEditActivity field.
    */
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.kind) {
         case 0:
            int ignoredMain = MainActivity.defaultValue;
            break;
         default:
            int ignoredEdit = NewEditActivity.ZERO;
      }

   }
}
