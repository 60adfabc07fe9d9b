/*
 * Coroutine body that runs a setup sequence on the manager from D0_2.p() for MainActivity, then
 * posts a task to the UI thread. invoke builds a fresh copy bound to the given continuation and
 * runs invokeSuspend at once.
 */
package app.ui;

import android.app.Activity;
import android.os.RemoteException;

import com.ralranor.autopastekey.activities.MainActivity;
import com.google.android.gms.internal.ads.I6_2;
import com.google.android.gms.internal.ads.Ol;
import com.google.android.gms.internal.ads.P9;
import com.google.android.gms.internal.ads.g7_2;

import java.util.ArrayList;

import k7.y_2;

import kotlin.jvm.functions.Function2;

import x4.C0_2;
import x4.D0_2;
import x4.a0_2;

public final class MobileAdsInitializer extends U6.j implements Function2 {
   public final MainActivity activity;

   public MobileAdsInitializer(MainActivity activity, S6.d_2 continuation) {
      super(2, continuation);
      this.activity = activity;
   }

   @Override
   public final S6.d_2 create(Object value, S6.d_2 continuation) {
      return new MobileAdsInitializer(this.activity, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      return ((MobileAdsInitializer)this.create((y_2)scope, (S6.d_2)continuation)).invokeSuspend(N6.n_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      t7.a_2.P(result);
      MainActivity activity = this.activity;
      r1.g_2 callback = new r1.g_2();
      D0_2 manager = D0_2.p();
      // Registers the callback and starts initialization only once
      initialization: {
         // Under the lock in manager.a, one of three things happens. If flag b is already set, the
         // callback is only queued in list e. If flag c is set, n() runs instead. Otherwise b is
         // set, the callback is queued, and only this path goes on to the setup below. While b
         // stays set, later runs take the first branch.
         synchronized(manager.a) {
            if (manager.b) {
               ((ArrayList)manager.e).add(callback);
               break initialization;
            }

            if (manager.c) {
               manager.n();
               break initialization;
            }

            manager.b = true;
            ((ArrayList)manager.e).add(callback);
         }

         if (activity == null) {
            throw new IllegalArgumentException("Context cannot be null.");
         } else {
            // The setup calls run under a second lock, manager.d. A RemoteException from them is
            // caught, so the thread choice below still happens.
            synchronized(manager.d) {
               boolean onSecondaryExecutor;
               chooseExecutor: {
                  try {
                     manager.k(activity);
                     ((a0_2)manager.f).L3(new Ol(manager, 1));
                     ((a0_2)manager.f).S2(new P9());
                     ((r4.n_2)manager.g).getClass();
                     ((r4.n_2)manager.g).getClass();
                  } catch (RemoteException e) {
                     B4.j.j(5);
                  }

                  I6_2.a(activity);
                  // When g7_2.a and the I6_2.ja setting both yield true, a C0_2 task goes to
                  // executor B4.c_2.a. Failing that, when g7_2.b and ja both do, it goes to
                  // B4.c_2.b. Otherwise manager.z(activity) runs on the calling thread.
                  if ((Boolean)g7_2.a.t()) {
                     if ((Boolean)x4.r_2.d.c.a(I6_2.ja)) {
                        onSecondaryExecutor = false;
                        break chooseExecutor;
                     }
                  }

                  if ((Boolean)g7_2.b.t()) {
                     if ((Boolean)x4.r_2.d.c.a(I6_2.ja)) {
                        onSecondaryExecutor = true;
                        break chooseExecutor;
                     }
                  }

                  B4.j.d("Initializing on calling thread");
                  manager.z(activity);
                  break initialization;
               }

               if (onSecondaryExecutor) {
                  B4.c_2.b.execute(new C0_2(manager, activity, 1));
                  break initialization;
               }

               B4.j.d("Initializing on bg thread");
               B4.c_2.a.execute(new C0_2(manager, activity, 0));
            }
         }
      }

      // Every path that doesn't throw reaches this point, including the queue-only and n()
      // branches, so each run posts the UI-thread task.
      Activity hostActivity = this.activity;
      hostActivity.runOnUiThread(new A0.m_2(hostActivity, 4));
      return N6.n_2.a;
   }
}
