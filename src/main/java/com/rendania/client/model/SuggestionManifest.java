/*
 * Holds the list of entries used to form suggestions; each entry pairs an asset's local identifier
 * with when it was taken and an optional location. parse replaces the list with the JSON array
 * found under "suggestion_manifest". writeToParcel and the Parcel constructor carry the entries
 * between components as a parcelable array. Entry has its own JSON and Parcel constructors, and
 * its write and read orders must match.
 */
package com.rendania.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.rendania.frame.model.LatLng;
import com.rendania.frame.model.PushdModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SuggestionManifest model is a list of entries, each holding the local id and metadata
 * of an asset used to form suggestions.
 */
public class SuggestionManifest extends PushdModel implements Parcelable, Serializable {

    /**
     * One asset's metadata. It can be built from fields, from one JSON object of the manifest
     * array, or from a Parcel.
     */
    public static class Entry implements Parcelable, Serializable {
        public String localIdentifier;
        public Date takenAt;
        public LatLng location; // In JSON of the form [lng, lat]

        public Entry(String localIdentifier, Date takenAt, LatLng location) {
            this.localIdentifier = localIdentifier;
            this.takenAt = takenAt;
            this.location = location;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public LatLng getLocation() {
            return location;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The order here (string, long, parcelable) must match the reads in Entry(Parcel);
            // takenAt travels as epoch milliseconds.
            parcel.writeString(this.localIdentifier);
            parcel.writeLong(this.takenAt.getTime());
            parcel.writeParcelable(this.location, 0);
        }

        /**
         * A missing or JSON-null "location" leaves location null. The array is read as [lng, lat]:
         * for example, [13.4, 52.5] becomes new LatLng(52.5, 13.4), with index 1 passed first.
         */
        public Entry(JSONObject jsonObject) throws JSONException {
            this.localIdentifier = PushdModel.optString(jsonObject, "local_identifier");
            this.takenAt = PushdModel.parseDate(jsonObject, "taken_at");
            if(!jsonObject.isNull("location")) {
                JSONArray locationArray = jsonObject.getJSONArray("location");
                this.location = new LatLng(locationArray.getDouble(1), locationArray.getDouble(0));
            }
        }

        public Entry(Parcel parcel) {
            this.localIdentifier = parcel.readString();
            this.takenAt = new Date(parcel.readLong());
            // The class loader is passed so the parcelled LatLng can be rebuilt.
            this.location = parcel.readParcelable(getClass().getClassLoader());
        }

        public static final Parcelable.Creator<Entry> CREATOR
                = new Parcelable.Creator<Entry>() {
            public Entry createFromParcel(Parcel in) {
                return new Entry(in);
            }

            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };
    }

    //----------------------------------------------------------------------------------------------
    // Private members
    //----------------------------------------------------------------------------------------------
    private List<SuggestionManifest.Entry> entries = new ArrayList<SuggestionManifest.Entry>();

    //----------------------------------------------------------------------------------------------
    // Constructor.
    //----------------------------------------------------------------------------------------------
    public SuggestionManifest() {
    }

    //----------------------------------------------------------------------------------------------
    // Public members
    //----------------------------------------------------------------------------------------------
    public static SuggestionManifest dbgSuggestionManifest() {
        // Makes a manifest with a random id and no entries.
        SuggestionManifest manifest = new SuggestionManifest();
        manifest.mId = UUID.randomUUID();

        return manifest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live list itself, so changes made through it show up in size() and in later
     * parcels.
     */
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public String getJSONRootName() {
        return "suggestion_manifest";
    }

    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        // getJSONArray runs before clear, so if the array is missing the JSONException leaves the
        // old entries untouched. If a later entry fails to parse, the list keeps only the entries
        // added before it.
        JSONArray entries = jsonObject.getJSONArray(this.getJSONRootName());
        this.entries.clear();

        for (int i = 0; i < entries.length(); i++) {
            this.entries.add(new Entry(entries.getJSONObject(i)));
        }
    }

    public int size() {
        return this.entries.size();
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Writes only the entries array; this method writes no other field.
        out.writeParcelableArray(this.entries.toArray(new Parcelable[0]), 0);
    }

    public static final Parcelable.Creator<SuggestionManifest> CREATOR
            = new Parcelable.Creator<SuggestionManifest>() {
        public SuggestionManifest createFromParcel(Parcel in) {
            return new SuggestionManifest(in);
        }

        public SuggestionManifest[] newArray(int size) {
            return new SuggestionManifest[size];
        }
    };

    public SuggestionManifest(Parcel in) {
        // A null array leaves the empty list from the field initializer in place; otherwise each
        // element is cast to Entry, the only type writeToParcel puts in the array.
        Parcelable[] entries = in.readParcelableArray(this.getClass().getClassLoader());
        if (entries != null) {
            this.entries = new ArrayList<Entry>();
            for (int i = 0; i < entries.length; i++) {
                this.entries.add(((Entry)entries[i]));
            }
        }
    }
}
