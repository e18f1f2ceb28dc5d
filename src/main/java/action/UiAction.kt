package action

/** A screen's intent to its view model, under the name the view models import: mvi.ViewIntent. */
typealias UiAction = mvi.ViewIntent
