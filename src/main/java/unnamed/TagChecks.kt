package unnamed

/** A view tag checked before use (LIB-MERGED ui.click.ClickDispatcher kind 2): it must be a track override. */
object TagChecks {
    @JvmStatic
    fun verify(tag: Any) = tag as com.google.android.exoplayer2.trackselection.TrackSelectionOverride
}
