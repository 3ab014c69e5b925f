/*
 * Shows the same property listings as clustered markers on a Google map. onCreateView reads the
 * stored token and starts the MapView, passing onCreate and onResume to it and requesting the map
 * asynchronously; nothing else runs until onMapReady. That callback creates the ClusterManager,
 * sets the camera and listeners, asks for location permission and then issues the listing request.
 * setPropertyData turns each JSON record into a MapClusterData item added to the cluster manager,
 * and the fragment itself supplies the info window contents and the tap handler that opens the
 * details screen.
 */
package in.dalravel.gapp.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;

import in.dalravel.gapp.ApiUrl;
import in.dalravel.gapp.CustomClusterMarker;
import in.dalravel.gapp.HelperClass;
import in.dalravel.gapp.MapClusterData;
import in.dalravel.gapp.R;
import in.dalravel.gapp.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyMapFragment extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnInfoWindowClickListener,GoogleMap.InfoWindowAdapter,
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener{
    GoogleMap googleMap;
    /**
     * Last item built in setPropertyData; each new record overwrites it.
     */
    MapClusterData infoWindowItem;
    /**
     * Created in onMapReady before the listing request is made, since setPropertyData adds every
     * item to it.
     */
    private ClusterManager<MapClusterData> mClusterManager;
    String getToken,filter_url;
    FrameLayout frameLayout;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    HelperClass helperClass = new HelperClass();
    StringBuilder url = new StringBuilder();
    public static final String KEY_TOKEN = "token";
    private static final String PREF_NAME = "AndroidPref";
    MapView mapView;
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    public static final int LOCATION_REQUEST_CODE = 99;
    /**
     * Working fields refilled for each record while parsing.
     */
    String bed, pname, p_type, city,pid,sector;
    double lat,lng;
    int count;
    public PropertyMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_property_map, container, false);
        pref = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.apply();
        getToken = pref.getString(KEY_TOKEN, null);
        mapView = view.findViewById(R.id.mapView);
        // MapView takes its lifecycle from the host; onCreate and onResume are passed on here so
        // the map is running before getMapAsync, and onResume, onPause and onDestroy below.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
        frameLayout = view.findViewById(R.id.map_layout);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
    @Override
    public void onMapReady(GoogleMap mMap) {
        googleMap = mMap;
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        // Registering the cluster manager as the camera-idle listener makes clusters recompute
        // after every pan or zoom.
        mClusterManager = new ClusterManager<MapClusterData>(getContext(),googleMap);
        // Fixed starting camera position at zoom level 10, kept until the user moves the map.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.7041, 77.1025), 10));
        googleMap.setOnCameraIdleListener(mClusterManager);
        googleMap.setOnInfoWindowClickListener(this);
        googleMap.setOnMyLocationButtonClickListener(this);
        googleMap.setOnMyLocationClickListener(this);
        googleMap.setInfoWindowAdapter(this);
        // The location layer is enabled now only if permission is already granted; otherwise
        // checkPermissions has just asked for it.
        if(checkPermissions()){
            googleMap.setMyLocationEnabled(true);
        }
        // Same URL rule as the list view: base endpoint plus the optional filtered_url extra,
        // fetched as a single request with no paging. A recreated view starts the URL afresh.
        url.setLength(0);
        url.append(ApiUrl.pListApi);
        filter_url = getActivity().getIntent().getStringExtra("filtered_url");
        if(filter_url != null) {
            url.append(filter_url);
            getPropertyList(String.valueOf(url));
        } else {
            getPropertyList(String.valueOf(url));
        }
        // The renderer is set after the request is queued; Volley delivers the reply on the main
        // thread after this method returns, so the renderer is in place before any items arrive.
        CustomClusterMarker renderer = new CustomClusterMarker( getContext(),googleMap, mClusterManager);
        mClusterManager.setRenderer(renderer);



    }
    /**
     * Returns true when fine location is already granted; otherwise starts the system permission
     * request and returns false.
     */
    private boolean checkPermissions() {

        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)!=
                PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(),new String []{Manifest.permission
                            .ACCESS_FINE_LOCATION},

                    LOCATION_REQUEST_CODE);
            return false;
        }
        else
            return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode){
            case LOCATION_REQUEST_CODE:
                // Enables the location layer only when the single requested permission came back
                // granted; any other outcome shows a toast.
                if(permissions.length==1&&Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])
                        &&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    googleMap.setMyLocationEnabled(true);
                }else {
                    Toast.makeText(getContext(),"Permission not granted", Toast.LENGTH_LONG).show();
                }
        }
    }
    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map keep its default behaviour of centering on the user's
        // location.
        return false;
    }
    @Override
    public void onMyLocationClick(@NonNull Location location) {

    }
    /**
     * Authorized GET built like the list view's, but errors are ignored and parse failures are
     * only logged.
     */
    public void getPropertyList(String url){
        String REQUEST_TAG = "volley_key";
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            setPropertyData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=UTF-8");
                if (getToken != null) {
                    params.put("Authorization", "Bearer " + getToken);
                }
                return params;
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectReq,REQUEST_TAG);
    }

    /**
     * Every record in property.data becomes one cluster item; cluster() runs after each add, so
     * markers are regrouped once per record.
     */
    public void setPropertyData(JSONObject resp) throws JSONException {
        JSONObject property = resp.getJSONObject("property");
        JSONArray data = property.getJSONArray("data");
// Extracting json
        for (int i=0;i< data.length();i++){
            try {
                JSONObject jresponse = data.getJSONObject(i);
                // A record without coordinates gets no marker; any other null key leaves that
                // field empty. Coordinates are read as doubles for the marker position.
                if (jresponse.isNull("lat") || jresponse.isNull("lng")) {
                    continue;
                }
                pid = bed = pname = p_type = sector = city = null;
                if(!jresponse.isNull("id")) {
                    pid = jresponse.getString("id");
                }
                if(!jresponse.isNull("available_bed")){
                    JSONObject available_bed = jresponse.getJSONObject("available_bed");
                    bed = available_bed.getString("count");
                }
                if(!jresponse.isNull("pname")) {
                    pname = jresponse.getString("pname");
                }
                if(!jresponse.isNull("accom_type")) {
                    JSONObject jaccom_type=jresponse.getJSONObject("accom_type");
                    p_type=jaccom_type.getString("category_name");
                }
                lat = jresponse.getDouble("lat");
                lng = jresponse.getDouble("lng");
                if(!jresponse.isNull("location")) {
                    JSONObject jlocation=jresponse.getJSONObject("location");
                    sector=jlocation.getString("location_name");
                }
                if(!jresponse.isNull("city")) {
                    JSONObject jcity=jresponse.getJSONObject("city");
                    city=jcity.getString("city");
                }
                infoWindowItem=new MapClusterData(lat,lng,pid,pname ,bed,p_type ,sector , city);
                mClusterManager.addItem(infoWindowItem);
                mClusterManager.cluster();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * When online, opens details with the marker's title as the pid; offline it shows an
     * indefinite snackbar instead.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        if (helperClass.isConnected(getContext())) {
            Intent intent = new Intent(getActivity(), PropertyDetailsActivity.class).putExtra("pid", marker.getTitle());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            Snackbar snackbar = Snackbar.make(frameLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setActionTextColor(Color.RED);
            snackbar.show();
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The contents show only the marker's snippet text.
        View view=getLayoutInflater().inflate(R.layout.custom_info_window_map,null);
        TextView snippet=view.findViewById(R.id.map_snippet);
        snippet.setText(marker.getSnippet());
        return view;
    }
}
