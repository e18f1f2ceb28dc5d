package com.galveria.vrplay.module.main.model

/** A home tab entry, under the name some callers import: one class, model.AppItem. */
typealias AppItem = model.AppItem
