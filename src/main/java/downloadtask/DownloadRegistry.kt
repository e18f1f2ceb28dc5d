/*
 * A single object; manager returns that same object.
 */
package downloadtask

import com.liulishuo.filedownloader.FileDownloader
import java.io.File

/** The app's download tasks, run by FileDownloader. */
object DownloadRegistry {
    @JvmStatic
    val manager: DownloadRegistry get() = this

    /** Stops task [id] and deletes what it downloaded to [file], its temp file included. */
    fun cancelTask(id: Int, file: File) {
        // Pausing first stops the running task before clear deletes its files.
        FileDownloader.getImpl().pause(id)
        FileDownloader.getImpl().clear(id, file.path)
    }
}
