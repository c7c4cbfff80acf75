/*
 * Builds one time-ordered list of displayable assets from a response with "assets" and
 * "person_asset_settings" arrays. parse first indexes the remote assets by identifier, then walks
 * the settings in order. A setting whose asset identifier matches a remote asset adds that asset.
 * An unmatched identifier for which DeviceIdUtil.isOwnDeviceId is true is instead queued for one
 * lookup against the local Store by its "uuid" column. Both groups are merged and sorted by their
 * settings, and the getters return what the latest parse built, or null before any parse.
 */
package com.rendania.client.model.results;

import com.rendania.client.model.PersonAssetSetting;
import com.rendania.client.model.Store;
import com.rendania.frame.model.Asset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.PushdModel;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceIdUtil;
import unnamed.AssetQuery;

public class GetPersonAssetsResult extends PushdModel
{
	private List<DisplayableAsset> consolidatedDisplayableAssets;
	private List<PersonAssetSetting> personAssetSettings;
	private final String LOG_TAG = this.getClass().getSimpleName();

	// Public Methods
	// --------------------------------------------------------------------------------------------------------------------------------------------------------

	public List<DisplayableAsset> getDisplayableAssets()
	{
		return consolidatedDisplayableAssets;
	}

	@Override
	public String getJSONRootName()
	{
		return null;
	}

	public List<PersonAssetSetting> getPersonAssetSettings()
	{
		return personAssetSettings;
	}

	@Override
	public void parse(final JSONObject json) throws MalformedURLException, JSONException
	{
		// Keyed by Asset.getIdentifier(); if two remote assets share an identifier, the later one
		// in the array replaces the earlier.
		final Map<String, Asset> assetsByLocalIdentifiers = new HashMap<>();
		personAssetSettings = new ArrayList<>();

		final JSONArray assetsArray = json.getJSONArray("assets");
		for (int i = 0; i < assetsArray.length(); ++i)
		{
			final Asset asset = new Asset(assetsArray.getJSONObject(i));
			assetsByLocalIdentifiers.put(asset.getIdentifier(), asset);
		}
		final JSONArray personAssetsArray = json.getJSONArray("person_asset_settings");
		for (int i = 0; i < personAssetsArray.length(); ++i)
		{
			personAssetSettings.add(new PersonAssetSetting(personAssetsArray.getJSONObject(i)));
		}

		consolidatedDisplayableAssets = new ArrayList<>();

		final List<String> assetsLocalIdentifiersForLocalFolderManager = new ArrayList<>();
		// A later setting with the same asset identifier replaces the earlier one here, so the
		// sort uses the last setting for that identifier. The loop still adds the matching remote
		// asset once per setting.
		final Map<String, PersonAssetSetting> personAssetSettingsByLocalIdentifiers = new HashMap<>();

		for (PersonAssetSetting personAssetSetting: personAssetSettings)
		{
			personAssetSettingsByLocalIdentifiers.put(personAssetSetting.getAssetLocalIdentifier(), personAssetSetting);

			if(assetsByLocalIdentifiers.containsKey(personAssetSetting.getAssetLocalIdentifier()))
			{
				consolidatedDisplayableAssets.add(assetsByLocalIdentifiers.get(personAssetSetting.getAssetLocalIdentifier()));
			}
			else
			{
				// Identifiers with neither a remote asset nor a passing device check are dropped
				// and never reach the result.
				if (DeviceIdUtil.isOwnDeviceId(personAssetSetting.getAssetLocalIdentifier()))
				{
					assetsLocalIdentifiersForLocalFolderManager.add(personAssetSetting.getAssetLocalIdentifier());
				}
			}
		}

		// Only the map's values are appended, so the order of this group before sorting comes from
		// the returned map.
		final Map<String, ? extends DisplayableAsset> localFolderManagerAssetsByIdentifiers = AssetQuery.mapByColumn(assetsLocalIdentifiersForLocalFolderManager, "uuid", Store.getInstance());
		consolidatedDisplayableAssets.addAll(localFolderManagerAssetsByIdentifiers.values());

		// Assets with a setting come first, ascending by getUserActionUpdatedAtOrUpdatedAt. Assets
		// without one go last and keep their relative order, because Collections.sort is stable.
		// Example: A has time t2, B has t1 with t1 < t2, and C has no setting; the result is B, A,
		// C.
		Collections.sort(consolidatedDisplayableAssets, (lhs, rhs) ->
		{
			final PersonAssetSetting personAssetSettingLHS = personAssetSettingsByLocalIdentifiers.get(lhs.getIdentifier());
			final PersonAssetSetting personAssetSettingRHS = personAssetSettingsByLocalIdentifiers.get(rhs.getIdentifier());

			if (personAssetSettingLHS == null && personAssetSettingRHS == null)
			{
				return 0;
			}

			if (personAssetSettingLHS == null)
			{
				return 1;
			}

			if (personAssetSettingRHS == null)
			{
				return -1;
			}

			return personAssetSettingLHS.getUserActionUpdatedAtOrUpdatedAt().compareTo(personAssetSettingRHS.getUserActionUpdatedAtOrUpdatedAt());
		});
	}
}
