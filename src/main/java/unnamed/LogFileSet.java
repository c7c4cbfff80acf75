package unnamed;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * The gzip log files of one private directory, oldest first (file names carry their creation
 * time). Concatenated gzip members form one valid gzip stream, so the set uploads as one body.
 */
public class LogFileSet {
    private final List<File> files = new ArrayList<>();

    public LogFileSet(Context context, String dirName) {
        File[] found = context.getDir(dirName, Context.MODE_PRIVATE).listFiles();
        if (found != null) {
            Arrays.sort(found, (a, b) -> a.getName().compareTo(b.getName()));
            for (File f : found) {
                if (f.isFile()) {
                    files.add(f);
                }
            }
        }
    }

    public int fileCount() {
        return files.size();
    }

    public long totalBytes() {
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        return total;
    }

    /** Deletes the oldest files until at most maxFiles remain. */
    public LogFileSet limitFiles(int maxFiles) {
        while (files.size() > maxFiles) {
            deleteOldest();
        }
        return this;
    }

    /** Deletes the oldest files until at most maxBytes remain. */
    public LogFileSet limitBytes(long maxBytes) {
        while (!files.isEmpty() && totalBytes() > maxBytes) {
            deleteOldest();
        }
        return this;
    }

    private void deleteOldest() {
        File oldest = files.remove(0);
        if (!oldest.delete()) {
            Log.w("LogFileSet", "could not delete " + oldest);
        }
    }

    /**
     * Base64 MD5 of all files in order, as S3's Content-MD5 header wants it; null when MD5 is not
     * available or a file cannot be read to its end.
     */
    public String md5() throws FileNotFoundException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        byte[] buffer = new byte[8192];
        for (File f : files) {
            try (InputStream in = new FileInputStream(f)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
            } catch (FileNotFoundException e) {
                throw e;
            } catch (IOException e) {
                return null;
            }
        }
        return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
    }

    public RequestBody toRequestBody(final MediaType type) {
        final List<File> snapshot = new ArrayList<>(files);
        final long length = totalBytes();
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                for (File f : snapshot) {
                    try (Source source = Okio.source(f)) {
                        sink.writeAll(source);
                    }
                }
            }
        };
    }

    /**
     * Asks the backend with the preflight request whether and where to put these logs, then PUTs
     * them to the presigned URL it answers with. The files are deleted once stored.
     *
     * @throws IOException when the backend refuses or a request fails, so that the caller can
     *     retry later
     */
    public void upload(Request preflight) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(23, TimeUnit.SECONDS)
                .callTimeout(43, TimeUnit.SECONDS)
                .build();
        String presignedUrl;
        try (Response response = client.newCall(preflight).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("log preflight failed: " + response.code());
            }
            JSONObject answer = new JSONObject(body.string());
            if (!answer.optBoolean("ok_to_log")) {
                throw new IOException("log upload not allowed now");
            }
            presignedUrl = answer.getString("presigned_url");
        } catch (JSONException e) {
            throw new IOException("bad log preflight answer", e);
        }
        String contentMd5 = md5();
        if (contentMd5 == null) {
            throw new IOException("log checksum unavailable");
        }
        Request put = new Request.Builder()
                .url(presignedUrl)
                .put(toRequestBody(MediaType.parse("application/gzip")))
                .header("Content-MD5", contentMd5)
                .build();
        try (Response response = client.newCall(put).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("log upload failed: " + response.code());
            }
        }
        delete(true);
    }

    /**
     * Deletes every file of the set; uploaded tells whether they reached the server or were
     * dropped unsent.
     */
    public void delete(boolean uploaded) {
        for (File f : files) {
            if (!f.delete()) {
                Log.w("LogFileSet", "could not delete " + f);
            }
        }
        Log.i("LogFileSet", (uploaded ? "deleted uploaded logs: " : "dropped logs: ") + files.size());
        files.clear();
    }
}
