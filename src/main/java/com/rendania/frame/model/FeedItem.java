/*
 * A concrete feed item whose assets are Asset objects built by BaseFeedItem.parseIntoAssetObjects
 * and stored under the DisplayableAsset type.
 */
package com.rendania.frame.model;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedItem
  extends BaseFeedItem<DisplayableAsset>
{
  private static final long serialVersionUID = 20151120L;

  public FeedItem()
  {
  }

  public FeedItem(List<DisplayableAsset> assets)
  {
    super(assets);
  }

  public FeedItem(List<DisplayableAsset> assets, JSONObject jsonObject) {
    super(assets, jsonObject);
  }

  public FeedItem(JSONObject json) throws MalformedURLException, JSONException
  {
    super(json);
  }

  @Override
  public List<DisplayableAsset> parseAssetList(JSONObject json)
  throws MalformedURLException, JSONException
{
  // A List<Asset> cannot be returned as a List<DisplayableAsset> directly, so the result is copied
  // into a raw ArrayList, which Java accepts as an unchecked conversion.
  return new ArrayList(parseIntoAssetObjects(json));
}

  @Override
  public List<DisplayableAsset> parseAssetList(JSONObject json, Date createdAt)
  throws MalformedURLException, JSONException
{
  // Same conversion as above, with createdAt passed along to choose the dated Asset constructor.
  return new ArrayList(parseIntoAssetObjects(json, createdAt));
}
}
