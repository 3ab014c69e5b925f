/*
 * Inflates the amenity layout and exposes its GridView through a static field, so the host can
 * reach the grid without holding this fragment.
 */
package in.dalravel.gapp.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import in.dalravel.gapp.R;

/**
 * Amenities tab of PropertyDetailsActivity, which sets the grid's adapter once the property loads.
 */
public class PropertyAmenityFragment extends Fragment {

    /**
     * Holds the grid from the most recent onCreateView and is null before the first call.
     */
    public static GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_property_amenity, container, false);
        gridView = view.findViewById(R.id.gridView);
        return view;
    }
}
