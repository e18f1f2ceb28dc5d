/*
 * Reads, writes and invokes members by name, searching the receiver's class and then each
 * superclass, with access checks switched off. A name found nowhere throws NoSuchElementException.
 */
package util

/**
 * Private members of library classes that the merged library branches read; no
 * public API holds them, so they are reached by name.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Any.privateField(name: String): T = javaClass.findField(name).get(this) as T

fun Any.setPrivateField(name: String, value: Any?) = javaClass.findField(name).set(this, value)

/**
 * Matches by name alone, so the first overload found is invoked whatever the arguments are.
 */
fun Any.callPrivate(name: String, vararg args: Any?): Any? =
    generateSequence<Class<*>>(javaClass) { it.superclass }.flatMap { it.declaredMethods.asSequence() }
        .first { it.name == name }.apply { isAccessible = true }.invoke(this, *args)

private fun Class<*>.findField(name: String) = generateSequence(this) { it.superclass }
    .firstNotNullOf { runCatching { it.getDeclaredField(name) }.getOrNull() }.apply { isAccessible = true }
