/*
 * An AssetLoader that runs no query: doLoad posts the assets the suggestion already carries, so
 * stopLoading has nothing to cancel. It is passed around as a Parcelable. writeToParcel writes the
 * base state, then the frame id, then the suggestion, and the Parcel constructor reads them back
 * in that same order. The static loadAssets is separate and queries the store for the local assets
 * linked to a stored suggestion.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import android.provider.BaseColumns;

import com.rendania.client.model.Store;
import com.rendania.client.model.SuggestionAsset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Loads the photos of one suggestion for a frame: the suggestion already holds them. */
public class SuggestionAssetLoader extends AssetLoader {
    public static final Parcelable.Creator<SuggestionAssetLoader> CREATOR = new Parcelable.Creator<SuggestionAssetLoader>() {
        @Override
        public SuggestionAssetLoader createFromParcel(Parcel in) {
            return new SuggestionAssetLoader(in);
        }

        @Override
        public SuggestionAssetLoader[] newArray(int size) {
            return new SuggestionAssetLoader[size];
        }
    };

    public final UUID frameId;
    public final SuggestionFinder.Suggestion2 suggestion;

    /** A null frame is allowed: the assets still load. */
    public SuggestionAssetLoader(Frame frame, SuggestionFinder.Suggestion2 suggestion) {
        // Hands the base class a new random UUID for every loader that is built here.
        super(UUID.randomUUID());
        // Keeps only the frame's id, which stays null when there is no frame.
        this.frameId = frame != null ? frame.getId() : null;
        this.suggestion = suggestion;
    }

    public SuggestionAssetLoader(Parcel in) {
        // Must read in the same order writeToParcel writes. Changing the order on only one side
        // makes every later field read wrongly.
        super(in);
        this.frameId = (UUID) in.readSerializable();
        this.suggestion = in.readParcelable(SuggestionFinder.Suggestion2.class.getClassLoader());
    }

    /**
     * The first limit local assets the stored suggestion with this table id links to, through
     * its suggestion_assets rows.
     */
    public static List<DisplayableAsset> loadAssets(long suggestionId, int limit, Store store) {
        // The suggestion id is bound as a query argument, not pasted into the SQL text. Only the
        // subquery's table and column names are concatenated.
        String selection = BaseColumns._ID + " IN (SELECT " + SuggestionAsset.LOCAL_ASSET_TABLE_ID
                + " FROM " + SuggestionAsset.TABLE_NAME + " WHERE " + SuggestionAsset.SUGGESTION_ID + " = ?)";
        // The limit is passed as a string, so 20 becomes "20". The result is copied into a new
        // ArrayList.
        return new ArrayList<>(AssetQuery.queryLocalAssetsFromStore(store, selection,
                new String[]{String.valueOf(suggestionId)}, null, String.valueOf(limit), false));
    }

    @Override
    public void doLoad(Context context, boolean allowAsync) {
        // Posts the suggestion's own assets straight away and ignores both context and allowAsync.
        postResultsFor(suggestion.getAssets(), false);
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public String getPhotoSource() {
        return "SuggestedLocalAssets";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(frameId);
        dest.writeParcelable(suggestion, flags);
    }
}
