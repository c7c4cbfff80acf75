/*
 * Indexed, time-keyed lookup of ExoPlayer text cues in a track.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public interface TrackReader {
    List<Cue> getItemsAt(long timeUs);

    long getTimeForIndex(int index);

    int getIndexForTime(long timeUs);

    int size();
}
