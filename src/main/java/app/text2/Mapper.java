/*
 * Contract for mapping one object to another, with equals redeclared.
 */
package app.text2;

public interface Mapper {
   Object apply(Object input);

   @Override
   boolean equals(Object other);
}
