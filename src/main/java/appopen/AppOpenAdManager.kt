package appopen

/** Held by the application for app-open ads; kind is carried as given. */
class AppOpenAdManager(val kind: Int)
