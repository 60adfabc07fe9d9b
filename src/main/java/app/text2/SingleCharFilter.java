package app.text2;

public final class SingleCharFilter extends CharFilter {
   public final char character;

   public SingleCharFilter(char character) {
      this.character = character;
   }

   @Override
   public final boolean matches(char c) {
      return c == this.character;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("CharMatcher.is('");
      char value = this.character;
      char[] escape = new char[]{'\\', 'u', '\u0000', '\u0000', '\u0000', '\u0000'};

      // Writes the character as a four-digit hex escape
      int index;
      for(index = 0; index < 4; ++index) {
         escape[5 - index] = "0123456789ABCDEF".charAt(value & 15);
         value >>= 4;
      }

      StringBuilder result = builder.append(String.copyValueOf(escape));
      result.append("')");

      return result.toString();
   }
}
