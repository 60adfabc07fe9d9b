package app.ui;

public final class AdEventListener extends r4.b_2 {
   public final int kind;

   public AdEventListener(int kind) {
      this.kind = kind;
   }

   /**
    * Both callbacks ignore their events, and kind is not read here.
    */
   @Override
   public final void f(r4.i_2 error) {
   }

   @Override
   public final void h() {
   }
}
