package app.ui;

import com.ralranor.autopastekey.activities.NewEditActivity;
import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.internal.ads.is;

public final class AdCallbackAdapter extends r4.r_2 {
   public final int kind;
   public final Object target;

   public AdCallbackAdapter(AbstractAdViewAdapter adapter, D4.q_2 listener) {
      this.kind = 1;
      super();
      this.target = listener;
   }

   public AdCallbackAdapter(NewEditActivity activity) {
      this.kind = 0;
      super();
      this.target = activity;
   }

   /**
    * Kind 0 saves and finishes the edit screen only if its ad was shown; kind 1 forwards to d on
    * the listener.
    */
   @Override
   public final void a() {
      switch(this.kind) {
         case 0:
            NewEditActivity activity = (NewEditActivity)this.target;
            if (activity.adShown) {
               activity.saveAndFinish();
               return;
            }
            break;
         default:
            ((is)((D4.q_2)this.target)).d();
      }

   }

   /**
    * Only kind 1 forwards, to o; kind 0 ignores this event.
    */
   @Override
   public void e() {
      switch(this.kind) {
         case 1:
            ((is)((D4.q_2)this.target)).o();
         default:
      }
   }
}
