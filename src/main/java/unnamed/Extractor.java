/*
 * Sets the contract for a media extractor: sniff reads from an ExtractorInput and returns a
 * boolean, init hands over the ExtractorOutput, and reset takes no arguments.
 */
package unnamed;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.UdpDataSource;

import java.io.EOFException;
import java.io.InterruptedIOException;

public interface Extractor {
  /**
   * The throws clause names ParserException, each ExoPlayer data-source exception type,
   * EOFException and InterruptedIOException, so callers must handle reads that fail, end early or
   * are interrupted.
   */
  boolean sniff(ExtractorInput input)
      throws ParserException,
      AssetDataSource.AssetDataSourceException,
      ContentDataSource.ContentDataSourceException,
      FileDataSource.FileDataSourceException,
      HttpDataSource.HttpDataSourceException,
      RawResourceDataSource.RawResourceDataSourceException,
      UdpDataSource.UdpDataSourceException,
      EOFException,
      InterruptedIOException;

  /**
   * None of these methods returns parsed data, so any output has to go through the ExtractorOutput
   * given here.
   */
  void init(ExtractorOutput output);

  void reset();

}
