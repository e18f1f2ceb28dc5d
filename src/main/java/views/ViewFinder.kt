package views

/** The view lookup of hand-written bindings, under the name some callers import: one class, helpers.ViewFinder. */
typealias ViewFinder = helpers.ViewFinder
