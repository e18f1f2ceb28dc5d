package com.google.common.collect

/** An ImmutableList builder, as the merged queue-update runnable (c1_2 kind 0) names it. */
typealias j0_2 = ImmutableList.Builder<Any>
