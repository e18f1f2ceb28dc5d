/*
 * Minimal ViewDataBinding for layouts without variables. dirtyFlags tracks whether a rebind is
 * pending; it starts at -1, so a new binding reports pending work until executeBindings clears it
 * to 0.
 */
package binding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBindings

/**
 * The data binding of an activity layout without variables, as the generated classes are; the root
 * is tagged with its binding.
 */
abstract class BaseBinding(root: View) : ViewDataBinding(null as DataBindingComponent?, root, 0) {
    @JvmField
    var dirtyFlags = -1L

    init {
        // Tagging the root lets the data-binding lookup find this binding from the view.
        setRootTag(root)
    }

    fun bindLifecycleOwner(owner: LifecycleOwner) = setLifecycleOwner(owner)

    /**
     * There are no observable fields, so no change ever calls for a rebind.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    /**
     * Returns true for every id, telling callers the variable was accepted, though nothing stores
     * it.
     */
    override fun setVariable(variableId: Int, variable: Any?) = true

    override fun executeBindings() = synchronized(this) { dirtyFlags = 0L }

    override fun invalidateAll() {
        // A nonzero value marks work as pending before requestRebind schedules a pass.
        synchronized(this) { dirtyFlags = 1L }
        requestRebind()
    }

    /**
     * Reads the flag under the same lock that executeBindings and invalidateAll write it under.
     */
    override fun hasPendingBindings() = synchronized(this) { dirtyFlags != 0L }
}

/** The view [id] below this root, as a generated bind() finds it; a missing view throws. */
fun <T : View> View.requiredView(id: Int): T = ViewBindings.findChildViewById(this, id)
    ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
