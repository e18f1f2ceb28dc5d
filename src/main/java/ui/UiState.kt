package ui

/** A layout manager that keeps the focused item centred. */
interface UiState
