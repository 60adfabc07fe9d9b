/*
 * Joins a list of predicates with logical AND. Equality and hashing follow the list, and toString
 * prints Predicates.and(...) with the items separated by commas.
 */
package app.text2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class AllPredicate implements Predicate, Serializable {
   public final List predicates;

   public AllPredicate(List predicates) {
      this.predicates = predicates;
   }

   @Override
   public final boolean apply(Object value) {
      // Stops at the first predicate that rejects the value, so an empty list accepts everything.
      for(int index = 0; index < this.predicates.size(); ++index) {
         if (!((Predicate)this.predicates.get(index)).apply(value)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final boolean equals(Object object) {
      if (object instanceof AllPredicate) {
         AllPredicate other = (AllPredicate)object;
         return this.predicates.equals(other.predicates);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Offsets the list's hash by a constant, so two lists that are equal under equals still hash
      // alike.
      return this.predicates.hashCode() + 306654252;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("Predicates.and(");
      Iterator iterator = this.predicates.iterator();
      boolean first = true;

      while(iterator.hasNext()) {
         Object item = iterator.next();
         // The comma goes before every item except the first, so items a and b print as
         // Predicates.and(a,b).
         if (!first) {
            builder.append(',');
         }

         builder.append(item);
         first = false;
      }

      return builder.append(')').toString();
   }
}
