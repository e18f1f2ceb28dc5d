package util

/** True when the value is null. */
fun Any?.isNull() = this == null
