package unnamed

import com.rendania.frame.util.AppLog
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Copies a stream into a file.
 */
object FileCopier {
    /**
     * @return false when there is no input or the copy fails; a partial file is deleted then
     */
    @JvmStatic
    fun copy(input: InputStream?, destination: File, closeInput: Boolean): Boolean {
        if (input == null) {
            return false
        }
        return try {
            destination.outputStream().use { input.copyTo(it) }
            true
        } catch (e: IOException) {
            AppLog.warnThrowable("FileCopier", "copy to $destination failed", e)
            destination.delete()
            false
        } finally {
            if (closeInput) {
                input.close()
            }
        }
    }
}
