/*
 * Adapts a ValueHolder to the platform AccessibilityNodeProvider so a view can expose virtual
 * nodes. Node creation, focus lookup and actions each go to one holder method, and the wrapped
 * nodes that come back are unwrapped to platform AccessibilityNodeInfo.
 */
package accessibility

import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import app.property.ValueHolder

/**
 * The platform node provider that hands a [ValueHolder]'s node calls on (below API 26).
 */
open class NodeProviderBridge(private val holder: ValueHolder) : AccessibilityNodeProvider() {

    /**
     * A null from getStart yields null, which the platform reads as no such virtual view.
     */
    override fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfo? =
        holder.getStart(virtualViewId)?.unwrap()

    /**
     * focus is the platform focus type, input or accessibility; null means no virtual view holds
     * it.
     */
    override fun findFocus(focus: Int): AccessibilityNodeInfo? = holder.getEnd(focus)?.unwrap()

    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?) =
        holder.performAction(virtualViewId, action, arguments)
}

/** The same bridge for API 26 and later. */
class NodeProviderBridgeApi26(holder: ValueHolder) : NodeProviderBridge(holder)
