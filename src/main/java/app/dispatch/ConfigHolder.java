/*
 * Holds one static ComposableBlock built once from ContentLambda.INSTANCE.
 */
package app.dispatch;

import compose.ComposableBlock;

public abstract class ConfigHolder
{

    public static final ComposableBlock settings = new ComposableBlock(-1759434350, ContentLambda.INSTANCE, false);
}
