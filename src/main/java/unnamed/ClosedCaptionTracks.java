package unnamed;

import java.util.List;

public final class ClosedCaptionTracks {
    public final List<TrackFormat> formats;
    public final SampleOutput[] outputs;

    public ClosedCaptionTracks(List<TrackFormat> formats) {
        this.formats = formats;
        this.outputs = new SampleOutput[formats.size()];
    }

    public void feed(long timeUs, ParsableBytes data) {
        CaptionSeiReader.consume(timeUs, data, this.outputs);
    }

    public void createTrackOutputs(TrackOutputProvider provider, PayloadReader.TrackIdGenerator idGenerator) {
        for (int i = 0; i < this.outputs.length; i++) {
            idGenerator.generateNewId();
            SampleOutput output = provider.track(idGenerator.getTrackId(), 3);
            TrackFormat format = this.formats.get(i);
            String mimeType = format.mimeType;
            String valueOf = String.valueOf(mimeType);
            Checks.checkArgument("application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType), valueOf.length() != 0 ? "Invalid closed caption mime type provided: ".concat(valueOf) : new String("Invalid closed caption mime type provided: "));
            String id = format.id;
            if (id == null) {
                id = idGenerator.getFormatId();
            }
            output.setFormat(new TrackFormat.Builder().setId(id).setSampleMimeType(mimeType).setSelectionFlags(format.selectionFlags).setLanguage(format.language).setAccessibilityChannel(format.accessibilityChannel).setInitializationData(format.initializationData).build());
            this.outputs[i] = output;
        }
    }
}
