/*
 * TrackSelectionBuilder wraps a TrackSelectionParameters builder. Setting trackOverrides replaces
 * every override in it with the map's values, disabled track types pass straight through, and
 * build returns new parameters from everything set so far.
 */
package trackselection

import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters

// Track selection overrides as the player's settings clicks edit them (ClickDispatcher kinds 18/20).

typealias TrackOverride = TrackSelectionOverride

class TrackOverrideMap(@JvmField val overrides: Map<TrackGroup, TrackSelectionOverride>)

/** Edits a copy of [parameters]. */
class TrackSelectionBuilder(parameters: TrackSelectionParameters) {
    private val builder = parameters.buildUpon()

    var trackOverrides: TrackOverrideMap? = null
        set(value) {
            field = value
            // Clearing first makes each assignment replace the overrides instead of adding to
            // them, so assigning null leaves none at all.
            builder.clearOverrides()
            value?.overrides?.values?.forEach { builder.addOverride(it) }
        }

    fun setDisabledTrackTypes(types: Set<Int>) = apply { builder.setDisabledTrackTypes(types) }

    fun build(): TrackSelectionParameters = builder.build()
}
