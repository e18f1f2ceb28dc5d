/*
 * The owned page's states implement OwnedState, while LoadingState and the update states implement
 * UiState directly. Both interfaces are sealed, so a when over either one can be exhaustive
 * without an else branch.
 */
package uistate

import com.galveria.vrplay.http.bean.app.AppBean
import com.galveria.vrplay.module.appshop.model.AppInfo

/** The load states of the management pages: the owned apps and the update list. */
sealed interface UiState

/** What the owned page shows. */
sealed interface OwnedState : UiState

object LoadingState : UiState

data class DataState(val items: List<AppBean>) : OwnedState

/** Not logged in. */
object EmptyState : OwnedState

object ErrorState2 : OwnedState

object UpdateLoadingState : UiState

/** Offline, with no update list cached. */
object UpdateInitialState : UiState

data class UpdateSuccessState(val list: List<AppInfo>) : UiState

/** The update check failed online. */
object UpdateErrorState : UiState
