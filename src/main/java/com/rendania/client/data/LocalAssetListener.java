/*
 * No-op callback base for local media events: path changes, load start, folder lists, progress,
 * sync start and finish, local asset collections and maps, uploads and reuploads. Subclasses
 * override only the hooks they care about, and the rest do nothing. Upload hooks receive the
 * UploadItem, and onUploadEvent also passes the AWS SDK ProgressEvent for that item.
 */
package com.rendania.client.data;

import com.amazonaws.event.ProgressEvent;
import com.rendania.client.model.Folder;
import com.rendania.client.model.LocalAsset;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import unnamed.UploadItem;

public abstract class LocalAssetListener extends ListenerRegistry.Listener
{
    public void onPathChanged(String oldPath, String newPath)
    {
        // for subclasses
    }

    public void onLoadStarted()
    {
        // for subclasses
    }

    public void onFoldersChanged(List<Folder> folders)
    {
        // for subclasses
    }

    public void onProgressChanged(Integer progress)
    {
        // for subclasses
    }

    public void onSyncStarted()
    {
        // for subclasses
    }

    public void onSyncFinished()
    {
        // for subclasses
    }

    public void onLocalAssetsChanged(Collection<LocalAsset> assets)
    {
        // for subclasses
    }

    public void onLocalAssetsMapChanged(Map<String, LocalAsset> localAssets)
    {
        // for subclasses
    }

    public void onUploadStarted(UploadItem item)
    {
        // for subclasses
    }

    public void onUploadProgress(UploadItem item)
    {
        // for subclasses
    }

    public void onUploadEvent(ProgressEvent event, UploadItem item)
    {
        // for subclasses
    }

    public void onUploadCompleted(UploadItem item)
    {
        // for subclasses
    }

    public void onUploadFailed(UploadItem item)
    {
        // for subclasses
    }

    public void onAssetReuploaded(String localIdentifier, String remoteFileName)
    {
        // for subclasses
    }
}
