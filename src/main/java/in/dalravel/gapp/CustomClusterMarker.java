/*
 * Renders individual MapClusterData markers with the app's ic_marker drawable instead of the
 * default pin. Grouped clusters keep the look DefaultClusterRenderer gives them.
 */
package in.dalravel.gapp;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class CustomClusterMarker extends DefaultClusterRenderer<MapClusterData> {
    Context mcontext;
    public CustomClusterMarker(Context context, GoogleMap map, ClusterManager<MapClusterData> clusterManager) {
        super(context, map, clusterManager);
        mcontext=context;
    }

    @Override
    protected void onBeforeClusterItemRendered(MapClusterData item, MarkerOptions markerOptions) {
        // The descriptor is loaded from resources on every item render, before the marker is added
        // to the map.
        final BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);
        markerOptions.icon(markerDescriptor);
    }
}
