/*
 * Base for single-character predicates: subclasses supply matches, apply unboxes a Character into
 * it, and indexOf returns the first matching index at or after start, or -1.
 */
package app.text2;

public abstract class CharFilter implements Predicate {
   @Override
   public final boolean apply(Object value) {
      return this.matches(((Character)value).charValue());
   }

   public int indexOf(int start, CharSequence sequence) {
      int length = sequence.length();
      android.support.v4.media.session.b_2.o(start, length);

      for(int index = start; index < length; ++index) {
         if (this.matches(sequence.charAt(index))) {
            return index;
         }
      }

      return -1;
   }

   public abstract boolean matches(char c);
}
