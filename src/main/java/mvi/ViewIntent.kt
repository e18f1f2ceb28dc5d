package mvi

/** An intent a screen hands to its view model (the shop's LoadInitData, LoadAppData). */
abstract class ViewIntent
