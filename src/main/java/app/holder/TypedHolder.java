/*
 * Holds a 256-entry int table, an initialized flag, six int cursors and a provider chosen by kind:
 * 1 makes an Eo, and any other value makes an r_2.
 */
package app.holder;

import R1.r_2;

import com.google.android.gms.internal.ads.Eo;

public final class TypedHolder {
   public boolean initialized;
   public final int[] table;
   public int cursorA;
   public int cursorB;
   public int cursorC;
   public int cursorD;
   public int cursorE;
   public int cursorF;
   public final Object provider;

   public TypedHolder(int kind) {
      // Neither branch touches the cursors or the flag, so they keep their defaults of 0 and
      // false.
      switch(kind) {
         case 1:
            Eo adsProvider = new Eo();
            this.provider = adsProvider;
            this.table = new int[256];
            break;
         default:
            r_2 helper = new r_2();
            this.provider = helper;
            this.table = new int[256];
      }

   }
}
