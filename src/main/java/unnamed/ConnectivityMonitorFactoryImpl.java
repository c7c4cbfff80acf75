package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class ConnectivityMonitorFactoryImpl implements RequestManagerProvider.Factory
{

    @Override
    public ImageRequestManager build( Glide glide, RequestLifecycle lifecycle, RequestTreeNode requestManagerTreeNode, Context context)
    {
        return new AppRequestManager( glide, lifecycle, requestManagerTreeNode, context);
    }

}
