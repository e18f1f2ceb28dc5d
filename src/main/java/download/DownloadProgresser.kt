package download

/** The download tasks, under the name some callers import: one class, DownloadTasks. */
typealias DownloadProgresser = DownloadTasks
