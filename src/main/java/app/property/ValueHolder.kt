/*
 * Holds one mutable value, with a kind code that picks how the value is set up and printed. Kind 3
 * stores an accessibility node-provider bridge chosen by SDK level, kind 4 stores a plain object
 * usable as a lock, and kind 2 (from ofCollection) stores a CollectionInfo. The class also acts as
 * a Flow that emits the current value once for each collector.
 */
package app.property

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat as NodeInfo
import accessibility.NodeProviderBridge
import accessibility.NodeProviderBridgeApi26
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityNodeInfo
import callbacks.MessageCallback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.PropertyReference as PropertyRef

open class ValueHolder(
    var value: Any?,
    val kind: Int,
) : Flow<Any?> {

    constructor(kind: Int) : this(null, kind) {
        when (kind) {
            // API levels below 26 get NodeProviderBridge, and 26 and above get
            // NodeProviderBridgeApi26.
            3 -> value = if (Build.VERSION.SDK_INT < 26) {
                NodeProviderBridge(this)
            } else {
                NodeProviderBridgeApi26(this)
            }

            4 -> {
                value = Any()
                Handler(Looper.getMainLooper(), MessageCallback(this, 2))
            }
        }
    }

    open fun getStart(index: Int): NodeInfo? {
        return null
    }

    open fun getEnd(index: Int): NodeInfo? {
        return null
    }

    /**
     * A null value throws, with the property's name in the message.
     */
    fun getValue(property: PropertyRef): Any {
        return value ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")
    }

    /**
     * Takes and releases the value's monitor, so it waits while another thread holds it. A null
     * value throws NullPointerException.
     */
    fun lockValue() {
        synchronized(value!!) {

        }
    }

    open fun performAction(viewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    /**
     * Emits the value as it is when collection starts, then completes.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        collector.emit(value)
    }

    override fun toString(): String = when (kind) {
        0 -> "NotNullProperty(${if (value != null) "value=$value" else "value not initialized yet"})"
        else -> super.toString()
    }

    companion object {
        @JvmStatic
        var instance: ValueHolder? = null

        /**
         * Builds a non-hierarchical collection with the given selection mode, stored as kind 2.
         */
        @JvmStatic
        fun ofCollection(rowCount: Int, columnCount: Int, selectionMode: Int): ValueHolder {
            return ValueHolder(
                AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode),
                2
            )
        }
    }
}
