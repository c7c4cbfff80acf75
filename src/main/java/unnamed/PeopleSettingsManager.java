/*
 * Keeps in-memory indices of people and their per-asset settings fetched through ClientAPI, and
 * picks one face crop per person. loadPeople fills peopleById, and loadSettingsPageFor follows
 * page cursors to fill settingsByAssetId and settingsByPersonId; each skips a new call while its
 * AtomicBoolean flag is set, and listeners hear onPersonsChanged after each load. Each settings
 * page also runs updateCrops for every person with settings, which fills personCrops from the
 * local store and face table. Query methods match given assets against these indices to list, per
 * person, own-device asset identifiers outside those assets, and filter or sort people by counts
 * and overlap. The synchronized methods and the settings merge share the manager's monitor, and
 * each map is also synchronized on its own.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.rendania.client.data.ListenerRegistry;
import com.rendania.client.data.PersonListener;
import com.rendania.client.model.FaceTableItem;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Person;
import com.rendania.client.model.PersonAssetSetting;
import com.rendania.client.model.Store;
import com.rendania.client.model.results.GetAllPersonAssetsResult;
import com.rendania.client.util.ClientAPI;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.APIClient;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Maintaining indices of metadata associated with people
 */
public class PeopleSettingsManager extends ListenerRegistry<PersonListener> {
    /**
     * Holds the last setting seen per asset identifier. A later setting for the same asset
     * replaces the earlier one, so lookups here yield at most one person per asset.
     */
    public final Map<String, PersonAssetSetting> settingsByAssetId;
    /**
     * Holds every setting per person, appended in arrival order across pages by addToMultiMap;
     * getSettingsForPerson hands out copies of these lists.
     */
    public final Map<UUID, List<PersonAssetSetting>> settingsByPersonId;
    public final Map<UUID, Person> peopleById;
    /**
     * Holds the chosen crop per person. In this class, updateCrops adds or replaces entries and
     * only clearCaches removes them.
     */
    public final Map<UUID, PersonCrop> personCrops;
    /**
     * Set while a people request is in flight, and cleared by both its success and error
     * callbacks.
     */
    public final AtomicBoolean peopleLoading = new AtomicBoolean();
    /**
     * Held across a settings page request. It is released just before the next page is requested,
     * or when the last page or an error arrives.
     */
    public final AtomicBoolean settingsLoading = new AtomicBoolean();

    /**
     * One asset chosen to show a person, with an optional face box in fractions of the image, and
     * the score that updateCrops compares before it replaces a crop.
     */
    public static class PersonCrop {
        public final LocalAsset asset;
        /**
         * Null when findFaceBox found no face table row for the setting.
         */
        public RectF faceBox;
        public int score;

        public PersonCrop(LocalAsset asset, int score) {
            this.asset = asset;
            this.score = score;
        }

        private int getScore() {
            return this.score;
        }

        private int setScore(int score) {
            this.score = score;
            return this.score;
        }

        private LocalAsset getAsset() {
            return this.asset;
        }

        private RectF getFaceBox() {
            return this.faceBox;
        }

        private RectF setFaceBox(RectF rectF) {
            this.faceBox = rectF;
            return this.faceBox;
        }

        /**
         * Grows the box and clamps it to the unit square, returning null when there is no face
         * box. width() and height() are read after left and top have moved, so right and bottom
         * grow more: a box from 0.4 to 0.6 (width 0.2) gets left 0.3, width is then 0.3, and right
         * becomes 0.75.
         */
        public RectF getExpandedFaceBox() {
            if (this.faceBox == null) {
                return null;
            }
            RectF expanded = new RectF(this.faceBox);
            expanded.left -= expanded.width() * 0.5f;
            expanded.top -= expanded.height() * 0.5f;
            expanded.right += expanded.width() * 0.5f;
            expanded.bottom += expanded.height() * 0.5f;
            if (expanded.left < 0.0f) {
                expanded.left = 0.0f;
            }
            if (expanded.top < 0.0f) {
                expanded.top = 0.0f;
            }
            if (expanded.right > 1.0f) {
                expanded.right = 1.0f;
            }
            if (expanded.bottom > 1.0f) {
                expanded.bottom = 1.0f;
            }
            return expanded;
        }

        /**
         * Scales the expanded fractions to pixels with the asset's display width and height. The
         * int casts truncate, so 0.75 of 1001 pixels gives 750. Null when there is no face box.
         */
        public Rect getExpandedFaceRect() {
            RectF expanded = getExpandedFaceBox();
            if (expanded == null) {
                return null;
            }
            Rect rect = new Rect();
            rect.left = (int) (expanded.left * AssetUtil.getDisplayWidth(this.asset));
            rect.top = (int) (expanded.top * AssetUtil.getDisplayHeight(this.asset));
            rect.right = (int) (expanded.right * AssetUtil.getDisplayWidth(this.asset));
            rect.bottom = (int) (expanded.bottom * AssetUtil.getDisplayHeight(this.asset));
            return rect;
        }

        public LocalAsset getLocalAsset() {
            return this.asset;
        }
    }

    public PeopleSettingsManager() {
        this.settingsByAssetId = Collections.synchronizedMap(new HashMap<String, PersonAssetSetting>());
        this.settingsByPersonId = Collections.synchronizedMap(new HashMap<UUID, List<PersonAssetSetting>>());
        this.peopleById = Collections.synchronizedMap(new HashMap<UUID, Person>());
        this.personCrops = Collections.synchronizedMap(new HashMap<UUID, PersonCrop>());
    }

    /**
     * Appends value to the list for key, creating the list when it is absent; the put stores a new
     * list and re-puts an existing one. The get and put together are not atomic, so the settings
     * merge calls this inside the manager's monitor.
     */
    public static <Key, Value> void addToMultiMap(Map<Key, List<Value>> map, Key key, Value value) {
        List<Value> list = (List) map.get(key);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(value);
        map.put(key, list);
    }

    /**
     * Gives 0 for a person who has no settings list.
     */
    public int countSettings(UUID personId) {
        List<PersonAssetSetting> settingsForPerson = getSettingsForPerson(personId);
        return settingsForPerson == null ? 0 : settingsForPerson.size();
    }

    /**
     * Returns a copy, so callers can iterate while later pages merge into the live list. Returns
     * null, not an empty list, when the person has no settings.
     */
    public final synchronized List<PersonAssetSetting> getSettingsForPerson(UUID personId) {
        List<PersonAssetSetting> list = this.settingsByPersonId.get(personId);
        if (list == null) {
            return null;
        }
        return new ArrayList<>(list);
    }

    /** The people whose asset settings name this asset. */
    public final synchronized List<UUID> getPersonIdsForAsset(DisplayableAsset asset) {
        List<UUID> personIds = new ArrayList<>();
        for (Map.Entry<UUID, List<PersonAssetSetting>> entry : this.settingsByPersonId.entrySet()) {
            for (PersonAssetSetting setting : entry.getValue()) {
                // Scans every setting of every person. The break adds each person at most once,
                // even when several of their settings name the asset.
                if (asset.getIdentifier().equals(setting.getAssetLocalIdentifier())) {
                    personIds.add(entry.getKey());
                    break;
                }
            }
        }
        return personIds;
    }

    public PersonCrop getCrop(UUID personId) {
        return this.personCrops.get(personId);
    }

    /**
     * Sorts by settings count, most first: counts 7 and 3 give -1, so A goes first. Both people
     * need an entry in settingsByPersonId; getSortedPeople passes only people with at least four
     * settings.
     */
    public final int compareBySettingCount(Person personA, Person personB) {
        int countA = ((List) this.settingsByPersonId.get(personA.getId())).size();
        int countB = ((List) this.settingsByPersonId.get(personB.getId())).size();
        if (countA < countB) {
            return 1;
        }
        return countA == countB ? 0 : -1;
    }

    /**
     * Starts both loads, with the settings starting at the first page (null cursor).
     */
    public void refresh() {
        loadPeople();
        loadSettingsPageFor(null);
    }

    public final void loadPeople() {
        // Returns at once while a people request is still in flight.
        if (!this.peopleLoading.get()) {
            this.peopleLoading.set(true);
            ClientAPI.getInstance().getPeople(new APIClient.ListCallback<Person>() {
                @Override
                public void handle(Frame response, List<Person> people) {
                    // Replaces the whole map, so people missing from the response drop out before
                    // listeners are told.
                    PeopleSettingsManager.this.peopleById.clear();
                    for (Person person : people) {
                        PeopleSettingsManager.this.peopleById.put(person.getId(), person);
                    }
                    for (PersonListener onPersonsChanged : PeopleSettingsManager.this.getListeners()) {
                        onPersonsChanged.onPersonsChanged();
                    }
                    PeopleSettingsManager.this.peopleLoading.set(false);
                }

                @Override
                public void handleError(APIClient.APIException exception) {
                    PeopleSettingsManager.this.peopleLoading.set(false);
                }
            }, null);
        }
    }

    /**
     * When assetsById is given: a LocalAsset entry is returned directly, and a missing entry gives
     * null without a store query. Any other displayable, or a null map, falls through to a store
     * lookup by uuid, which returns the first matching row or null.
     */
    public final LocalAsset findLocalAsset(PersonAssetSetting personAssetSetting, Map<String, DisplayableAsset> assetsById) {
        String assetLocalIdentifier = personAssetSetting.getAssetLocalIdentifier();
        if (assetsById != null) {
            DisplayableAsset displayable = assetsById.get(personAssetSetting.getAssetLocalIdentifier());
            if (displayable instanceof LocalAsset) {
                return (LocalAsset) displayable;
            }
            if (displayable == null) {
                return null;
            }
        }
        List<LocalAsset> localAssetsFromStore = AssetQuery.queryLocalAssetsFromStore(Store.getInstance(), "uuid = ?", new String[]{assetLocalIdentifier}, null, null, true);
        if (localAssetsFromStore.isEmpty()) {
            return null;
        }
        return localAssetsFromStore.iterator().next();
    }

    /**
     * Adds or replaces one person, then calls onPersonChanged on each listener, not the bulk
     * onPersonsChanged.
     */
    public void putPerson(Person person) {
        this.peopleById.put(person.getId(), person);
        for (PersonListener onPersonChanged : getListeners()) {
            onPersonChanged.onPersonChanged(person);
        }
    }

    /**
     * Picks a crop for each given person, using assetsById (when given) to decide whether an
     * existing crop still points at a wanted asset, and score to decide whether to redo it.
     */
    public synchronized void updateCrops(Collection<UUID> people, Map<String, DisplayableAsset> assetsById, int score) {
        // Works on a copy and merges it back with putAll, so this method adds or replaces entries
        // but never removes them. The PersonCrop objects are shared with the live map, so setScore
        // shows at once.
        Map hashMap = new HashMap(this.personCrops);
        for (UUID personId : people) {
            PersonCrop personCrop = (PersonCrop) hashMap.get(personId);
            // A crop already at or above this score is kept as it is.
            if (personCrop != null && personCrop.getScore() >= score) {
                continue;
            }
            // With no asset map, or when the crop's asset is among the given assets, the crop
            // stays and only its score is raised.
            if (personCrop != null && (assetsById == null || assetsById.containsKey(personCrop.getAsset().getIdentifier()))) {
                personCrop.setScore(score);
                continue;
            }
            // Otherwise scans the person's settings. Each asset found replaces the candidate, and
            // the scan stops at the first one with a face box; when none has a face box, the last
            // asset found is kept.
            for (PersonAssetSetting personAssetSetting : getSettingsForPerson(personId)) {
                // Settings whose identifier stripDeviceId turns into null are skipped.
                if (DeviceIdUtil.stripDeviceId(personAssetSetting.getAssetLocalIdentifier(), true) != null) {
                    LocalAsset findLocalAsset = findLocalAsset(personAssetSetting, assetsById);
                    if (findLocalAsset != null) {
                        personCrop = new PersonCrop(findLocalAsset, score);
                        personCrop.setFaceBox(findFaceBox(personAssetSetting));
                        hashMap.put(personId, personCrop);
                        if (personCrop.getFaceBox() != null) {
                            break;
                        }
                    }
                }
            }
        }
        this.personCrops.putAll(hashMap);
    }

    /**
     * Indexes the assets by identifier, so updateCrops keeps crops whose asset is in this list.
     */
    public void updateCropsForPeople(Map<Person, List<String>> ids, List<DisplayableAsset> assets, int score) {
        Set hashSet = new HashSet();
        Map hashMap = new HashMap();
        for (Person id : ids.keySet()) {
            hashSet.add(id.getId());
        }
        for (DisplayableAsset displayable : assets) {
            hashMap.put(displayable.getIdentifier(), displayable);
        }
        updateCrops(hashSet, hashMap, score);
    }

    /**
     * Looks up the face table row for this setting's detected face on its asset and returns the
     * first row's bounding box, or null when no row matches.
     */
    public final RectF findFaceBox(PersonAssetSetting personAssetSetting) {
        List faceTableItemList = FaceTableItem.getList(Store.getInstance(), "face_id = ? AND asset_identifier = ?", new String[]{personAssetSetting.getDetectedFaceId().toString(), personAssetSetting.getAssetLocalIdentifier()}, null, null);
        if (faceTableItemList.isEmpty()) {
            return null;
        }
        return ((FaceTableItem) faceTableItemList.get(0)).getBoundingBox();
    }

    /**
     * Empties the four maps but leaves the loading flags as they are. Always returns true.
     */
    public boolean clearCaches(Context context) {
        this.settingsByAssetId.clear();
        this.settingsByPersonId.clear();
        this.peopleById.clear();
        this.personCrops.clear();
        return true;
    }

    /**
     * Remove people who doesn't meet minimum asset number
     */
    public void removePeopleWithFewAssets(Map<Person, List<String>> participatedPeople) {
        // Collects people first and removes them afterwards, since removing while iterating
        // entrySet would throw ConcurrentModificationException. A person with 4 identifiers is
        // removed; one with 5 stays.
        Set hashSet = new HashSet();
        for (Map.Entry entry : participatedPeople.entrySet()) {
            if (((List) entry.getValue()).size() < 5) {
                hashSet.add((Person) entry.getKey());
            }
        }
        for (Object remove : hashSet) {
            participatedPeople.remove(remove);
        }
    }

    /**
     * Returns an empty map until both people and settings have loaded. Each loaded asset that has
     * a setting adds its person, if personIds is null or contains them, and always adds the asset
     * to the exclusion set. Example: if loaded assets a and b belong to person P, P's result lists
     * P's other own-device assets, not a or b.
     */
    public Map<Person, List<String>> getPeopleForAssetsFiltered(Collection<UUID> personIds, Map<UUID, Date> personsCreated, List<DisplayableAsset> loadedAssets) {
        if (this.peopleById.isEmpty() || this.settingsByAssetId.isEmpty()) {
            return new HashMap();
        }
        Set people = new HashSet();
        Set assetIds = new HashSet();
        for (DisplayableAsset identifier : loadedAssets) {
            PersonAssetSetting personAssetSetting = this.settingsByAssetId.get(identifier.getIdentifier());
            if (personAssetSetting != null) {
                if (personIds == null || personIds.contains(personAssetSetting.getPersonId())) {
                    people.add(personAssetSetting.getPersonId());
                }
                assetIds.add(identifier.getIdentifier());
            }
        }
        return collectPersonAssets(people, personsCreated, assetIds);
    }

    public Map<Person, List<String>> getPeopleForAssets(List<DisplayableAsset> loadedAssets) {
        return getPeopleForAssetsFiltered(null, null, loadedAssets);
    }

    /**
     * For each person, lists the identifiers of their settings that isOwnDeviceId accepts and that
     * are not in assets. A setting updated before the person's date in personsCreated is dropped;
     * one updated at or after that date is kept. People with nothing left are left out. A person
     * missing from peopleById, or with no settings, triggers assertFail and is skipped.
     */
    public final Map<Person, List<String>> collectPersonAssets(Collection<UUID> people, Map<UUID, Date> personsCreated, Collection<String> assets) {
        Map<Person, List<String>> hashMap = new HashMap();
        for (UUID uuid : people) {
            Person person = this.peopleById.get(uuid);
            List<PersonAssetSetting> settingsForPerson = getSettingsForPerson(uuid);
            if (person == null || settingsForPerson == null || settingsForPerson.isEmpty()) {
                AppLog.assertFail("person == null || personAssetSettings == null || personAssetSettings.isEmpty()");
            } else {
                List arrayList = new ArrayList();
                Iterator it = settingsForPerson.iterator();
                // Walks the settings; once the iterator runs out, a non-empty list is stored and
                // break ends the loop.
                while (true) {
                    if (it.hasNext()) {
                        PersonAssetSetting personAssetSetting = (PersonAssetSetting) it.next();
                        Date date = personsCreated == null ? null : personsCreated.get(personAssetSetting.getPersonId());
                        if (date == null || !date.after(personAssetSetting.getUserActionUpdatedAtOrUpdatedAt())) {
                            String assetLocalIdentifier = personAssetSetting.getAssetLocalIdentifier();
                            if (!assets.contains(assetLocalIdentifier) && DeviceIdUtil.isOwnDeviceId(assetLocalIdentifier)) {
                                arrayList.add(assetLocalIdentifier);
                            }
                        }
                    } else {
                        if (!arrayList.isEmpty()) {
                            hashMap.put(person, arrayList);
                        }
                        break;
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * Like getPeopleForAssetsFiltered, but the caller names the people, and every loaded asset is
     * excluded, not only those that have settings.
     */
    public Map<Person, List<String>> getPeopleForAssetSet(Collection<UUID> people, Map<UUID, Date> personsCreated, List<DisplayableAsset> loadedAssets) {
        if (this.peopleById.isEmpty() || this.settingsByAssetId.isEmpty()) {
            return new HashMap();
        }
        Set hashSet = new HashSet();
        for (DisplayableAsset identifier : loadedAssets) {
            hashSet.add(identifier.getIdentifier());
        }
        return collectPersonAssets(people, personsCreated, hashSet);
    }

    /**
     * A null list gives an empty list. Keeps only settings whose identifier stripDeviceId does not
     * turn into null.
     */
    public final List<PersonAssetSetting> filterSettingsWithAsset(List<PersonAssetSetting> personAssetSettings) {
        if (personAssetSettings == null) {
            return new ArrayList();
        }
        List<PersonAssetSetting> arrayList = new ArrayList();
        for (PersonAssetSetting id : personAssetSettings) {
            if (DeviceIdUtil.stripDeviceId(id.getAssetLocalIdentifier(), true) != null) {
                arrayList.add(id);
            }
        }
        return arrayList;
    }

    /**
     * Reduces the assets to their identifiers for filterPeople.
     */
    public Map<Person, List<String>> filterPeopleByOverlap(Map<Person, List<String>> participatedPeople, List<DisplayableAsset> assets) {
        List<String> assetIds = new ArrayList<>();
        for (DisplayableAsset identifier : assets) {
            assetIds.add(identifier.getIdentifier());
        }
        return filterPeople(participatedPeople, assetIds);
    }

    /** Keeps the people whose assets overlap these assets by at least 30%, either way round. */
    public Map<Person, List<String>> filterPeople(Map<Person, List<String>> participatedPeople, List<String> assetIds) {
        // An empty map is returned as is, not copied.
        if (participatedPeople.isEmpty()) {
            return participatedPeople;
        }
        // Duplicate identifiers collapse in this set, so the second ratio divides by distinct
        // assets.
        Set hashSet = new HashSet(assetIds);
        Map<Person, List<String>> hashMap = new HashMap();
        for (Map.Entry entry : participatedPeople.entrySet()) {
            List<PersonAssetSetting> settingsForPerson = getSettingsForPerson(((Person) entry.getKey()).getId());
            float f = 0.0f;
            for (PersonAssetSetting personAssetSetting : settingsForPerson) {
                if (hashSet.contains(personAssetSetting.getAssetLocalIdentifier())) {
                    f += 1.0f;
                }
            }
            // Example: 3 of a person's 10 settings match, and 3/10 = 0.3 passes. With 20 settings,
            // 3/20 fails, but 3 matches against 10 distinct assets passes the second test, while
            // against 20 assets it fails. A person with zero settings gives NaN on the first test,
            // and NaN fails it.
            if (f / ((float) settingsForPerson.size()) >= 0.3f) {
                hashMap.put((Person) entry.getKey(), (List<String>) entry.getValue());
            } else if (f / ((float) hashSet.size()) >= 0.3f) {
                hashMap.put((Person) entry.getKey(), (List<String>) entry.getValue());
            }
        }
        return hashMap;
    }

    /** getPeopleForAssets for callers that hold only the assets' identifiers. */
    public Map<Person, List<String>> findPeopleByIds(List<String> assetIds) {
        // Unlike getPeopleForAssetsFiltered, there is no person filter and no date limit, and only
        // assets that have a setting are excluded.
        if (this.peopleById.isEmpty() || this.settingsByAssetId.isEmpty()) {
            return new HashMap();
        }
        Set<UUID> people = new HashSet<>();
        Set<String> assets = new HashSet<>();
        for (String assetId : assetIds) {
            PersonAssetSetting personAssetSetting = this.settingsByAssetId.get(assetId);
            if (personAssetSetting != null) {
                people.add(personAssetSetting.getPersonId());
                assets.add(assetId);
            }
        }
        return collectPersonAssets(people, null, assets);
    }

    /** updateCropsForPeople for callers that hold only the assets' identifiers. */
    public void orderPeople(Map<Person, List<String>> people, List<String> assetIds, int score) {
        Set<UUID> personIds = new HashSet<>();
        for (Person person : people.keySet()) {
            personIds.add(person.getId());
        }
        // A null asset map means any existing crop is kept and only its score is raised.
        updateCrops(personIds, null, score);
    }

    public final void loadSettingsPageFor(String cursor) {
        // Returns at once while a page request holds the flag.
        if (!this.settingsLoading.get()) {
            this.settingsLoading.set(true);
            ClientAPI.getInstance().getAllPersonAssets(cursor, new APIClient.ObjectCallback<GetAllPersonAssetsResult>() {
                // With score 1, a person who already holds a crop of score 1 or more keeps it, so
                // in practice only people without a crop get a new one.
                public final void updateCropsFor(Set set) {
                    PeopleSettingsManager.this.updateCrops(set, null, 1);
                }

                @Override
                public void onSuccess(final GetAllPersonAssetsResult result) {
                    if (result.getNextPageCursor() != null) {
                        // release the loading guard held by this request so the next page is requested
                        PeopleSettingsManager.getSettingsLoading(PeopleSettingsManager.this).set(false);
                        // The next page is requested before this page merges. Merges of
                        // consecutive pages can therefore overlap with requests, and they take
                        // turns on the manager's monitor.
                        PeopleSettingsManager.loadSettingsPage(PeopleSettingsManager.this, result.getNextPageCursor());
                    }
                    // Merges under the manager's monitor, the lock that synchronized readers such
                    // as getSettingsForPerson and updateCrops also take, so they do not see a
                    // half-merged page.
                    synchronized (PeopleSettingsManager.this) {
                        for (PersonAssetSetting personAssetSetting : result.getPersonAssetSettings()) {
                            PeopleSettingsManager.getSettingsByAssetId(PeopleSettingsManager.this).put(personAssetSetting.getAssetLocalIdentifier(), personAssetSetting);
                            PeopleSettingsManager.addValue(PeopleSettingsManager.getSettingsByPersonId(PeopleSettingsManager.this), personAssetSetting.getPersonId(), personAssetSetting);
                        }
                    }
                    // Snapshots every person with settings so far, not just those on this page, so
                    // each page reruns crops for all of them.
                    final Set hashSet = new HashSet(PeopleSettingsManager.getSettingsByPersonId(PeopleSettingsManager.this).keySet());
                    // Listeners hear once the crops are made, so the people show with their faces.
                    MainThreadUtils.runOn(() -> {
                        updateCropsFor(hashSet);
                        MainThreadUtils.post(() -> {
                            for (PersonListener onPersonsChanged : PeopleSettingsManager.this.getListeners()) {
                                onPersonsChanged.onPersonsChanged();
                            }
                        });
                    }, AsyncTask.THREAD_POOL_EXECUTOR);
                    // Only the last page releases the flag here; earlier pages released it before
                    // requesting the next page.
                    if (result.getNextPageCursor() == null) {
                        PeopleSettingsManager.getSettingsLoading(PeopleSettingsManager.this).set(false);
                    }
                }

                @Override
                public void handleError(APIClient.APIException exception) {
                    // An error ends the page chain; a later call starts again from whatever cursor
                    // it is given.
                    PeopleSettingsManager.getSettingsLoading(PeopleSettingsManager.this).set(false);
                }
            }, null);
        }
    }

    /**
     * Keeps people with at least four settings that filterSettingsWithAsset accepts, then sorts
     * them by total settings, rejected ones included, most first.
     */
    public List<Person> getSortedPeople() {
        List<Person> arrayList = new ArrayList();
        for (Person person : this.peopleById.values()) {
            if (filterSettingsWithAsset((List) this.settingsByPersonId.get(person.getId())).size() >= 4) {
                arrayList.add(person);
            }
        }
        Collections.sort(arrayList, new Comparator<Person>() {
            @Override
            public int compare(Person personA, Person personB) {
                return PeopleSettingsManager.this.compareBySettingCount(personA, personB);
            }
        });
        return arrayList;
    }

    public Person getPerson(UUID personId) {
        // A null id gives null rather than a map lookup.
        if (personId == null) {
            return null;
        }
        return this.peopleById.get(personId);
    }

    public List<Person> getPeopleList() {
        // Returns a snapshot copy, so later loads do not change the returned list.
        return new ArrayList(this.peopleById.values());
    }

    public static Map getPeopleById(PeopleSettingsManager manager) {
        return manager.peopleById;
    }

    public static AtomicBoolean getPeopleLoading(PeopleSettingsManager manager) {
        return manager.peopleLoading;
    }

    /**
     * Static forwarders that the settings callback uses to reach this manager's live maps, flag
     * and page loader.
     */
    public static void loadSettingsPage(PeopleSettingsManager manager, String cursor) {
        manager.loadSettingsPageFor(cursor);
    }

    public static Map getSettingsByAssetId(PeopleSettingsManager manager) {
        return manager.settingsByAssetId;
    }

    public static Map getSettingsByPersonId(PeopleSettingsManager manager) {
        return manager.settingsByPersonId;
    }

    public static AtomicBoolean getSettingsLoading(PeopleSettingsManager manager) {
        return manager.settingsLoading;
    }

    /**
     * An untyped forwarder to addToMultiMap.
     */
    public static void addValue(Map map, Object key, Object value) {
        addToMultiMap(map, key, value);
    }
}
