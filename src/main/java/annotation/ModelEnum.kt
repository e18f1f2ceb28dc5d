package annotation

/** Marks the app's model enums (kept by the shrinker). */
annotation class ModelEnum
