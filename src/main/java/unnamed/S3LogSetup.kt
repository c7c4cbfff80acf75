package unnamed

import android.content.Context
import com.rendania.frame.util.Config
import com.rendania.frame.util.S3Logger
import java.net.URL
import java.net.URLEncoder
import okhttp3.Request

/**
 * What the log upload worker needs: the formatter its entries are written with, which allows
 * uploads (only the worker uploads), and the preflight request for a set of pending logs.
 */
object S3LogSetup {
    @JvmStatic
    fun createConfig(): S3Logger.LogFormatter = S3Logger.LevelFormatter(true)

    /**
     * GET /v5/frames/{serial}/log_preflight with the logs' size in whole kilobytes and their MD5;
     * the answer says whether to upload and gives the presigned URL.
     */
    @JvmStatic
    fun createRequest(logs: LogFileSet, context: Context): Request {
        val serial = Config.getSerialNumber()
        val path = String.format(
            "/v5/frames/%s/log_preflight?log_kb_size=%s&md5=%s&hw_serial=%s",
            serial, logs.totalBytes() / 1024, URLEncoder.encode(logs.md5(), "UTF-8"), serial
        )
        return Request.Builder().url(URL(Config.getInstance().baseUrl, path)).get().build()
    }
}
