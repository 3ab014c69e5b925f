// Stand-in for the android-maps-utils DefaultClusterRenderer, for running the app without Google Play services.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class DefaultClusterRenderer<T extends ClusterItem> {
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {}

    /** Hook for subclasses to adjust the marker of one item before it is added; does nothing here. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {}

    /** Called by the ClusterManager (another package) to run the protected hook. */
    public void renderItem(T item, MarkerOptions markerOptions) {
        onBeforeClusterItemRendered(item, markerOptions);
    }
}
