/*
 * Character filter that rejects every character, shared as INSTANCE. Its indexOf makes the same
 * call on start and length as the base method, then returns -1 without scanning.
 */
package app.text2;

public final class NoneCharFilter extends CharFilter {
   public static final NoneCharFilter INSTANCE = new NoneCharFilter();
   public final String description = "CharMatcher.none()";

   @Override
   public final int indexOf(int start, CharSequence sequence) {
      android.support.v4.media.session.b_2.o(start, sequence.length());
      return -1;
   }

   @Override
   public final boolean matches(char c) {
      return false;
   }

   @Override
   public final String toString() {
      return this.description;
   }
}
