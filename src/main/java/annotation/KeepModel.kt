package annotation

/** Marks the app's request models (kept by the shrinker). */
annotation class KeepModel
