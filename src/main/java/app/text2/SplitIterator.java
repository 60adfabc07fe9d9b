/*
 * Splits a character sequence lazily into trimmed string pieces. hasNext finds the next separator
 * with the filter from separatorFactory, trims characters accepted by matcher off both ends of the
 * piece, and caches it in next. next() then hands that piece out and resets state. offset holds
 * where the next search starts, or -1 once the input is used up.
 */
package app.text2;

import A4.y_2;

import E.F_2;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SplitIterator implements Iterator {
   public final CharFilter matcher;
   public String next;
   public final boolean omitEmpty;
   public int offset;
   public final y_2 separatorFactory;
   public final CharSequence sequence;
   public int state;
   public int limit;

   public SplitIterator(y_2 separatorFactory, F_2 controller, CharSequence sequence) {
      this.separatorFactory = separatorFactory;
      // Starts in the same state that next() leaves behind, so the first hasNext computes a piece.
      this.state = 2;
      this.offset = 0;
      this.matcher = (CharFilter)controller.F;
      // Always false, so empty pieces are returned rather than skipped: splitting "a," on ','
      // yields "a" and then "".
      this.omitEmpty = false;
      this.limit = controller.E;
      this.sequence = sequence;
   }

   @Override
   public final boolean hasNext() {
      // State 4 is held only while a piece is being computed, so meeting it here means an earlier
      // computation threw or hasNext was re-entered.
      if (this.state == 4) {
         throw new IllegalStateException();
      } else if (y.i_2.d(this.state) != 0) {
         if (y.i_2.d(this.state) == 2) {
            return false;
         } else {
            String result;
            result = null;
            this.state = 4;
            int start = this.offset;

            // Finds the next separator and trims the piece before it
            search:
            while(true) {
               while(true) {
                  if (this.offset == -1) {
                     this.state = 3;
                     break search;
                  }

                  CharFilter separator = (CharFilter)this.separatorFactory.F;
                  int next = separator.indexOf(this.offset, this.sequence);
                  if (next == -1) {
                     next = this.sequence.length();
                     this.offset = -1;
                  } else {
                     this.offset = next + 1;
                  }

                  // If the offset lands back on the piece's start, no progress was made: the
                  // offset moves one character on, or ends once it passes the length, and the
                  // search repeats.
                  if (this.offset == start) {
                     this.offset = this.offset + 1;
                     if (this.offset > this.sequence.length()) {
                        this.offset = -1;
                     }
                  } else {
                     for(; start < next && this.matcher.matches(this.sequence.charAt(start)); ++start) {
                     }

                     for(; next > start && this.matcher.matches(this.sequence.charAt(next - 1)); --next) {
                     }

                     if (this.omitEmpty && start == next) {
                        start = this.offset;
                     } else {
                        // A limit of 1 makes this the final piece, running to the end of the input
                        // with separators included and trimmed at the end again. With limit 2,
                        // "a,b,c" gives "a" and then "b,c". A limit of 0 or less only decreases,
                        // so it never reaches 1.
                        if (this.limit == 1) {
                            next = this.sequence.length();
                            this.offset = -1;

                           for(; next > start && this.matcher.matches(this.sequence.charAt(next - 1)); --next) {
                           }
                        } else {
                            --this.limit;
                        }

                        result = this.sequence.subSequence(start, next).toString();
                        break search;
                     }
                  }
               }
            }

            this.next = result;
            if (this.state != 3) {
               this.state = 1;
               return true;
            } else {
               return false;
            }
         }
      } else {
         return true;
      }
   }

   @Override
   public final Object next() {
      if (this.hasNext()) {
         this.state = 2;
         String result = this.next;
         this.next = null;
         return result;
      } else {
         throw new NoSuchElementException();
      }
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException();
   }
}
