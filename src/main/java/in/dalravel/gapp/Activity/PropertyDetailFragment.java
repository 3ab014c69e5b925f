/*
 * Inflates the detail layout and binds fifteen TextViews to static fields. This lets the host
 * write property text into them without a reference to the fragment.
 */
package in.dalravel.gapp.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.dalravel.gapp.R;

/**
 * Detail tab of PropertyDetailsActivity, which writes into these views once the property loads.
 */
public class PropertyDetailFragment extends Fragment {

    /**
     * Each field is reassigned whenever onCreateView runs, so writes land in the latest view.
     * Before the first call all fifteen fields are null.
     */
    public static TextView description, property_Type, furnishedType, total_bed, avail_for,
            textLocation, about_location, textAttraction, attraction, textStyle, life_style,
            textAddress, address, securityDepos, maintenanceDepos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container.
        View view = inflater.inflate(R.layout.fragment_property_detail, container, false);
        description = view.findViewById(R.id.description);
        property_Type = view.findViewById(R.id.property_Type);
        furnishedType = view.findViewById(R.id.furnishedType);
        total_bed = view.findViewById(R.id.total_bed);
        avail_for = view.findViewById(R.id.avail_for);
        textLocation = view.findViewById(R.id.textLocation);
        about_location = view.findViewById(R.id.about_location);
        textAttraction = view.findViewById(R.id.textAttraction);
        attraction = view.findViewById(R.id.attraction);
        textStyle = view.findViewById(R.id.textStyle);
        life_style = view.findViewById(R.id.life_style);
        textAddress = view.findViewById(R.id.textAddress);
        address = view.findViewById(R.id.address);
        securityDepos = view.findViewById(R.id.securityDepos);
        maintenanceDepos = view.findViewById(R.id.maintenanceDepos);
        return view;
    }
}
