/*
 * Chainable wrapper over Guava's ImmutableSet builder.
 */
package com.google.common.collect

/** An ImmutableSet builder of expected [size] (ClickDispatcher kind 20): I_2 adds, G adds all, J builds. */
class x0_2<E : Any>(size: Int) {
    /**
     * size only presizes the builder, so adding more elements still works.
     */
    private val builder = ImmutableSet.builderWithExpectedSize<E>(size)
    @JvmField val d: Array<Any?>? = null

    /**
     * The set drops duplicates, and apply returns this for chaining.
     */
    fun I_2(element: E) = apply { builder.add(element) }

    fun G(elements: Iterable<E>) = apply { builder.addAll(elements) }

    /**
     * The built set iterates in first-insertion order.
     */
    fun J(): ImmutableSet<E> = builder.build()
}
