/*
 * Every method calls FileDownloader.getImpl() directly, and the class keeps no state of its own
 * beyond the shared instance.
 */
package download

import com.liulishuo.filedownloader.FileDownloader

/**
 * The app's downloads, as FileDownloader tasks. A task's id is FileDownloadUtils.generateId(url, path), so
 * starting the same url and path again resumes the paused task.
 */
class DownloadTasks private constructor() {

    /** Starts or resumes the download of [url] into [path]; returns the task id. */
    fun start(url: String?, path: String, callback: DownloadCallback): Int =
        FileDownloader.getImpl().create(url).setPath(path).setListener(callback).start()

    /**
     * taskId is the id that start returned.
     */
    fun pause(taskId: Int) = FileDownloader.getImpl().pause(taskId)

    /** Stops the task and deletes what it downloaded into [path]. */
    fun cancel(taskId: Int, path: String) = FileDownloader.getImpl().clear(taskId, path)

    companion object {
        // lazy is synchronized by default, so threads racing on the first read still get one
        // shared instance.
        @JvmStatic
        val instance by lazy { DownloadTasks() }
    }
}
