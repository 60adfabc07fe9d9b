/*
 * Abstract base implementing Strategy that adds no members of its own.
 */
package app.text2;

public abstract class AbstractStrategy implements Strategy {
}
