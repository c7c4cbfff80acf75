/*
 * Serves as the base for feed responses. It reads the frame and the has_more flag, then passes
 * each entry of feed_items to a subclass's parseFeedItem and keeps only the items that come back
 * non-null. The two parse overloads differ only in whether a queued-at date is passed on to the
 * subclass. getFeedAssets then flattens the kept items into their contained assets.
 */
package com.rendania.frame.model;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FrameFeed extends PushdModel {
	private List<BaseFeedItem<Asset>> feedAssets;
	private Frame frame;
	private boolean hasMore;

	/**
	 * Builds a new flat list on each call from every item's contained assets, in item order.
	 * Before any parse it returns an empty list.
	 */
	public List<Asset> getFeedAssets() {
		if (this.feedAssets == null) {
			return new ArrayList<>();
		}
		List<Asset> allFeedAssets = new ArrayList<>();
		for (BaseFeedItem<Asset> eachFeedItem : this.feedAssets) {
			allFeedAssets.addAll(eachFeedItem.getContainedAssets());
		}
		return allFeedAssets;
	}
	public Frame getFrame() {
		return this.frame;
	}
	/**
	 * hasMore defaults to false, so a response without meta, or without has_more, is treated as
	 * complete.
	 */
	public boolean isCompleteFeed() {
		return !this.hasMore;
	}

	/**
	 * Subclasses turn one feed item into a typed item; returning null drops that entry from the
	 * feed.
	 */
	public abstract BaseFeedItem<Asset> parseFeedItem(JSONObject feedItemJSONObject);
	public abstract BaseFeedItem<Asset> parseFeedItem(JSONObject feedItemJSONObject, Date queuedAt);

	@Override
	public String getJSONRootName() {
		return null;
	}

	@Override
	public void parse(JSONObject jsonObject) throws MalformedURLException, JSONException {
		super.parse(jsonObject);

		// Frame and meta are read before the items. feedAssets is replaced rather than appended
		// to, so calling parse again discards earlier items.
		this.parseFrameAndMeta(jsonObject);
		this.feedAssets = new ArrayList<>();
		JSONArray assetsArray = jsonObject.getJSONArray("feed_items");
		if (assetsArray != null) {
			for (int i = 0; i < assetsArray.length(); i++) {
				JSONObject eachFeedItemJSON = assetsArray.getJSONObject(i);
				BaseFeedItem<Asset> feedItem = this.parseFeedItem(eachFeedItemJSON);
				if (feedItem != null) {
					this.feedAssets.add(feedItem);
				}
			}
		}
	}

	/**
	 * Works the same as parse, but passes queuedAt unchanged to the two-argument parseFeedItem for
	 * every entry.
	 */
	public void parse(JSONObject jsonObject, Date queuedAt) throws MalformedURLException, JSONException {
		super.parse(jsonObject);

		this.parseFrameAndMeta(jsonObject);

		this.feedAssets = new ArrayList<>();
		JSONArray assetsArray = jsonObject.getJSONArray("feed_items");

		if (assetsArray != null) {
			for (int i = 0; i < assetsArray.length(); i++) {
				JSONObject eachFeedItemJSON = assetsArray.getJSONObject(i);
				BaseFeedItem<Asset> feedItem = this.parseFeedItem(eachFeedItemJSON, queuedAt);
				if (feedItem != null) {
					this.feedAssets.add(feedItem);
				}
			}
		}
	}

	/**
	 * frame is replaced only when the key is present, so a response without it keeps any frame
	 * from an earlier parse. getBoolean throws when has_more cannot be read as a boolean.
	 */
	private void parseFrameAndMeta(JSONObject jsonObject) throws MalformedURLException, JSONException {
		if (jsonObject.has("frame")) {
			this.frame = new Frame(jsonObject.getJSONObject("frame"));
		}

		if (jsonObject.has("meta")) {
			JSONObject metaObject = jsonObject.getJSONObject("meta");
			if (metaObject != null && metaObject.has("has_more")) {
				this.hasMore = metaObject.getBoolean("has_more");
			}
		}
	}
}
