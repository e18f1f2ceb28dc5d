/*
 * Gives Java-level access to two parts of SpecialEffectsController: the VISIBLE operation state,
 * as a plain Object, and stateOf, which maps a view to a state through the state type's companion
 * asOperationState.
 */
package effects;

import android.view.View;

import androidx.fragment.app.SpecialEffectsController;

/**
 * SpecialEffectsController.Operation's states as DefaultSpecialEffectsController's SpecialEffectsInfo
 * reads them (BaseHelper). The fragment library keeps the controller internal to Kotlin
 * code, so Kotlin reaches it through here.
 */
public final class OperationStates {
    public static final Object VISIBLE = SpecialEffectsController.Operation.State.VISIBLE;

    private OperationStates() {}

    /** The state a view's visibility stands for. */
    public static Object stateOf(View view) {
        return SpecialEffectsController.Operation.State.Companion.asOperationState(view);
    }
}
