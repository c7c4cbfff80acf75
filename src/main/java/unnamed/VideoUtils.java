package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Pair;

import com.amazonaws.services.s3.model.ObjectMetadata;
import com.google.common.base.Joiner;
import com.rendania.frame.util.AppLog;
import com.rendania.transcoder.VideoTranscoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoUtils {
    public static final String TAG = "";

    public static final Lock lock = new ReentrantLock(true);

    /**
     * Formats a duration given in seconds.
     * @param durationSec duration in seconds.
     * @return formatted string.
     */
    public static String formatTime(float durationSec) {
        int duration = (int) durationSec;
        int seconds = duration % 60;
        int minutes = (duration / 60) % 60;
        int hours = duration / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
        }
    }

    /**
     * Extracts a frame from the video specified by the uri.
     * @param context - used by the retriever to open the uri
     * @param sourceUri - the video source
     * @param frameTimeInSeconds - position in the media source to extract the frame
     * @return the extracted frame inside of an InputStream wrapper with its metadata, or null
     * @throws FileNotFoundException if the source does not exist
     */
    public static Pair<InputStream, ObjectMetadata> extractFrameFromUri(Context context, Uri sourceUri, float frameTimeInSeconds) throws FileNotFoundException {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, sourceUri);
            return extractFrame(retriever, frameTimeInSeconds);

        } catch (RuntimeException ex) {

            rethrowIfMissingFile(ex);

        } finally {

            try {
                retriever.release();

            } catch (NoSuchMethodError | IOException ignored) { }
        }

        return null;
    }

    /**
     * Extracts a frame from the video and returns it as an InputStream and ObjectMetadata tuple
     * @param retriever - the MediaMetadataRetriever after source has been set and ready
     * @param frameTimeInSeconds - position in the media source to extract the frame
     * @return the extracted frame inside of an InputStream wrapper with its metadata, or null
     */
    public static Pair<InputStream, ObjectMetadata> extractFrame(MediaMetadataRetriever retriever, float frameTimeInSeconds) {

        Bitmap bitmap = retriever.getFrameAtTime((long)((frameTimeInSeconds * 1000.f) * 1000), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (bitmap == null) {

            bitmap = retriever.getFrameAtTime();

            AppLog.warn(TAG,"unable to find bitmap at requested time (" + frameTimeInSeconds + "s). was able to find any bitmap? " + (bitmap != null));
            if (bitmap == null) {
                return null;
            }
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());

        // Content length of the encoded frame
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(outputStream.size());

        return new Pair<>(inputStream, metadata);
    }

    /**
     * Extracts a frame from the video specified by the file path.
     * @param sourcePath - source path passed to the media metadata retriever
     * @param frameTimeInSeconds - position in the media source to extract the frame
     * @return the extracted frame inside of an InputStream wrapper with its metadata, or null
     * @throws FileNotFoundException if the source does not exist
     */
    public static Pair<InputStream, ObjectMetadata> extractFrameFromPath(String sourcePath, float frameTimeInSeconds) throws FileNotFoundException {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(sourcePath);
            return extractFrame(retriever, frameTimeInSeconds);

        } catch (RuntimeException ex) {

            rethrowIfMissingFile(ex);

        } finally {

            try {
                retriever.release();

            } catch (NoSuchMethodError | IOException ignored) { }
        }

        return null;
    }

    /**
     * Returns the video file name for the given id.
     * @param id - video resource id
     * @return the video file name
     */
    public static String formatVideoFileName(String id) {
        return String.format("video_%s.mp4", id);
    }

    /**
     * Checks whether the runtime exception was caused by a missing source file.
     * @param ex the exception to check
     * @throws FileNotFoundException if the cause is an IllegalArgumentException saying the file does not exist
     */
    public static void rethrowIfMissingFile(RuntimeException ex) throws FileNotFoundException {

        if (ex.getCause() != null
                && ex.getCause() instanceof IllegalArgumentException
                && ex.getCause().getMessage() != null
                && ex.getCause().getMessage().contains("does not exist")) {

            throw new FileNotFoundException(ex.getCause().getMessage());
        }
    }

    /**
     * Builds a transcoding request for a video and runs it.
     * @param sourcePath is the source file path
     * @param targetPath is the target file path
     * @param startSeconds is where the clip starts in the source, passed to the command
     * @param durationSeconds is the clip's length, passed to the command
     * @return video request instance, null if interrupted while waiting for the lock
     */
    public static VideoRequest prepareTranscodedVideo(final String sourcePath,
                                                      final String targetPath,
                                                      final float startSeconds,
                                                      final float durationSeconds) {

        try {
            lock.lockInterruptibly();
        } catch (InterruptedException e) {
            return null;
        }

        try {

            VideoRequest request = new VideoRequest();

            /** Copy the media info of the source into the request */
            MediaInfoProvider mediaInfoProvider = MediaInfoProvider.forSource(sourcePath);
            MediaInfo mediaInfo = mediaInfoProvider.getMediaInfo();

            if (mediaInfo != null) {

                request.setTitle(mediaInfo.getTitle());
                request.setDescription(mediaInfo.getDescription());
                List<String> tags = new ArrayList<>();
                if (mediaInfo.getTags() != null) {
                    for (MediaTag mediaTag : mediaInfo.getTags()) {

                        String tag = mediaTag.getValue();
                        if (tag != null) {
                            tags.add(tag);
                        }
                    }
                }
                request.setSubtitle(Joiner.on(" - ").join(tags));
            }

            String metaSize = String.format("", startSeconds, durationSeconds);
            final String metaColor = "colormatrix=bt470bg:bt709"; // from bt470bg to bt709
            String metaVideo = "scale=w=1600:h=1600:force_original_aspect_ratio=decrease, crop=floor(iw/2)*2:floor(ih/2)*2, " + metaColor;

            /** Build the transcoding command */
            String smartBashCommand = String.format("",
                    sourcePath,
                    metaSize,
                    String.format("-c:a aac -c:v libx264 -profile:v main -vf '%s' -color_range 1 -colorspace 1 -color_primaries 1 -color_trc 1 -y", metaVideo),
                    targetPath);

            request.setCommand(smartBashCommand);
            request.setChecksum(HashUtils.hash(smartBashCommand));

            /** Run the command on the phone's transcoder and keep what it reports */
            VideoTranscoder.Result result = VideoTranscoder.run(smartBashCommand, sourcePath, targetPath, startSeconds, durationSeconds);
            request.setResult(result.exitCode, result.outputLog, result.errorOutput, result.width, result.height,
                    result.bitrate, result.frameRate, result.durationMillis);

            return request;

        } finally {
            lock.unlock();
        }
    }
}
