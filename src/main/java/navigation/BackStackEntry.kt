/*
 * Pairs a saved-state registry controller holder with the Bundle to restore; savedState may be
 * null and can be replaced.
 */
package navigation

import android.os.Bundle
import androidx.savedstate.SavedStateRegistryController

/** A back-stack entry whose saved state is restored later (DispatchRunnable kind 17). */
class BackStackEntry(@JvmField val stateHolder: StateHolder, @JvmField var savedState: Bundle?) {
    class StateHolder(@JvmField val controller: SavedStateRegistryController)
}
