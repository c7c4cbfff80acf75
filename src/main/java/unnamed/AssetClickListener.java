/*
 * Binds a click handler to a view, given directly or looked up by resource id in the activity, and
 * passes each click to onAssetClick with the current asset. After detach clears the activity,
 * clicks are ignored. setAsset changes which asset later clicks pass on.
 */
package unnamed;

import android.view.View;

import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.AuraActivity;

public abstract class AssetClickListener implements View.OnClickListener
{
    public AuraActivity activity;
    public AssetWrapper asset;

    public AssetClickListener(AuraActivity activity, View view, AssetWrapper asset)
    {
        this.activity = activity;
        this.asset = asset;
        // A null view leaves the listener unregistered, though the fields are still set.
        if(view != null)
        {

            view.setOnClickListener(this);
        }
    }

    public AssetClickListener(AuraActivity activity, int resource, AssetWrapper asset)
    {
        this.activity = activity;
        this.asset = asset;
        View view = activity.findViewById(resource);
        // If the id is not found in the activity's layout, the listener is never registered.
        if(view != null)
        {

            view.setOnClickListener(this);
        }
    }

    public void detach()
    {
        activity = null;
    }

    public void setAsset(AssetWrapper asset)
    {
        this.asset = asset;
    }

    @Override
    public final void onClick(View view)
    {
        if(activity == null)
        {
            return;
        }

        onAssetClick(asset);
    }

    public abstract void onAssetClick(AssetWrapper asset);

}
