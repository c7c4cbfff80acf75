package com.rendania.client.model;

import com.rendania.frame.model.Asset;

/**
 * A server asset that has been brought to the device as a file (for instance for editing): shown
 * from that file while it exists, otherwise from the server asset's URLs for its orientation.
 */
public class ConvertedAsset extends Asset {
  private final Asset asset;
  private final String localFilePath;
  private final boolean portrait;

  public ConvertedAsset(Asset asset, String localFilePath, boolean portrait) {
    super(asset.getId());
    this.asset = asset;
    this.localFilePath = localFilePath;
    this.portrait = portrait;
    mLocalIdentifier = asset.getLocalIdentifier();
    setAssetId(asset.getAssetId());
  }

  public Asset getAsset() {
    return asset;
  }

  public String getLocalFilePath() {
    return localFilePath;
  }

  public boolean isPortrait() {
    return portrait;
  }
}
