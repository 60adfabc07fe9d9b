package app.ui;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
   public final int kind;

   public DialogClickListener(int kind) {
      this.kind = kind;
   }

   /**
    * Neither kind acts on the click: the dialog closes by itself.
    */
   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
