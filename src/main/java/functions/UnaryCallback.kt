/*
 * A one-method callback from any value to any value, usable as a lambda.
 */
package functions

fun interface UnaryCallback {
    fun invoke(input: Any): Any
}
