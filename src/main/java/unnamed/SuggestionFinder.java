/*
 * Builds a photo suggestion for a person from a SuggestionManifest. Each entry with a taken time
 * becomes a TakenAtCandidate, which queries local media taken within an hour of that time and
 * keeps results near the entry's location. SuggestionBuilder runs every candidate's query and
 * merges the matches without duplicates. It returns a Parcelable Suggestion2 only when storage
 * permission is granted, something matched, and none of the matches is already linked to the
 * person. Callers share INSTANCE through getInstance.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.rendania.client.app.ClientApplication;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.MediaStoreAsset;
import com.rendania.client.model.SuggestionManifest;
import com.rendania.client.ui.debug.DebugSettings;
import com.rendania.frame.model.LatLng;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SuggestionFinder {
    public static final SuggestionFinder INSTANCE = new SuggestionFinder();
    public final DebugSettings debugLogger = DebugSettings.Companion.getInstance(ClientApplication.Companion.getContext());

    /**
     * Base for one manifest entry's search: buildQuery supplies a selection and its arguments for
     * AssetQuery, and matches filters the rows. The default matches accepts every asset.
     */
    public abstract static class SuggestionCandidate {
        public SuggestionManifest.Entry entry;

        public abstract Pair<String, String[]> buildQuery();

        public SuggestionCandidate(SuggestionManifest.Entry entry) {
            this.entry = entry;
        }

        /**
         * Field 10 is Calendar.HOUR, so a negative count moves back in time. A null base logs an
         * assertion failure and uses the current time.
         */
        public Date addHours(Date base, int hoursToAdd) {
            if (base == null) {
                AppLog.assertFail("dateAddHours base == null, using current time");
                base = new Date();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(base);
            cal.add(10, hoursToAdd);
            return cal.getTime();
        }

        public boolean matches(MediaStoreAsset asset) {
            return true;
        }
    }

    public static class SuggestionBuilder {
        public List<SuggestionCandidate> candidates;
        public UUID personId;
        public SuggestionManifest manifest;

        public SuggestionBuilder(UUID personId, SuggestionManifest manifest, List<SuggestionCandidate> candidates) {
            this.personId = personId;
            this.manifest = manifest;
            this.candidates = candidates;
        }

        /**
         * Returns null when there is no context, when READ_EXTERNAL_STORAGE is not granted
         * (checkSelfPermission returns 0 for granted), when no asset matched, or when
         * hasKnownAsset finds an asset already tied to the person.
         */
        public Suggestion2 build() {
            ClientApplication context = ClientApplication.Companion.getContext();
            if (context != null) {
                int permissionCheck = ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
                if (permissionCheck == 0) {
                    List<LocalAsset> assets = new ArrayList();
                    for (SuggestionCandidate candidate : this.candidates) {
                        Pair<String, String[]> query = candidate.buildQuery();
                        for (LocalAsset asset : AssetQuery.queryLocalAssets(context, query.first, query.second, null, String.valueOf(10), false)) {
                            // contains uses LocalAsset's equals, so an asset found by two
                            // candidates is kept once, in the order first found.
                            if (candidate.matches(asset) && !assets.contains(asset)) {
                                assets.add(asset);
                            }
                        }
                    }
                    if (assets.size() > 0) {
                        if (!hasKnownAsset(assets)) {
                            return new Suggestion2(this.personId, this.manifest, assets);
                        }
                        return null;
                    }
                }
            }
            return null;
        }

        /**
         * Returns true as soon as the person store lists this person for any one of the assets.
         */
        public final boolean hasKnownAsset(List<LocalAsset> assets) {
            for (LocalAsset asset : assets) {
                if (ClientData.getInstance().getPersonStore().getPersonIdsForAsset(asset).contains(this.personId)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class TakenAtCandidate extends SuggestionCandidate {
        public TakenAtCandidate(SuggestionManifest.Entry entry) {
            super(entry);
        }

        @Override
        public boolean matches(MediaStoreAsset candidate) {
            // Accepts only when both locations are known and distanceTo gives less than 100; a
            // missing location on either side rejects the asset.
            return (candidate.getLocation() == null || this.entry.getLocation() == null || candidate.getLocation().distanceTo(LatLng.Companion.toAndroidLocation(this.entry.getLocation())) >= 100.0f) ? false : true;
        }

        @Override
        public Pair<String, String[]> buildQuery() {
            List<String> args = new ArrayList();
            Date dateToday = addHours(this.entry.takenAt, -1);
            Date dateTomorrow = addHours(this.entry.takenAt, 1);
            String query = "(datetaken > ? AND datetaken < ?)";
            args.add(String.valueOf(dateToday.getTime()));
            args.add(String.valueOf(dateTomorrow.getTime()));
            return new Pair(query, args.toArray(new String[0]));
        }
    }

    /**
     * A Parcelable result. writeToParcel and the Parcel constructor must keep the same order:
     * personId, manifest, then the asset array.
     */
    public static class Suggestion2 implements Parcelable {
        public static final Creator<Suggestion2> CREATOR = new Creator<Suggestion2>() {
            @Override
            public Suggestion2 createFromParcel(Parcel in) {
                return new Suggestion2(in);
            }

            @Override
            public Suggestion2[] newArray(int size) {
                return new Suggestion2[size];
            }
        };
        public List<LocalAsset> assets;
        public UUID personId;
        public SuggestionManifest manifest;

        public Suggestion2(UUID personId, SuggestionManifest manifest, List<LocalAsset> assets) {
            this.personId = personId;
            this.manifest = manifest;
            this.assets = assets;
        }

        public List<LocalAsset> getAssets() {
            return this.assets;
        }

        public UUID getPersonId() {
            return this.personId;
        }

        public SuggestionManifest getManifest() {
            return this.manifest;
        }

        public int size() {
            return this.assets.size();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this.personId);
            dest.writeParcelable(this.manifest, flags);
            dest.writeParcelableArray(this.assets.toArray(new Parcelable[0]), flags);
        }

        public Suggestion2(Parcel in) {
            this.personId = (UUID) in.readSerializable();
            this.manifest = (SuggestionManifest) in.readParcelable(SuggestionManifest.class.getClassLoader());
            // Reads the array with LocalAsset's class loader and casts each element back, so every
            // written asset has to be a LocalAsset.
            Parcelable[] parcelables = in.readParcelableArray(LocalAsset.class.getClassLoader());
            this.assets = new ArrayList();
            for (int i = 0; i < parcelables.length; i++) {
                this.assets.add((LocalAsset) parcelables[i]);
            }
        }
    }

    public static SuggestionFinder getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for a null or empty manifest or when no entry has takenAt; otherwise returns
     * the builder's result, which may also be null.
     */
    public Suggestion2 buildSuggestion(UUID personId, SuggestionManifest manifest) {
        if (manifest == null || manifest.size() == 0) {
            return null;
        }
        List<SuggestionCandidate> candidates = new ArrayList();
        for (SuggestionManifest.Entry entry : manifest.getEntries()) {
            if (entry.takenAt != null) {
                candidates.add(new TakenAtCandidate(entry));
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        return new SuggestionBuilder(personId, manifest, candidates).build();
    }
}
