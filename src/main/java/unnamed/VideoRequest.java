package unnamed;

/**
 * One transcoding of a video: the command built for it with the source's media info, and what the
 * transcoder reported back (exit code, logs and the probed input properties).
 */
public class VideoRequest {
    private String title;
    private String description;
    private String subtitle;
    private String command;
    private String checksum;

    private int exitCode;
    private String outputLog = "";
    private Boolean errorOutput;
    private String width;
    private String height;
    private String bitrate;
    private String frameRate;
    private Long durationMillis;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /** Takes what the transcoder reported for this request's run. */
    public void setResult(int exitCode, String outputLog, Boolean errorOutput, String width, String height,
                          String bitrate, String frameRate, Long durationMillis) {
        this.exitCode = exitCode;
        this.outputLog = outputLog;
        this.errorOutput = errorOutput;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.durationMillis = durationMillis;
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getOutputLog() {
        return outputLog;
    }

    /** Whether the transcoder stopped on an error of its own (true) rather than a bad exit (null when unknown). */
    public Boolean getErrorOutput() {
        return errorOutput;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getFrameRate() {
        return frameRate;
    }

    public Long getDurationMillis() {
        return durationMillis;
    }

}
