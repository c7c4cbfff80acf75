/*
 * Turns a list of closed-caption formats into text track outputs and then feeds caption data from
 * the stream into them. createTrackOutputs must run before feed, because the output slots stay
 * null until it fills them.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.CeaUtil;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;
import java.util.List;

public final class ClosedCaptionTracks {
    public final List<Format> formats;
    public final TrackOutput[] outputs;

    public ClosedCaptionTracks(List<Format> formats) {
        this.formats = formats;
        this.outputs = new TrackOutput[formats.size()];
    }

    public void feed(long timeUs, ParsableByteArray data) {
        CeaUtil.consume(timeUs, data, this.outputs);
    }

    public void createTrackOutputs(ExtractorOutput provider, TsPayloadReader.TrackIdGenerator idGenerator) {
        for (int i = 0; i < this.outputs.length; i++) {
            // A new id has to be generated before getTrackId or getFormatId is read for this
            // format.
            idGenerator.generateNewId();
            // Track type 3 is the library's text track type.
            TrackOutput output = provider.track(idGenerator.getTrackId(), 3);
            Format format = this.formats.get(i);
            String mimeType = format.sampleMimeType;
            String valueOf = String.valueOf(mimeType);
            // Only CEA-608 and CEA-708 formats are accepted; any other mime type fails the check
            // with the offending type in the message.
            Assertions.checkArgument("application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType), valueOf.length() != 0 ? "Invalid closed caption mime type provided: ".concat(valueOf) : new String("Invalid closed caption mime type provided: "));
            String id = format.id;
            if (id == null) {
                // A format without its own id takes the generator's format id.
                id = idGenerator.getFormatId();
            }
            output.format(new Format.Builder().setId(id).setSampleMimeType(mimeType).setSelectionFlags(format.selectionFlags).setLanguage(format.language).setAccessibilityChannel(format.accessibilityChannel).setInitializationData(format.initializationData).build());
            this.outputs[i] = output;
        }
    }
}
