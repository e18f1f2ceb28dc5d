package e4

/** The management page's binding, under the name some callers import: one class, databinding.AppManagementBinding. */
typealias AppManagementBinding = databinding.AppManagementBinding
