/*
 * Shows one rental property, fetched from the server by the "pid" intent extra. onCreate builds a
 * four-tab pager of fragments, shows a blocking progress dialog and queues a Volley GET. On
 * success, setPropertyData parses the "property" object into string fields and fills this screen's
 * views and static views held by the fragment classes. It then builds the photo slider and share
 * link, and last asks the map fragment's MapView for a map, whose callback places a marker from
 * the static lat and lng. The dialog is closed by the error listener, by the JSON failure handler,
 * or at the end of a successful parse.
 */
package in.dalravel.gapp.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.dalravel.gapp.AmenitiesAdapter;
import in.dalravel.gapp.ApiUrl;
import in.dalravel.gapp.HelperClass;
import in.dalravel.gapp.R;
import in.dalravel.gapp.RoomDataFeeds;
import in.dalravel.gapp.RoomDetailsAdapter;
import in.dalravel.gapp.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that it can hand itself to getMapAsync once the coordinates
 * have been parsed.
 */
public class PropertyDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {

    TextView propertyName, bhk, propertyType, sector, city, propertyId, price, rate;
    ImageButton propertyInterest;
    ViewPager viewPager;
    TabLayout tabLayout;
    Typeface typeface;
    String pro_Name, pro_price;

    /**
     * Holds the share link built at the end of setPropertyData. Until the response is parsed it is
     * still null, so a share started earlier puts a null text extra.
     */
    public String sharingData;
    public String bed, total_Bed, floorNo, bedPrice, roomPrice, roomNo;
    public String city_Name, area, propType, bath, desc, startDate, totalBed, security,
                    tenant, maintenance, floor, furnishType, possess, Sector, aboutLocation,
                    attraction, idealFor, gender, address, lifeStyle, house_no, parking;
    /**
     * Static, so the reference number is shared by every instance and keeps its value after this
     * activity is gone.
     */
    public static String ref;
    String id;
    String city_name;
    DefaultSliderView defaultSliderView;
    SliderLayout sliderShow;
    ProgressDialog progressDialog;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    ArrayList<String> amenities = new ArrayList<>();
    /**
     * Static and nullable: set by setPropertyData and read by onMapReady. Null means the property
     * had no coordinates.
     */
    public static Double lat, lng;
    public static String cityName_static;
    final ArrayList<String> imagesList = new ArrayList<>();
    HelperClass helperClass = new HelperClass();
    ArrayList<RoomDataFeeds> roomDataList = new ArrayList<>();
    LinearLayout linearLayout;
    RoomDetailsAdapter roomAdapter;
    public static final String KEY_TOKEN = "token";
    /**
     * getToken is read once in onCreate. The request header code reads it when Volley builds the
     * request.
     */
    String getToken, tName, tEmail, tContact, imagePath;
    private static final String PREF_NAME = "AndroidPref";

    public static ArrayList<String> roomAmenity = new ArrayList<>();
    JSONObject jPhoto;

    ImageView sharingBT, demoImageView;
    ShareActionProvider mShareActionProvider;
    GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Enable back navigation and home button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Stays up until the error listener, the JSONException handler or the end of
        // setPropertyData dismisses it. Touching outside does not close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Loading In Process...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        //SharedPreferences
        pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = pref.edit();
        editor.apply();

        getToken = pref.getString(KEY_TOKEN, null);

        viewPager = findViewById(R.id.propViewPager);
        // The pager and its fragments are set up before the request is queued. setPropertyData
        // writes into views owned by these fragments, so they must exist by the time the response
        // arrives.
        setupViewPager(viewPager);

        //Tab layout
        tabLayout = findViewById(R.id.prop_detail_tabs);
        tabLayout.setupWithViewPager(viewPager);

        propertyName = findViewById(R.id.text_pname);
        bhk = findViewById(R.id.text_room);
        propertyType = findViewById(R.id.propertyType);
        sector = findViewById(R.id.location_name);
        city = findViewById(R.id.city);        sharingBT = findViewById(R.id.sharing_icon);

        linearLayout = findViewById(R.id.property_layout);
        // The request is asynchronous, and Volley delivers its response on the main thread.
        // Parsing therefore runs after onCreate returns, by which time the typeface below has been
        // loaded for the amenity adapter.
        getPropertyDetails();

        typeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        //Sharing Intent
        sharingBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharingData);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Subject");
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });
    }

   /**
    * Tab order is fixed by the order of addFragment calls: Detail, Amenities, Room, Map.
    */
   private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter =new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PropertyDetailFragment(),"Detail");
        adapter.addFragment(new PropertyAmenityFragment(),"Amenities");
        adapter.addFragment(new PropertyRoomFragment(),"Room");
        adapter.addFragment(new PropertyMapsFragment(), "Map");

        viewPager.setAdapter(adapter);
        // With four pages, a limit of three keeps every page alive on either side of the current
        // one. Swiping therefore never destroys the fragments whose static views setPropertyData
        // fills.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Keeps two parallel lists that addFragment appends to together. A position therefore selects
     * the same entry in each, for getItem and for getPageTitle.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
            private final List<Fragment> mFragmentList = new ArrayList<>();
            private final List<String> mFragmentTitleList = new ArrayList<>();

            public ViewPagerAdapter(FragmentManager supportFragmentManager) {
                super(supportFragmentManager);
            }

            public void addFragment(Fragment fragment, String title) {
                mFragmentList.add(fragment);
                mFragmentTitleList.add(title);
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragmentTitleList.get(position);
            }
            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        }

    //Fetch property details from the server for the pid passed in the intent
    public void getPropertyDetails() {
        // The id is appended directly to the detail endpoint. If the extra is missing, Java string
        // concatenation appends the text "null".
        String pid = getIntent().getStringExtra("pid");
        String url = ApiUrl.pDetailApi + pid;

        String REQUEST_TAG = "volley_key";
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    //On success json response method
                    setPropertyData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(getApplication(), "Something Wrong Here...", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The dialog is closed before the error type is checked. An error type not listed
                // below, such as a parse error, just closes the dialog with no message.
                progressDialog.dismiss();
                if (error instanceof NetworkError) {
                    // The snackbar stays until dismissed. Its empty OK action exists so that
                    // tapping it closes the bar.
                    Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setActionTextColor(Color.RED)
                            .show();
                }
                else if (error instanceof ServerError) {
                    Toast.makeText(getApplication(), "Internal Server Error, Try Again", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplication(), "Authorisation Error", Toast.LENGTH_LONG).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(getApplication(), "Server Timeout Error, Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // A JSON content type is sent even though the GET request has no body.
                params.put("Content-Type", "application/json; charset=UTF-8");
                // The token is read once in onCreate from the "AndroidPref" store. It is null when
                // no token is saved, and then no Authorization header is sent.
                if (getToken != null) {
                    params.put("Authorization", "Bearer " + getToken);
                }
                return params;
            }
        };
        // Queued under the tag "volley_key" through the shared VolleySingleton instance.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectReq, REQUEST_TAG);
    }

    /**
     * Parses the "property" object. Most text fields fall back to "-" when null. Some are left
     * untouched when missing (bath, hno, price, parking, floor). The location texts are empty
     * when "location" is missing. Later steps call length() on aboutLocation, attraction,
     * lifeStyle and address.
     */
    public void setPropertyData(JSONObject resp) throws JSONException {
        // getJSONObject throws when "property" is missing. The throw is caught by the onResponse
        // handler, which dismisses the dialog and shows a toast.
        JSONObject data = resp.getJSONObject("property");
        if (!data.isNull("pname")) {
            pro_Name = data.getString("pname");
            propertyName.setText(pro_Name);
        }
        if (!data.isNull("bedroom")) {
            // The bedroom label comes from a nested object's "category_name", not from a plain
            // string.
            String Bedroom = data.getJSONObject("bedroom").getString("category_name");
            bhk.setText(Bedroom);
            bed = Bedroom;
        }
        if (!data.isNull("bath")) {
            bath = data.getString("bath");
        }
        if (!data.isNull("hno")) {
            house_no = data.getString("hno");
        }
        if (!data.isNull("location")) {
            Sector = data.getJSONObject("location").getString("location_name");
            // A trailing " -" is added so that the sector reads as a prefix to the city text
            // beside it.
            sector.setText(data.getJSONObject("location").getString("location_name") + " -");
            idealFor = data.getJSONObject("location").getString("ideal_for");
            // Anything longer than "[]" is reformatted. For example, ["A","B"] becomes ,"A","B",
            // after brackets turn into commas, then , A , B , after quotes turn into spaces, and
            // substring(1) gives " A , B ,".
            if (idealFor.length() > 2) {
                idealFor = idealFor.replaceAll("[\\[\\]]", ",").replaceAll("\"", " ").substring(1);
            }
            attraction = data.getJSONObject("location").getString("attraction");
            // Here brackets are removed instead, so ["A","B"] becomes "A","B", then  A , B , and
            // substring(1) gives "A , B ". A value of "[]" or shorter is kept as it is.
            if (attraction.length() > 2) {
                attraction = attraction.replaceAll("[\\[\\]]", "").replaceAll("\"", " ").substring(1);
            }
            lifeStyle = data.getJSONObject("location").getString("lifestyle");
            aboutLocation = data.getJSONObject("location").getString("about_location");
        } else {
            aboutLocation = attraction = lifeStyle = "";
        }
        if (!data.isNull("city")) {
            city_name = data.getJSONObject("city").getString("city");
            city.setText(city_name);
            city_Name = data.getJSONObject("city").getString("city");
            // Copied to a static field so that onMapReady can use the city as the marker title.
            cityName_static = city_Name;
        }

        // Both objects are needed. If either is null the type shows "-", for example "Flat" and
        // "Residential" give "Flat Residential".
        if (!data.isNull("accom_type") && !data.isNull("category")) {
            String PropertyType = data.getJSONObject("accom_type").getString("category_name");
            String Category = data.getJSONObject("category").getString("category_name");
            propertyType.setText(PropertyType + " " + Category);
            propType = PropertyType + " " + Category;
        } else {
            propType = "-";
        }
        if (!data.isNull("reference_no")) {
            ref = data.getString("reference_no");
            id = data.getString("id");
        }
        if (!data.isNull("price")) {
            pro_price = data.getString("price");
        }
        if (!data.isNull("security")) {
            security = data.getString("security");
        }
        if (!data.isNull("maintenance")) {
            maintenance = data.getString("maintenance");
        }
        if (!data.isNull("area") && !data.isNull("area_unit")){
            // getInt reads the number as an int, so 1200 and a unit of "Sq Ft" give "1200 Sq Ft".
            // The area stays null if either key is null.
            int Area = data.getInt("area");
            String AreaUnit = data.getJSONObject("area_unit").getString("category_name");
            area = String.valueOf(Area) + " " + AreaUnit;
        }
        if(!data.isNull("desc")){
            desc = data.getString("desc");
        }else{
            desc = "-";
        }
        if(!data.isNull("pavaildate")){

            startDate = data.getString("pavaildate");
        } else {
            startDate = "-";
        }
        if (!data.isNull("totalBed")) {
            totalBed = data.getString("totalBed");
        } else {
            totalBed = "-";
        }
        if (!data.isNull("gender_preference")) {
            gender = data.getJSONObject("gender_preference").getString("category_name");
        } else
            gender = "-";
        if (!data.isNull("tenant_preference")) {
            tenant = data.getJSONObject("tenant_preference").getString("category_name");
        } else {
            tenant = "-";
        }
        if (!data.isNull("address")) {
            address = data.getString("address");
        } else {
            address = "-";
        }
        if (!data.isNull("car_parking")) {
            // Only car_parking is checked for null. bike_parking is read with getString, which
            // throws when the key is absent and aborts the parse. For example, 1 and 2 give
            // "Car:1, Bike:2".
            parking = "Car:" + data.getString("car_parking") + ", Bike:" + data.getString("bike_parking");
        }
        if(!data.isNull("floor") && !data.isNull("total_floor")){
            // For example, floor "3" and total "10" give "3 (Out of 10 Floors)".
            floor= data.getString("floor")+" (Out of "+data.getString("total_floor")+" Floors)";
        }
        if (!data.isNull("furnished_status")) {
            furnishType = data.getJSONObject("furnished_status").getString("category_name");
        } else {
            furnishType = "-";
        }
        if (!data.isNull("avail_from")) {
            possess = data.getJSONObject("avail_from").getString("category_name");
        }
        if (!data.isNull("lat") && !data.isNull("long")) {
            // These are static: a property without coordinates clears those of an earlier one.
            lat = data.getDouble("lat");
            lng = data.getDouble("long");
        } else {
            lat = lng = null;
        }

        //Property Amenities
        JSONArray amenitiesArray = data.getJSONArray("amenities");
        for (int i = 0; i < amenitiesArray.length(); i++) {
            JSONObject jAmenities = amenitiesArray.getJSONObject(i);
            String amen = jAmenities.getString("amen");
            amenities.add(amen);
        }

        // The grid only gets an adapter when at least one amenity was read. Otherwise it keeps
        // whatever state it had.
        if(amenities.size() > 0) {
            PropertyAmenityFragment.gridView.setAdapter(new AmenitiesAdapter(getApplicationContext(), typeface, amenities));
        }
            /*Adding images in slider*/
        JSONArray photoArray = data.getJSONArray("photos");
        // Each photo adds one slide and one URL to imagesList. The click listener reads imagesList
        // when tapped, so the gallery receives every URL gathered, not only the tapped one.
        for (int i = 0; i < photoArray.length(); i++) {
            JSONObject jPhoto = photoArray.getJSONObject(i);
            String image = jPhoto.getString("mediumImage");

            sliderShow = findViewById(R.id.slider);
            defaultSliderView = new DefaultSliderView(PropertyDetailsActivity.this);
            defaultSliderView.image(image);
            sliderShow.addSlider(defaultSliderView);

            imagesList.add(image);

            defaultSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    Intent intent = new Intent(getApplicationContext(), ImageGalleryActivity.class);
                    intent.putStringArrayListExtra("IMAGE_LIST", imagesList);
                    startActivity(intent);
                }
            });
        }
        //Set value in fragment
        PropertyDetailFragment.description.setText(desc);
        PropertyDetailFragment.property_Type.setText(propType);
        PropertyDetailFragment.furnishedType.setText(furnishType);
        PropertyDetailFragment.total_bed.setText(totalBed);
        PropertyDetailFragment.avail_for.setText(gender);

        // Two characters or fewer, such as "", "-" or "[]", keep the heading and text from being
        // made visible. The default address "-" is therefore not shown.
        if(aboutLocation.length() > 2){
            PropertyDetailFragment.textLocation.setVisibility(View.VISIBLE);
            PropertyDetailFragment.about_location.setVisibility(View.VISIBLE);
            PropertyDetailFragment.about_location.setText(aboutLocation);
        }if(attraction.length() > 2){
            PropertyDetailFragment.textAttraction.setVisibility(View.VISIBLE);
            PropertyDetailFragment.attraction.setVisibility(View.VISIBLE);
            PropertyDetailFragment.attraction.setText(attraction);
        }if(lifeStyle.length() > 2){
            PropertyDetailFragment.textStyle.setVisibility(View.VISIBLE);
            PropertyDetailFragment.life_style.setVisibility(View.VISIBLE);
            PropertyDetailFragment.life_style.setText(lifeStyle);
        }if(address.length() > 2){
            PropertyDetailFragment.textAddress.setVisibility(View.VISIBLE);
            PropertyDetailFragment.address.setVisibility(View.VISIBLE);
            // Without a house number only the address is shown.
            PropertyDetailFragment.address.setText(house_no == null ? address : house_no+", "+address);
        }
        // A missing field shows "-", like the other fields.
        PropertyDetailFragment.securityDepos.setText(security == null ? "-" : security+" Month");
        // A maintenance value of "5000" shows "5000/-". A security value of "2" shows "2 Month".
        PropertyDetailFragment.maintenanceDepos.setText(maintenance == null ? "-" : maintenance+"/-");
        // Reached only when every step above succeeded. After an exception the JSONException
        // handler closes the dialog.
        progressDialog.dismiss();

        // Built from parsed fields, then spaces become hyphens and the text is lowercased. For
        // example, furnishType "Semi Furnished" becomes "semi-furnished" in the link, and null
        // fields appear as "null".
        sharingData = "http://rentals.example/details/-"+furnishType+"-"+propType+"-for-rent-in-"+Sector+"-"+city_name+"-"+id;
        sharingData = sharingData.replaceAll(" ","-").toLowerCase();
        // The map is requested only after lat and lng are set, so onMapReady sees this property's
        // coordinates.
        PropertyMapsFragment.mapView.getMapAsync(this);
    }

    //Google Map
    @Override
    public void onMapReady(GoogleMap mMap) {
        // Kept in a field after the map arrives. All gestures and the zoom buttons are turned on
        // before any marker is added.
        googleMap = mMap;
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        // No marker for a property without coordinates.
        if(lat !=null && lng != null) {
            LatLng location = new LatLng(lat, lng);
            // Add A marker on Map
            googleMap.addMarker(new MarkerOptions()
                    .position(location)
                    .title(cityName_static)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)));
            // Centers on the marker at zoom level 14, without animation.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14f));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-back transition after the default back handling finishes the activity.
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's up button finishes with the same slide transition as back. It returns true
        // so the item counts as handled, and any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
