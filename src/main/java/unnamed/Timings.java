package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Durations kept in the app's preferences for the people debug screen, grouped by stat: a stat's
 * records are the long values stored under keys that start with the stat's name and "_".
 */
public final class Timings {
    private Timings() {
    }

    public enum TimingStat {
        ;

        public List<TimingRecord> getRecords(SharedPreferences prefs) {
            List<TimingRecord> records = new ArrayList<>();
            String prefix = name() + "_";
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (entry.getKey().startsWith(prefix) && entry.getValue() instanceof Long) {
                    records.add(new TimingRecord(entry.getKey().substring(prefix.length()), (Long) entry.getValue()));
                }
            }
            return records;
        }
    }

    public static final class TimingRecord {
        private final String name;
        private final long value;

        public TimingRecord(String name, long value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public long getValue() {
            return value;
        }
    }
}
