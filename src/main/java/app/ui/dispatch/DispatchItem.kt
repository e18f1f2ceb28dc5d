/*
 * Two empty marker interfaces with no members; they serve only as parameter types.
 */
package app.ui.dispatch

// The input and source types of MultiDispatchListener's Function case; the library types they stand for are not identified, and the case reads no member of them.

interface DispatchItem

interface DispatchSource
