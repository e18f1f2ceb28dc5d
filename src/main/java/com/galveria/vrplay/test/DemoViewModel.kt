/*
 * Reads the name argument from its saved state once at creation and logs it, which is null when
 * absent.
 */
package com.galveria.vrplay.test

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import util.Logger

class DemoViewModel(val savedStateHandle: SavedStateHandle) : ViewModel() {

    init {
        val name = savedStateHandle.get<String>("name")
        Logger.log(3, "DemoVm", "name init: $name")
    }
}
