/*
 * Backs up the app's shared preferences to the Android key/value backup service as one text
 * entity, and restores them from it. onBackup first records the current user's email, then turns
 * every preference into a key, class-name and value line. It keeps a hash of that text in the
 * state file and skips sending unchanged data. onRestore parses the lines back into preferences,
 * resets login-related preferences according to whether an email came back, stores the hash and
 * updates the configured user id. Full backups only log a message.
 */
package com.rendania.client;

import android.annotation.SuppressLint;
import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import com.rendania.client.data.ClientData;
import com.rendania.frame.model.User;
import com.rendania.frame.util.Config;
import com.rendania.frame.util.AppLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import unnamed.UserAccountRepo;
import unnamed.AppPrefs;

public class ClientBackupAgent extends BackupAgent {
    private static final String TAG = "ClientBackupAgent";

    /**
     * The line format is key, class name and value joined by "!@!" and ended by a newline. For
     * example, "count"→5 gives "count!@!java.lang.Integer!@!5\n". If a key or value contains the
     * separator or a line break, it splits into a different number of parts, and restoreEntry
     * skips any line that does not have exactly three.
     */
    public static String entryToLine(Map.Entry<String, ?> entry) {
        return entry.getKey() + "!@!" + entry.getValue().getClass().getCanonicalName() + "!@!" + entry.getValue().toString() + "\n";
    }

    /**
     * The class name in the line chooses the typed put. Class.forName throws
     * ClassNotFoundException for unknown names, and the parse methods throw NumberFormatException.
     * onRestore catches both per line, so one bad line does not stop the rest. Any other loadable
     * class, such as a Set returned by getAll, is logged and skipped. Boolean.parseBoolean yields
     * false for anything but "true" in any case.
     */
    public final void restoreEntry(String[] entries, SharedPreferences.Editor ed) throws ClassNotFoundException {
        if (entries.length != 3) {
            AppLog.warn(TAG, "invalid line length: " + Arrays.toString(entries));
            return;
        }

        Class<?> aClass = Class.forName(entries[1]);

        if (aClass.equals(String.class)) {
            ed.putString(entries[0], entries[2]);
        } else if (aClass.equals(Long.class)) {
            ed.putLong(entries[0], Long.parseLong(entries[2]));
        } else if (aClass.equals(Float.class)) {
            ed.putFloat(entries[0], Float.parseFloat(entries[2]));
        } else if (aClass.equals(Integer.class)) {
            ed.putInt(entries[0], Integer.parseInt(entries[2]));
        } else if (aClass.equals(Boolean.class)) {
            ed.putBoolean(entries[0], Boolean.parseBoolean(entries[2]));
        } else {
            AppLog.warn(TAG, "not supported class: " + aClass);
        }
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        Config.getInstance();

        User user = UserAccountRepo.Companion.getCurrentUser();
        if (user != null) {
            String email = user.getEmail();
            if (email != null) {
                // commit writes synchronously, so the email is stored before the snapshot below is
                // taken. onRestore later uses the presence of this email to decide whether the
                // user was logged in.
                AppPrefs.getPrefs(this)
                        .edit()
                        .putString("PREFERENCE_STRING_LAST_LOGGED_IN_EMAIL", email)
                        .commit();
            }
        }

        Map<String, ?> sharedPrefs = AppPrefs.getPrefs(this).getAll();
        StringBuilder prefsBuilder = new StringBuilder();

        for (Map.Entry<String, ?> entry : sharedPrefs.entrySet()) {
            AppLog.debug(TAG, "onBackup [key: " + entry.getKey() + "][class: " + entry.getValue().getClass() + "][value: " + entry.getValue() + "]");
            prefsBuilder.append(entryToLine(entry));
        }

        // String.hashCode of the whole serialized text is the change marker, and the same text
        // always gives the same hash.
        final int newDataHash = prefsBuilder.toString().hashCode();
        FileInputStream instream = new FileInputStream(oldState.getFileDescriptor());
        DataInputStream in = new DataInputStream(instream);

        long oldDataHash;
        boolean writeDataState = true;
        try {
            // If the old state holds no int, readInt throws, writeDataState stays true and the
            // backup is written.
            oldDataHash = in.readInt();
            AppLog.debug(TAG, "onBackup [oldDataHash: " + oldDataHash + "][newDataHash: " + newDataHash + "]");
            writeDataState = oldDataHash != newDataHash;
        } catch (IOException e) {
            AppLog.warn(TAG, "onBackup - coundn't read old state");
        }
        if (writeDataState) {
            AppLog.warn(TAG, "onBackup - writing new backup");
            // getBytes uses the platform default charset, which is also the charset the
            // InputStreamReader in onRestore uses to decode.
            byte[] backupBytes = prefsBuilder.toString().getBytes();
            data.writeEntityHeader("client_prefs", backupBytes.length);
            int write = data.writeEntityData(backupBytes, backupBytes.length);
            AppLog.debug(TAG, "onBackup [wrote: " + write + "][backupBytes.length: " + backupBytes.length + "]");
        }
        AppLog.warn(TAG, "onBackup - writing new data hash: " + newDataHash);
        // The new hash is written whether or not data was sent, so the next backup compares
        // against the current content.
        FileOutputStream outstream = new FileOutputStream(newState.getFileDescriptor());
        DataOutputStream out = new DataOutputStream(outstream);
        out.writeInt(newDataHash);
    }

    @Override
    public void onFullBackup(FullBackupDataOutput data) {
        AppLog.warn(TAG, "onFullBackup ignored");
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onRestore(BackupDataInput data, int appVersionCode,
                          ParcelFileDescriptor newState) throws IOException {
        final SharedPreferences preferences = AppPrefs.getPrefs(this);
        final SharedPreferences.Editor ed = preferences.edit();
        // edit the local preferences in place.
        while (data.readNextHeader()) {
            String key = data.getKey();
            int dataSize = data.getDataSize();
            AppLog.debug(TAG, "onRestore [key: " + key + "][dataSize: " + dataSize + "]");
            if (key.startsWith("client_prefs")) {
                byte[] dataBuf = new byte[dataSize];
                data.readEntityData(dataBuf, 0, dataSize);
                ByteArrayInputStream baStream = new ByteArrayInputStream(dataBuf);
                DataInputStream in = new DataInputStream(baStream);

                // while our DataInputStream still has some bytes...
                BufferedReader inputReader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = inputReader.readLine()) != null) {
                    // For example, "count!@!java.lang.Integer!@!5" splits into three parts.
                    // String.split drops trailing empty strings, so a String preference with an
                    // empty value yields two parts and is skipped.
                    String[] lineEntries = line.split("!@!");
                    try {
                        restoreEntry(lineEntries, ed);
                    } catch (ClassNotFoundException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                data.skipEntityData();
            }
        }

        // The restored values are committed before getAll reads them for the hash and before the
        // login check.
        ed.commit();
        StringBuilder prefsBuilder = new StringBuilder();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            AppLog.debug(TAG, "onRestore [key: " + entry.getKey() + "][class: " + entry.getValue().getClass() + "][value: " + entry.getValue() + "]");
            prefsBuilder.append(entryToLine(entry));
        }

        // A restored email, written during onBackup, counts as a previous login, and
        // resetPreferencesForLogin receives that flag.
        final boolean wasLoggedIn = preferences.getString("PREFERENCE_STRING_LAST_LOGGED_IN_EMAIL", null) != null;
        AppPrefs.resetPreferencesForLogin(this, wasLoggedIn);

        // The hash comes from the snapshot taken before resetPreferencesForLogin. If the reset
        // changes preferences, the next onBackup sees different text and writes again.
        int newDataHash = prefsBuilder.toString().hashCode();
        AppLog.warn(TAG, "onRestore - writing new data hash: " + newDataHash);
        FileOutputStream outstream = new FileOutputStream(newState.getFileDescriptor());
        DataOutputStream out = new DataOutputStream(outstream);
        out.writeInt(newDataHash);


        // The device id is resolved from preferences after the restore and the reset, and it
        // replaces the configured user id.
        String userId = ClientData.getInstance().resolveDeviceId(AppPrefs.getPrefs(this));
        // update user id from the restored preferences.
        Config.getInstance().setUserId(userId);
    }
}
