package in.dalravel.gapp.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;

import in.dalravel.gapp.R;

/**
 * Map tab of PropertyDetailsActivity, which asks this MapView for the map once the property loads.
 */
public class PropertyMapsFragment extends Fragment {

    public static MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_property_maps, container, false);
        mapView = view.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        return view;
    }
}
