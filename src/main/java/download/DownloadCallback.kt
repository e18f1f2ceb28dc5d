/*
 * FileDownloader calls the listener methods, and each forwards to an abstract hook. progress
 * passes its byte counts on, while completed, paused, error and warn drop the task. pending does
 * nothing.
 */
package download

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

/** A FileDownloader listener that hands a task's progress and end to its subclass. */
abstract class DownloadCallback : FileDownloadListener() {
    abstract fun onCompleted()
    abstract fun onError(exception: Throwable)
    abstract fun onPaused()
    abstract fun onProgress(progress: Int, max: Int)
    abstract fun onWarn()

    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}
    /**
     * The values are bytes, not a percentage: 512 of 2048 bytes arrives as onProgress(512, 2048).
     */
    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) = onProgress(soFarBytes, totalBytes)
    override fun completed(task: BaseDownloadTask) = onCompleted()
    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) = onPaused()
    override fun error(task: BaseDownloadTask, e: Throwable) = onError(e)
    override fun warn(task: BaseDownloadTask) = onWarn()
}
