package app.view

/** A view binding: the generated class of a layout, its root and the views with ids. */
typealias ViewProvider = androidx.viewbinding.ViewBinding
