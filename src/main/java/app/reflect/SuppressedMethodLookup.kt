/*
 * Looks up Throwable's public one-argument addSuppressed method once by reflection; the field
 * stays null if none matches.
 */
package app.reflect

import java.lang.reflect.Method

// Класс для хранения методов Throwable
object SuppressedMethodLookup {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        addSuppressedMethod = methods.find { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }
    }
}
