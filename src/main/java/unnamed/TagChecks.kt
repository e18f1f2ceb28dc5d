/*
 * Casts to a class looked up by name at run time, so a tag of any other type throws
 * ClassCastException.
 */
package unnamed

/** A view tag checked before use (ui.click.ClickDispatcher kind 2): it must be the track view's TrackInfo. */
object TagChecks {
    @JvmStatic
    fun verify(tag: Any): Any = Class.forName("com.google.android.exoplayer2.ui.TrackSelectionView\$TrackInfo").cast(tag)
}
