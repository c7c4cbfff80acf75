/*
 * Provides a boolean flag value from either of two sources: a string, matched against true and
 * false patterns, or a SharedPreferences entry read under the flag's name. Either path returns
 * null and logs an error under the "PhenotypeFlag" tag when the value cannot be read as a boolean.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

public final class BooleanPhenotypeFlag extends PhenotypeFlag {
    
    public BooleanPhenotypeFlag(unnamed.FlagConfig flagConfig, String s, Boolean b) {
        super(flagConfig, s, b, null);
    }
    
    @Override
    public final Object readValue(SharedPreferences sharedPreferences) {
        // Delegates to readPreference, so a stored non-boolean entry yields null here as well.
        return readPreference(sharedPreferences);
    }

    @Override
    public final Object parseValue(String stringVal) {
        StringBuilder sb;
        if (BooleanPatterns.TRUE_PATTERN.matcher(stringVal).matches()) {
            return Boolean.TRUE;
        }
        if (BooleanPatterns.FALSE_PATTERN.matcher(stringVal).matches()) {
            return Boolean.FALSE;
        }
        String name = this.name;
        int length = String.valueOf(name).length();
        // The constant 28 is the length of the fixed text: "Invalid boolean value for " (26
        // characters) plus ": " (2 characters).
        sb = new StringBuilder(length + 28 + String.valueOf(stringVal).length());
        sb.append("Invalid boolean value for ");
        sb.append(name);
        sb.append(": ");
        sb.append(stringVal);
        Log.e("PhenotypeFlag", sb.toString());
        // Any string matching neither pattern yields null rather than a default value.
        return null;
    }

    public final Boolean readPreference(SharedPreferences sharedPreferences) {
        try {
            // An absent key returns false; only an existing entry of another type throws.
            return Boolean.valueOf(sharedPreferences.getBoolean(name, false));
        }
        catch (ClassCastException ex) {
            String name = this.name;
            String concat = String.valueOf(name);
            String s;
            // The message includes the flag name only when that name is non-empty.
            if (concat.length() != 0) {
                s = "Invalid boolean value in SharedPreferences for ".concat(concat);
                Log.e("PhenotypeFlag", s, ex);
                return null;
            }
            s = new String("Invalid boolean value in SharedPreferences for ");
            Log.e("PhenotypeFlag", s, ex);
            return null;
        }
    }
}
