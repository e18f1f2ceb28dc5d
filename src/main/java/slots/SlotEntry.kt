/*
 * Two empty classes, declared with no members or state.
 */
package slots

// The slot and snapshot types of a merged class's pool case (BaseHelper); the library types they
// stand for are not identified, and BaseHelper reads no member of them.

class SlotEntry

class Snapshot
