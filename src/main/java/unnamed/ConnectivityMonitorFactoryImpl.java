/*
 * Supplies Glide's RequestManagerRetriever with request managers: each build call creates a new
 * RequestManager from the given Glide, lifecycle, tree node and context, and adds no behavior of
 * its own.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public final class ConnectivityMonitorFactoryImpl implements RequestManagerRetriever.RequestManagerFactory
{

    @Override
    public RequestManager build( Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context)
    {
        return new RequestManager( glide, lifecycle, requestManagerTreeNode, context);
    }

}
