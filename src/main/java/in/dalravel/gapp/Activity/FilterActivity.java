/*
 * Collects search filters on one screen and hands them to Main2Activity as a query-string
 * fragment. onCreate wires the views, fills the two budget spinners from fixed arrays and starts a
 * city-list request whose answer later becomes the city spinner's adapter. Clicks and spinner
 * callbacks only store choices in fields such as selected_city, gender_type, bed_type1 to
 * bed_type3 and the budget strings. Nothing is built until search is pressed: those fields are
 * then read, appended to url and sent as the "filtered_url" extra, and this screen finishes. Reset
 * clears the location text and the bed and gender choices, and returns the spinners to their first
 * entries.
 */
package in.dalravel.gapp.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import in.dalravel.gapp.ApiUrl;
import in.dalravel.gapp.R;
import in.dalravel.gapp.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter screen that turns the chosen city, typed location, bed types, gender and budget range
 * into query parameters and passes them to Main2Activity as "filtered_url".
 */
public class FilterActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Opens the "AndroidPref" preferences file; only the KEY_TOKEN entry is read here, in
     * onCreate.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private static final String PREF_NAME = "AndroidPref";
    public static final String KEY_TOKEN = "token";

    /**
     * gender_type starts empty, which search treats as no gender filter; the gender tiles set it
     * to "boys" or "girls".
     */
    String getToken,selected_city,gender_type="";

    EditText filterLocation;
    /**
     * Each bed_type field is 0 while its tile is off and holds its bed count (1, 2 or 3) while it
     * is on; search skips any field that is 0.
     */
    int city, bed_type1,bed_type2,bed_type3,minPrice,maxPrice;

    TextView singleBed,doubleBed,tripleBed;
    Spinner spinnerCity, minRange, maxRange;
    ImageView ttMale, ttFemale,searchBT,resetBT;
    /**
     * Holds the query fragment built on search; every part appended begins with "&", for example
     * "&bed=1&gender=boys".
     */
    StringBuilder url= new StringBuilder();
    /**
     * The placeholder "Select City" is added in onCreate before the fetched names, so it sits at
     * position 0 once the adapter is set.
     */
    ArrayList<String> city_list = new ArrayList<>();
    private ArrayList<LocationDataFeeds> location_List = new ArrayList<>();
    String selected_minBudget, selected_maxBudget,sector;
    Boolean isClicked=false;
    /**
     * Index 0 of each array is a placeholder that search compares against to mean no bound; the
     * other entries are sent as they stand.
     */
    String[] minRange_list = {"Min Budget","2000", "5000", "7000", "10000", "12000", "15000","20000"};
    String[] maxRange_list = {"Max Budget","5000", "7000", "10000", "12000", "15000", "20000", "30000"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        ttMale=findViewById(R.id.ttMale);
        ttFemale=findViewById(R.id.ttFemale);
        ttMale.setOnClickListener(this);
        ttFemale.setOnClickListener(this);

        singleBed=findViewById(R.id.bedType1);
        doubleBed=findViewById(R.id.bedType2);
        tripleBed=findViewById(R.id.bedType3);
        singleBed.setOnClickListener(this);
        doubleBed.setOnClickListener(this);
        tripleBed.setOnClickListener(this);
        // This is added before the request is sent, so setCityData appends the fetched names after
        // it.
        city_list.add("Select City");
        searchBT = findViewById(R.id.search);
        resetBT = findViewById(R.id.reset);
        spinnerCity = findViewById(R.id.spinner_city);
        minRange = findViewById(R.id.minRange);
        maxRange = findViewById(R.id.maxRange);
        spinnerCity.setOnItemSelectedListener(this);
        minRange.setOnItemSelectedListener(this);
        maxRange.setOnItemSelectedListener(this);

        // Each row is inflated from simple_custom_spinner, with the text placed in its spinnerText
        // view.
        ArrayAdapter<String> minBudgetAdapter = new ArrayAdapter<String>(this, R.layout.simple_custom_spinner, R.id.spinnerText, minRange_list);
        ArrayAdapter<String> maxBudgetAdapter = new ArrayAdapter<String>(this, R.layout.simple_custom_spinner, R.id.spinnerText, maxRange_list);

        minRange.setAdapter(minBudgetAdapter);
        maxRange.setAdapter(maxBudgetAdapter);
        filterLocation = findViewById(R.id.filter_Location);
        filterLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPlace(v);
            }
        });
        pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = pref.edit();
        editor.apply();
        // Null when no token has been stored.
        getToken = pref.getString(KEY_TOKEN, null);

        try{
            // The request is asynchronous: the city spinner gets its adapter only when the
            // response reaches setCityData.
            getCitylist(ApiUrl.cityApi);}
        catch(JSONException e){
            e.printStackTrace();}

        searchBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected_city is only set by the spinner callback. If the spinner has no adapter
                // yet, because the city request has not answered or has failed, it is null and no
                // city is sent.
                if(selected_city != null && !(selected_city.equals("Select City"))) {
                         // This replaces the field itself, so the SELECTED_CITY extra below also
                         // carries the encoded form; "New Delhi" becomes "New%20Delhi".
                         selected_city = selected_city.replace(" ", "%20");
                        url.append("&city="+selected_city);
                }

                sector = filterLocation.getText().toString();
                // Encoded, so a location containing '&' or '=' stays one parameter.
                sector = Uri.encode(sector.toLowerCase());
                if (sector.length() != 0) {
                    url.append("&location=" + sector);
                }
                // Each selected tile adds its own bed parameter, so choosing single and triple
                // gives "&bed=1&bed=3".
                if (bed_type1 != 0) {
                    url.append("&bed=" + bed_type1);
                }
                if (bed_type2 != 0) {
                    url.append("&bed=" + bed_type2);
                }
                if (bed_type3 != 0) {
                    url.append("&bed=" + bed_type3);
                }
                if (gender_type.length() != 0) {
                    url.append("&gender="+gender_type);
                }

                // The budget strings are set by onItemSelected when each spinner reports its
                // initial position; "Min Budget" and "Max Budget" mean no bound.
                if (!selected_minBudget.equals("Min Budget")) {
                    url.append("&min_price="+selected_minBudget);
                }
                if (!selected_maxBudget.equals("Max Budget")) {
                    url.append("&max_price="+selected_maxBudget);
                }

                // With New Delhi, location "Sector 18", a single bed, girls and a minimum of 5000,
                // filtered_url is
                // "&city=New%20Delhi&location=sector%2018&bed=1&gender=girls&min_price=5000".
                Intent intent = new Intent(FilterActivity.this, Main2Activity.class).putExtra("from", "FilterActivity");
                intent.putExtra("filtered_url", String.valueOf(url));
                intent.putExtra("SELECTED_CITY",selected_city);
                startActivity(intent);
                FilterActivity.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                // Finishing means this screen is not left beneath Main2Activity.
                finish();
            }
        });

        resetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterLocation.setText("");
                // Through onItemSelected, this puts selected_city back to the placeholder, so
                // search sends no city.
                spinnerCity.setSelection(0);

                bed_type1=0;
                bed_type2=0;
                bed_type3=0;
                // Grey marks an unselected tile; onClick uses orange #EA8623 for a selected one.
                singleBed.setTextColor(Color.parseColor("#808080"));
                doubleBed.setTextColor(Color.parseColor("#808080"));
                tripleBed.setTextColor(Color.parseColor("#808080"));

                ttMale.setImageResource(R.drawable.ic_male);
                ttFemale.setImageResource(R.drawable.ic_female);
                gender_type="";

                // Through onItemSelected, the budget placeholders return, so search sends no price
                // bounds.
                minRange.setSelection(0);
                minPrice = 0;
                maxRange.setSelection(0);
                maxPrice = 0;
            }
        });
    }


    /**
     * Opens the Places autocomplete overlay limited to India ("IN"); the result comes back to
     * onActivityResult under request code 1.
     */
    public void findPlace(View view) {
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder().setCountry("IN").setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS).setTypeFilter(AutocompleteFilter.TYPE_FILTER_REGIONS).build();
        // If Play services are missing or need repair, no picker opens and the field keeps its
        // current text.
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .setFilter(typeFilter)
                            .build(this);
            startActivityForResult(intent, 1);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, from findPlace, is handled; a successful pick puts just the place
        // name into the location field, which search then reads.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                filterLocation.setText(place.getName());

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                PlaceAutocomplete.getStatus(this, data);
            }
        }
    }

    /**
     * The gender tiles work as a two-way choice: picking one lights it and resets the other's
     * icon, and neither can be cleared except by reset. The bed tiles toggle independently of each
     * other.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.ttMale:
                gender_type="boys";
                ttMale.setImageResource(R.drawable.ic_male_orange);
                ttFemale.setImageResource(R.drawable.ic_female);
                break;

            case R.id.ttFemale:
                gender_type="girls";
                ttFemale.setImageResource(R.drawable.ic_female_orange);
                ttMale.setImageResource(R.drawable.ic_male);
                break;

            case R.id.bedType1:
                // isClicked is true when the tile was off before this click, so the click turns it
                // on; otherwise the click turns it off.
                isClicked=bed_type1==0;
                if (isClicked){
                    bed_type1=1;
                    singleBed.setTextColor(Color.parseColor("#EA8623"));
                }else {
                    bed_type1=0;
                    singleBed.setTextColor(Color.parseColor("#808080"));
                }
                break;

            case R.id.bedType2:
                isClicked=bed_type2==0;
                if (isClicked){
                    bed_type2=2;
                    doubleBed.setTextColor(Color.parseColor("#EA8623"));
                }else {
                    bed_type2=0;
                    doubleBed.setTextColor(Color.parseColor("#808080"));
                }
                break;

            case R.id.bedType3:
                isClicked=bed_type3==0;
                if (isClicked){
                    bed_type3=3;
                    tripleBed.setTextColor(Color.parseColor("#EA8623"));
                }else {
                    bed_type3=0;
                    tripleBed.setTextColor(Color.parseColor("#808080"));
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.spinner_city:
                selected_city = parent.getItemAtPosition(position).toString();
                break;

            case R.id.minRange:
                selected_minBudget = parent.getItemAtPosition(position).toString();
                break;

            case R.id.maxRange:
                selected_maxBudget = parent.getItemAtPosition(position).toString();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sends a GET for the city list through the shared Volley queue under the tag "volley_key";
     * Volley delivers the answer on the main thread to setCityData.
     */
    public void getCitylist(String URL) throws JSONException{
        String REQUEST_TAG = "volley_key";
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    setCityData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Sets a 10000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectReq.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectReq, REQUEST_TAG);
    }

    /**
     * Expects {"city":[{"text":name},...]} and appends each name after the placeholder, then sets
     * a new adapter on the spinner. A missing key or field throws JSONException, which onResponse
     * prints; the spinner then gets no new adapter.
     */
    public void setCityData(JSONObject resp) throws JSONException {

        JSONArray city = resp.getJSONArray("city");
        for (int i = 0; i < city.length(); i++) {
            String cityName = city.getJSONObject(i).getString("text");
            city_list.add(cityName);
        }
        ArrayAdapter<String> cityListAdapter = new ArrayAdapter<String>(this, R.layout.simple_custom_spinner, R.id.spinnerText, city_list);
        spinnerCity.setAdapter(cityListAdapter);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(FilterActivity.this, Main2Activity.class);
        startActivity(intent);
        FilterActivity.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
