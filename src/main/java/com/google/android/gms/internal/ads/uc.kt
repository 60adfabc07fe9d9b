package com.google.android.gms.internal.ads

/**
 * One row of the keyboard's settings: F its type, G its title, H its preference key, I its
 * description; kind is carried as given.
 */
open class uc(
    @JvmField val F: Any,
    @JvmField val G: Any,
    @JvmField val H: Any,
    @JvmField val I: Any,
    @JvmField val kind: Int
)
