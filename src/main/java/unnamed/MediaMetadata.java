/*
 * Holds media descriptors such as titles, credits, track and disc numbers, dates and artwork in
 * final fields, assembled through the mutable nested Builder. Callers fill a builder through
 * setters, by assigning its public fields, or by letting Metadata entries populate it. build then
 * copies every builder field into a new instance through the builder's static accessors. buildUpon
 * goes the other way, seeding a new Builder from an existing instance so a changed copy can be
 * made. equals and hashCode cover the same set of fields, and artwork bytes are compared by
 * content.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

public final class MediaMetadata {

    /**
     * Every field starts null and is public, so it can be read or assigned directly as well as
     * through the setters.
     */
    public static final class Builder {

        /**
         * Field types mirror the built fields one to one. Numbers and flags are boxed so that null
         * can mark a value as unset.
         */
        public CharSequence title;
        public CharSequence artist;
        public CharSequence albumTitle;
        public CharSequence albumArtist;
        public CharSequence displayTitle;
        public CharSequence subtitle;
        public CharSequence description;
        public Uri artworkUri;
        public byte[] artworkData;
        /**
         * setArtworkData compares this against 3 to decide whether new artwork may replace the
         * artwork already held.
         */
        public Integer artworkDataType;
        public Uri mediaUri;
        public Integer trackNumber;
        public Integer totalTrackCount;
        public Integer folderType;
        public Boolean isPlayable;
        public Integer yearLegacy;
        public Integer year;
        public Integer recordingYear;
        public Integer releaseYear;
        public Integer releaseMonth;
        public Integer releaseDay;
        public CharSequence writer;
        public CharSequence composer;
        public CharSequence conductor;
        public Integer genre;
        public Integer discNumber;
        public CharSequence totalDiscCount;
        public CharSequence lyricist;
        public Bundle extras;

        /** Constructs a Builder. */
        public Builder() {
        }

        /**
         * Copies each field reference from an existing instance. The artworkData array is shared,
         * not cloned, so writing into that array changes both, while setArtworkData swaps in a
         * fresh clone. The source's studio is not carried over.
         */
        public Builder(MediaMetadata mediaMetadata) {
            this.title = mediaMetadata.title;
            this.artist = mediaMetadata.artist;
            this.albumTitle = mediaMetadata.albumTitle;
            this.albumArtist = mediaMetadata.albumArtist;
            this.displayTitle = mediaMetadata.displayTitle;
            this.subtitle = mediaMetadata.subtitle;
            this.description = mediaMetadata.description;
            this.artworkUri = mediaMetadata.artworkUri;
            this.artworkData = mediaMetadata.artworkData;
            this.artworkDataType = mediaMetadata.artworkDataType;
            this.mediaUri = mediaMetadata.mediaUri;
            this.trackNumber = mediaMetadata.trackNumber;
            this.totalTrackCount = mediaMetadata.totalTrackCount;
            this.folderType = mediaMetadata.folderType;
            this.isPlayable = mediaMetadata.isPlayable;
            this.yearLegacy = mediaMetadata.yearLegacy;
            this.year = mediaMetadata.year;
            this.recordingYear = mediaMetadata.recordingYear;
            this.releaseYear = mediaMetadata.releaseYear;
            this.releaseMonth = mediaMetadata.releaseMonth;
            this.releaseDay = mediaMetadata.releaseDay;
            this.writer = mediaMetadata.writer;
            this.composer = mediaMetadata.composer;
            this.conductor = mediaMetadata.conductor;
            this.genre = mediaMetadata.genre;
            this.discNumber = mediaMetadata.discNumber;
            this.totalDiscCount = mediaMetadata.totalDiscCount;
            this.lyricist = mediaMetadata.lyricist;
            this.extras = mediaMetadata.extras;
        }

        /** Sets the title. */
        public Builder setTitle(CharSequence title) {
            // The plain setters store their argument as given, null included, and return this so
            // calls chain, as in new Builder().setTitle(t).setArtist(a).build().
            this.title = title;
            return this;
        }

        /** Sets the artist. */
        public Builder setArtist(CharSequence artist) {
            this.artist = artist;
            return this;
        }

        /** Sets the album title. */
        public Builder setAlbumTitle(CharSequence albumTitle) {
            this.albumTitle = albumTitle;
            return this;
        }

        /** Sets the album artist. */
        public Builder setAlbumArtist(CharSequence albumArtist) {
            this.albumArtist = albumArtist;
            return this;
        }

        /** Sets the description. */
        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        /**
         * Sets a copy of the artwork data and its type, unless artwork of type 3 is already set
         * and the new type is not 3.
         */
        public Builder setArtworkData(byte[] artworkData, int artworkDataType) {
            // The artwork is replaced when none is held yet, when the new type is 3, or when the
            // held type is not 3. So held type-3 artwork survives a call with type 4. Held type-4
            // artwork is replaced by a call with either type. Equal types always replace, for
            // example 3 over 3.
            if (this.artworkData == null
                            || ObjectsUtil.equal(artworkDataType, 3)
                            || !ObjectsUtil.equal(this.artworkDataType, 3)) {
                // Cloning keeps later writes to the caller's array out of the builder. A null
                // array throws NullPointerException here, but only when the condition lets the
                // replacement through.
                this.artworkData = artworkData.clone(); //cloned array here
                this.artworkDataType = artworkDataType;
            }
            return this;
        }

        /** Sets the track number. */
        public Builder setTrackNumber(Integer trackNumber) {
            this.trackNumber = trackNumber;
            return this;
        }

        /** Sets the total number of tracks. */
        public Builder setTotalTrackCount(Integer totalTrackCount) {
            this.totalTrackCount = totalTrackCount;
            return this;
        }

        /** Sets the legacy year. */
        public Builder setYearLegacy(Integer yearLegacy) {
            this.yearLegacy = yearLegacy;
            return this;
        }

        /** Sets the year. */
        public Builder setYear(Integer year) {
            this.year = year;
            return this;
        }

        /** Sets the recording year. */
        public Builder setRecordingYear(Integer year) {
            this.recordingYear = year;
            return this;
        }

        /** Sets the release year. */
        public Builder setReleaseYear(Integer releaseYear) {
            this.releaseYear = releaseYear;
            return this;
        }

        /** Sets the release month. */
        public Builder setReleaseMonth(Integer releaseMonth) {
            this.releaseMonth = releaseMonth;
            return this;
        }

        /** Sets the release day. */
        public Builder setReleaseDay(Integer releaseDay) {
            this.releaseDay = releaseDay;
            return this;
        }

        /** Sets the writer. */
        public Builder setWriter(CharSequence writer) {
            this.writer = writer;
            return this;
        }

        /** Sets the composer. */
        public Builder setComposer(CharSequence composer) {
            this.composer = composer;
            return this;
        }

        /** Sets the conductor. */
        public Builder setConductor(CharSequence conductor) {
            this.conductor = conductor;
            return this;
        }

        // Populating from metadata elements.

        /**
         * Populates any {@link Builder} fields from the entries in a {@link Metadata metadata}
         * object.
         *
         * @return This builder.
         */
        public Builder populateFromMetadata(Metadata metadata) {
            // Entries are visited in index order and each is handed this builder, so which fields
            // change depends on each entry's populate method. An empty metadata object leaves the
            // builder as it was.
            for (int i = 0; i < metadata.size(); i++) {
                Metadata.Entry entry = metadata.get(i);
                entry.populate(this);
            }
            return this;
        }

        /**
         * Populates any {@link Builder} fields from the entries in a list of {@link Metadata metadata}
         * objects.
         *
         * @return This builder.
         */
        public Builder populateFromMetadataList(List<Metadata> metadataList) {
            // Visits every entry of one metadata object before moving to the next, in list order.
            // An empty list changes nothing.
            for (int i = 0; i < metadataList.size(); i++) {
                Metadata metadata = metadataList.get(i);
                for (int j = 0; j < metadata.size(); j++) {
                    Metadata.Entry entry = metadata.get(j);
                    entry.populate(this);
                }
            }
            return this;
        }

        /**
         * These static accessors return the builder field as it is, null when unset. The
         * MediaMetadata constructor reads every copied value through them.
         */
        public static CharSequence getTitle(Builder builder) {
            return builder.title;
        }

        public static CharSequence getArtist(Builder builder) {
            return builder.artist;
        }

        public static CharSequence getAlbumTitle(Builder builder) {
            return builder.albumTitle;
        }

        public static CharSequence getAlbumArtist(Builder builder) {
            return builder.albumArtist;
        }

        public static CharSequence getDisplayTitle(Builder builder) {
            return builder.displayTitle;
        }

        public static CharSequence getSubtitle(Builder builder) {
            return builder.subtitle;
        }

        public static CharSequence getDescription(Builder builder) {
            return builder.description;
        }

        public static Uri getArtworkUri(Builder builder) {
            return builder.artworkUri;
        }

        public static MetadataSource getMetadataSource(Builder builder) {
            return null;
        }

        public static MetadataSource getMetadataSourceLegacy(Builder builder) {
            return null;
        }

        public static byte[] getArtworkData(Builder builder) {
            return builder.artworkData;
        }

        public static Integer getArtworkDataType(Builder builder) {
            return builder.artworkDataType;
        }

        public static Uri getMediaUri(Builder builder) {
            return builder.mediaUri;
        }

        public static Integer getTrackNumber(Builder builder) {
            return builder.trackNumber;
        }

        public static Integer getTotalTrackCount(Builder builder) {
            return builder.totalTrackCount;
        }

        public static Integer getFolderType(Builder builder) {
            return builder.folderType;
        }

        public static Boolean getIsPlayable(Builder builder) {
            return builder.isPlayable;
        }

        public static Integer getYearLegacy(Builder builder) {
            return builder.yearLegacy;
        }

        public static Integer getYear(Builder builder) {
            return builder.year;
        }

        public static Integer getRecordingYear(Builder builder) {
            return builder.recordingYear;
        }

        public static Integer getReleaseYear(Builder builder) {
            return builder.releaseYear;
        }

        public static Integer getReleaseMonth(Builder builder) {
            return builder.releaseMonth;
        }

        public static Integer getReleaseDay(Builder builder) {
            return builder.releaseDay;
        }

        public static CharSequence getWriter(Builder builder) {
            return builder.writer;
        }

        public static CharSequence getComposer(Builder builder) {
            return builder.composer;
        }

        public static CharSequence getConductor(Builder builder) {
            return builder.conductor;
        }

        public static Integer getGenre(Builder builder) {
            return builder.genre;
        }

        public static Integer getDiscNumber(Builder builder) {
            return builder.discNumber;
        }

        public static CharSequence getTotalDiscCount(Builder builder) {
            return builder.totalDiscCount;
        }

        public static CharSequence getLyricist(Builder builder) {
            return builder.lyricist;
        }

        public static Bundle getExtras(Builder builder) {
            return builder.extras;
        }

        /** Returns a new {@link MediaMetadata} instance with the current builder values. */
        public MediaMetadata build() {
            // Each call makes a new instance from the current values, so the builder can be
            // changed and reused after building. Instances already built are unaffected, except
            // through a shared artworkData array.
            return new MediaMetadata(this);
        }
    }

    /**
     * Built from a fresh Builder, so every field, studio included, is null.
     */
    public static final MediaMetadata EMPTY = new Builder().build();

    public static final Codec<MediaMetadata> CREATOR = new MediaMetadataCodec();

    /**
     * Only the references are copied from the builder. The contents of the CharSequence, Uri,
     * Bundle and array objects are not, so an instance is only as unchanging as the objects it
     * holds.
     */
    public final CharSequence title;
    public final CharSequence artist;
    public final CharSequence albumTitle;
    public final CharSequence albumArtist;
    public final CharSequence displayTitle;
    public final CharSequence subtitle;
    public final CharSequence description;
    public final Uri artworkUri;
    public final byte[] artworkData;
    public final Integer artworkDataType;
    public final Uri mediaUri;
    public final Integer trackNumber;
    public final Integer totalTrackCount;
    public final Integer folderType;
    public final Boolean isPlayable;

    /**
     * Copied through the builder but left out of equals and hashCode, so instances that differ
     * only here compare equal.
     */
    @Deprecated public final Integer yearLegacy;
    public final Integer year;
    public final Integer recordingYear;
    public final Integer releaseYear;
    public final Integer releaseMonth;
    public final Integer releaseDay;
    public final CharSequence writer;
    public final CharSequence composer;
    public final CharSequence conductor;
    public final Integer genre;
    public final Integer discNumber;
    public final CharSequence totalDiscCount;
    public final CharSequence lyricist;
    /**
     * Has no builder counterpart. The constructor sets it to null for every instance, so it never
     * tells two instances apart.
     */
    public final CharSequence studio;
    /**
     * Left out of equals and hashCode, like yearLegacy.
     */
    public final Bundle extras;

    /**
     * buildUpon().build() gives an instance equal to this one, because every compared field is
     * copied both ways and studio is null on both sides.
     */
    public Builder buildUpon() {
        return new Builder(this);
    }

    /**
     * Takes a reference to each builder value at this moment, so later setter calls on the same
     * builder do not reach this instance.
     */
    public MediaMetadata(Builder builder) {
        title = Builder.getTitle(builder);
        artist = Builder.getArtist(builder);
        albumTitle = Builder.getAlbumTitle(builder);
        albumArtist = Builder.getAlbumArtist(builder);
        displayTitle = Builder.getDisplayTitle(builder);
        subtitle = Builder.getSubtitle(builder);
        description = Builder.getDescription(builder);
        artworkUri = Builder.getArtworkUri(builder);
        Builder.getMetadataSource(builder);
        Builder.getMetadataSourceLegacy(builder);
        artworkData = Builder.getArtworkData(builder);
        artworkDataType = Builder.getArtworkDataType(builder);
        mediaUri = Builder.getMediaUri(builder);
        trackNumber = Builder.getTrackNumber(builder);
        totalTrackCount = Builder.getTotalTrackCount(builder);
        folderType = Builder.getFolderType(builder);
        isPlayable = Builder.getIsPlayable(builder);
        yearLegacy = Builder.getYearLegacy(builder);
        year = Builder.getYear(builder);
        recordingYear = Builder.getRecordingYear(builder);
        releaseYear = Builder.getReleaseYear(builder);
        releaseMonth = Builder.getReleaseMonth(builder);
        releaseDay = Builder.getReleaseDay(builder);
        writer = Builder.getWriter(builder);
        composer = Builder.getComposer(builder);
        conductor = Builder.getConductor(builder);
        genre = Builder.getGenre(builder);
        discNumber = Builder.getDiscNumber(builder);
        totalDiscCount = Builder.getTotalDiscCount(builder);
        lyricist = Builder.getLyricist(builder);
        studio = null;
        extras = Builder.getExtras(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requiring the exact class makes null and every other type unequal without further
        // checks.
        if (obj == null || MediaMetadata.class != obj.getClass()) {
            return false;
        }
        MediaMetadata other = (MediaMetadata) obj;
        // Fields are compared in declaration order, stopping at the first mismatch. artworkData
        // uses Arrays.equals, so two separate arrays holding {1, 2} match.
        return ObjectsUtil.equal(title, other.title)
                && ObjectsUtil.equal(artist, other.artist)
                && ObjectsUtil.equal(albumTitle, other.albumTitle)
                && ObjectsUtil.equal(albumArtist, other.albumArtist)
                && ObjectsUtil.equal(displayTitle, other.displayTitle)
                && ObjectsUtil.equal(subtitle, other.subtitle)
                && ObjectsUtil.equal(description, other.description)
                && ObjectsUtil.equal(artworkUri, other.artworkUri)
                && ObjectsUtil.equal(null, null)
                && ObjectsUtil.equal(null, null)
                && Arrays.equals(artworkData, other.artworkData)
                && ObjectsUtil.equal(artworkDataType, other.artworkDataType)
                && ObjectsUtil.equal(mediaUri, other.mediaUri)
                && ObjectsUtil.equal(trackNumber, other.trackNumber)
                && ObjectsUtil.equal(totalTrackCount, other.totalTrackCount)
                && ObjectsUtil.equal(folderType, other.folderType)
                && ObjectsUtil.equal(isPlayable, other.isPlayable)
                && ObjectsUtil.equal(year, other.year)
                && ObjectsUtil.equal(recordingYear, other.recordingYear)
                && ObjectsUtil.equal(releaseYear, other.releaseYear)
                && ObjectsUtil.equal(releaseMonth, other.releaseMonth)
                && ObjectsUtil.equal(releaseDay, other.releaseDay)
                && ObjectsUtil.equal(writer, other.writer)
                && ObjectsUtil.equal(composer, other.composer)
                && ObjectsUtil.equal(conductor, other.conductor)
                && ObjectsUtil.equal(genre, other.genre)
                && ObjectsUtil.equal(discNumber, other.discNumber)
                && ObjectsUtil.equal(totalDiscCount, other.totalDiscCount)
                && ObjectsUtil.equal(lyricist, other.lyricist)
                && ObjectsUtil.equal(studio, other.studio);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, with artwork hashed by content through
        // Arrays.hashCode, so equal instances always hash alike. yearLegacy and extras are left
        // out on both sides.
        return HashUtil.hash(
                title,
                artist,
                albumTitle,
                albumArtist,
                displayTitle,
                subtitle,
                description,
                artworkUri,
                /* metadataSource= */ null,
                /* metadataSourceLegacy= */ null,
                Arrays.hashCode(artworkData),
                artworkDataType,
                mediaUri,
                trackNumber,
                totalTrackCount,
                folderType,
                isPlayable,
                year,
                recordingYear,
                releaseYear,
                releaseMonth,
                releaseDay,
                writer,
                composer,
                conductor,
                genre,
                discNumber,
                totalDiscCount,
                lyricist,
                studio);
    }

}
