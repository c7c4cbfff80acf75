/*
 * Holds one named file's raw bytes for a Crashlytics files payload and offers them two ways:
 * uncompressed through openStream, or gzip-compressed inside a built report file through
 * buildFile. Both paths treat null or zero-length contents as empty and then yield null rather
 * than an empty result.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedFileData implements FilePayloadSource {
  public final String filename;
  public final String fieldName;
  public final byte[] contents;

  public CompressedFileData(String filename, String fieldName, byte[] contents) {
    this.filename = filename;
    this.fieldName = fieldName;
    this.contents = contents;
  }

  public final byte[] gzipContents() {
    if (isEmpty()) {
      return null;
    }

    try (final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos)) {

      gzipOutputStream.write(contents);

      // finish writes the gzip trailer now, because the streams are only closed after the return
      // expression has run, so without it the copied bytes would be cut short.
      gzipOutputStream.finish();

      return bos.toByteArray();
    } catch (IOException e) {
      return null;
    }
  }

  public final boolean isEmpty() {
    return contents == null || contents.length == 0;
  }

  @Override
  public InputStream openStream() {
    return isEmpty() ? null : new ByteArrayInputStream(contents);
  }

  @Override
  public String getFieldName() {
    return this.fieldName;
  }

  @Override
  public CrashlyticsReport.FilesPayload.File buildFile() {
    byte[] gzipped = gzipContents();
    return gzipped == null
        ? null
        : CrashlyticsReport.FilesPayload.File.builder().setContents(gzipped).setFilename(filename).build();
  }
}
