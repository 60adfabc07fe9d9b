package app.settings.ui

/**
 * One row of the keyboard's settings: its type, title, preference key and description; kind is
 * carried as given.
 */
open class SettingItem(
    @JvmField val type: SettingType,
    @JvmField val title: String,
    @JvmField val key: String,
    @JvmField val description: String,
    @JvmField val kind: Int
)
