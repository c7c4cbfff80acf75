/*
 * Presents a fixed cue list as one event at time 0. The cues show at every non-negative time and
 * nothing shows before that.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.util.Assertions;

import java.util.Collections;
import java.util.List;

public final class StaticSubtitle implements TrackReader {
    public final List<Cue> cues;

    public StaticSubtitle(List<Cue> cues) {
        this.cues = Collections.unmodifiableList(cues);
    }

    @Override
    public final int getIndexForTime(long timeUs) {
        // A negative time has event 0 still ahead; from time 0 on there is no later event, which
        // is reported as -1.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public final long getTimeForIndex(int index) {
        Assertions.checkArgument(index == 0);
        return 0;
    }

    @Override
    public final List<Cue> getItemsAt(long timeUs) {
        return timeUs >= 0 ? this.cues : Collections.emptyList();
    }

    @Override
    public final int size() {
        return 1;
    }
}
