/*
 * Abstract Strategy base that is also Serializable and adds no members.
 */
package app.text2;

import java.io.Serializable;

public abstract class SerializableStrategy implements Strategy, Serializable {
}
