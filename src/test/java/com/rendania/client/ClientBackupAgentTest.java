/*
 * Round-trips one preference of each stored type (String, long, float, int, boolean) from one
 * preferences file into another through entryToLine and restoreEntry, then compares the two maps,
 * which also compares each value's boxed type.
 */
package com.rendania.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.test.core.app.ApplicationProvider;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Preferences go into the backup as key!@!class!@!value lines and come back with their types. */
@RunWith(RobolectricTestRunner.class)
public class ClientBackupAgentTest {
    private final Context app = ApplicationProvider.getApplicationContext();

    @Test
    public void backedUpLinesRestoreEachTypeAndSkipBadLines() throws Exception {
        SharedPreferences source = app.getSharedPreferences("backup-source", Context.MODE_PRIVATE);
        // 1700000000000 is beyond the int range, so it comes back equal only if the value is
        // restored as a Long.
        source.edit().putString("email", "ann@mail.example").putLong("since", 1700000000000L).putFloat("zoom", 1.5f)
                .putInt("span", 4).putBoolean("sync", true).commit();
        SharedPreferences target = app.getSharedPreferences("backup-target", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = target.edit();
        ClientBackupAgent agent = new ClientBackupAgent();
        for (Map.Entry<String, ?> entry : source.getAll().entrySet()) {
            String line = ClientBackupAgent.entryToLine(entry);
            // The line's last character is cut before splitting on !@!, leaving the key, class and
            // value fields.
            agent.restoreEntry(line.substring(0, line.length() - 1).split("!@!"), editor);
        }
        // A line with only two fields must be skipped, which the contains check after commit
        // confirms.
        agent.restoreEntry(new String[] {"only-two", "java.lang.String"}, editor);
        editor.commit();

        assertEquals(source.getAll(), target.getAll());
        assertFalse(target.contains("only-two"));
    }
}
