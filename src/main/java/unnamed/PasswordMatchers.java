/*
 * Builds zxcvbn pattern matching for passwords: the context's dictionaries plus one built from
 * caller-supplied user inputs become a name-to-ranked-words table, and match() runs an
 * OmnibusMatcher over that table for each password.
 */
package unnamed;

import com.nulabinc.zxcvbn.Context;
import com.nulabinc.zxcvbn.matchers.Dictionary;
import com.nulabinc.zxcvbn.matchers.Match;
import com.nulabinc.zxcvbn.matchers.OmnibusMatcher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PasswordMatchers {
    public final Context config;
    public final Map<String, Map<String, Integer>> rankedFrequencies;

    public PasswordMatchers(Context config, List<String> userInputs) {
        this.config = config;
        // Copied into a new map so adding user_inputs leaves the context's own dictionary map
        // unchanged; put replaces any existing user_inputs entry.
        Map<String, Dictionary> map = new LinkedHashMap<>(config.getDictionaryMap());
        Dictionary userInputDictionary = new Dictionary("user_inputs", userInputs);
        map.put("user_inputs", userInputDictionary);
        this.rankedFrequencies = toFrequencyTable(map);
    }

    /**
     * Keys come from each dictionary's getName(), not the map key; dictionaries sharing a name
     * leave only the last one iterated.
     */
    public static Map<String, Map<String, Integer>> toFrequencyTable(Map<String, Dictionary> dictionaries) {
        Map<String, Map<String, Integer>> result = new HashMap<>();

        for(Dictionary dictionary : dictionaries.values()) {
            result.put(dictionary.getName(), dictionary.getRankedDictionary());
        }

        return result;
    }

    /**
     * A fresh OmnibusMatcher is built on every call from the stored config and table.
     */
    public List<Match> match(CharSequence password) {
        return (new OmnibusMatcher(this.config, this.rankedFrequencies)).execute(password);
    }
}
