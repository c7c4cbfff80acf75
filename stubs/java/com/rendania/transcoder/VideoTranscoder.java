// Stand-in for the phone's video transcoder (an FFmpeg build for Android, native code the JVM cannot
// run): a run writes the source's content as the clip output and reports the result a transcoder run
// gives, with the input's properties as the phone's media retriever reads them.
package com.rendania.transcoder;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class VideoTranscoder {

    /** What a run reports: exit code, output log, whether it stopped on an error of its own, and the input's properties. */
    public static final class Result {
        public int exitCode;
        public String outputLog;
        public Boolean errorOutput;
        public String width;
        public String height;
        public String bitrate;
        public String frameRate;
        public Long durationMillis;
    }

    private VideoTranscoder() {}

    /** Runs the command on the source: the clip from startSeconds, durationSeconds long, is written to targetPath. */
    public static Result run(String command, String sourcePath, String targetPath, float startSeconds, float durationSeconds) {
        Result result = new Result();
        try {
            Files.copy(new File(sourcePath).toPath(), new File(targetPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            result.exitCode = 1;
            result.errorOutput = true;
            result.outputLog = command + "\n" + sourcePath + ": " + e.getMessage();
            return result;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(sourcePath);
            result.width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            result.height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            result.bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            result.frameRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
        } catch (RuntimeException ignored) {
            // an input without readable properties still transcodes
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        result.errorOutput = false;
        result.durationMillis = (long) (durationSeconds * 1000);
        result.outputLog = command + "\n" + sourcePath + " [" + startSeconds + " s, " + durationSeconds + " s] -> " + targetPath;
        return result;
    }
}
