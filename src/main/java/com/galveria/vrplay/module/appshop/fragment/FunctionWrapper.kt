/*
 * Adapts a Kotlin function to MultiStateContainer's OnNotifyListener, so a lambda can be
 * registered as a state-page callback. onNotify simply invokes the wrapped function. Equality and
 * hash code follow that function, so two wrappers around the same lambda compare equal.
 */
package com.galveria.vrplay.module.appshop.fragment

import kotlin.jvm.internal.FunctionAdapter
import com.zy.multistatepage.MultiState
import com.zy.multistatepage.MultiStateContainer

class FunctionWrapper<BaseStatePage : MultiState>(
    val kind: Int,
    function: Function1<BaseStatePage, Unit>
) : FunctionAdapter, MultiStateContainer.OnNotifyListener<BaseStatePage> {

    val function: Function1<BaseStatePage, Unit> = function

    /**
     * The flag is ignored; this constructor only reorders the arguments.
     */
    constructor(function: Function1<BaseStatePage, Unit>, kind: Int, flag: Boolean) : this(kind, function)

    operator fun invoke(p: BaseStatePage) {
        this.function.invoke(p)
    }

    override fun onNotify(multiState: BaseStatePage) = invoke(multiState)

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        return other is FunctionWrapper<*> && other is FunctionAdapter && (function == other.getFunctionDelegate())
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
