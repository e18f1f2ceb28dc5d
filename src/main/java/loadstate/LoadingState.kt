package loadstate

import com.chad.library.adapter4.loadState.LoadState

/** The load-more footer while a page loads. */
typealias LoadingState = LoadState.Loading

/** The load-more footer after a page failed, with its error. */
typealias PlaceholderItem = LoadState.Error
