/*
 * Builds the same kind of filtered_url query fragment as FilterActivity, but takes the bed type
 * and gender from spinners instead of tiles. onCreate fills the bed, gender and budget spinners
 * from fixed arrays and requests the city list, whose answer becomes the city spinner's adapter.
 * onItemSelected turns each spinner choice into a field, mapping a bed label to a bed count and a
 * city name to a numeric id. Search reads those fields and the location text, appends them to url,
 * opens Main2Activity and finishes.
 */
package in.dalravel.gapp.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import in.dalravel.gapp.ApiUrl;
import in.dalravel.gapp.R;
import in.dalravel.gapp.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilteredActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private static final String PREF_NAME = "AndroidPref";
    public static final String KEY_TOKEN = "token";

    String getToken;

    EditText filterLocation;
    /**
     * bed_type is 0 for no bed filter and 1 to 3 for the bed labels; city holds a fixed id for
     * five known city names.
     */
    int city, bed_type, minPrice, maxPrice;
    Button searchBT, resetBT;
    Spinner spinnerCity, spinnerBed, spinnerGender, minRange, maxRange;
    StringBuilder url= new StringBuilder();
    /**
     * No placeholder is added here, so position 0 is the first fetched city.
     */
    ArrayList<String> city_list = new ArrayList<>();
    private ArrayList<LocationDataFeeds> location_List = new ArrayList<>();
    /**
     * gender_type starts null until the gender spinner reports its first selection.
     */
    String selected_city,sector,room1,room2,room3,room4,room5,searchQuery,selected_bed,selected_dealMode,selected_minBudget,selected_maxBudget,gender_type;

    /**
     * Position 0 of the bed and budget arrays is a placeholder meaning no filter; "All" is an
     * ordinary entry and is sent as the gender.
     */
    String[] bedType_list = {"Select Bed","Single Bed", "Double Bed", "Triple Bed"};
    String[] gender_list = {"All", "Boys", "Girls"};
    String[] minRange_list = {"Min Budget","2000", "5000", "7000", "10000", "12000", "15000","20000"};
    String[] maxRange_list = {"Max Budget","5000", "7000", "10000", "12000", "15000", "20000", "30000"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtered);

        searchBT = findViewById(R.id.search);
        resetBT = findViewById(R.id.reset);
        spinnerCity = findViewById(R.id.spinner_city);
        spinnerBed = findViewById(R.id.propType);
        spinnerGender = findViewById(R.id.dealMode);
        minRange = findViewById(R.id.minRange);
        maxRange = findViewById(R.id.maxRange);

        spinnerCity.setOnItemSelectedListener(this);
        spinnerBed.setOnItemSelectedListener(this);
        spinnerGender.setOnItemSelectedListener(this);
        minRange.setOnItemSelectedListener(this);
        maxRange.setOnItemSelectedListener(this);

        ArrayAdapter<String> bedTypeAdapter = new ArrayAdapter<String>(this, R.layout.simple_custom_spinner, R.id.spinnerText, bedType_list);
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this, R.layout.simple_custom_spinner, R.id.spinnerText, gender_list);
        ArrayAdapter<String> minBudgetAdapter = new ArrayAdapter<String>(this, R.layout.simple_custom_spinner, R.id.spinnerText, minRange_list);
        ArrayAdapter<String> maxBudgetAdapter = new ArrayAdapter<String>(this, R.layout.simple_custom_spinner, R.id.spinnerText, maxRange_list);

        spinnerBed.setAdapter(bedTypeAdapter);
        spinnerGender.setAdapter(genderAdapter);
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
        getToken = pref.getString(KEY_TOKEN, null);

        try{
            // The request is asynchronous; the city spinner has no adapter until setCityData runs.
            getCitylist(ApiUrl.cityApi);}
        catch(JSONException e){
            e.printStackTrace();}

        searchBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // City, location and gender are always appended, even when empty or a placeholder,
                // for example "&city=Select%20City&location=&gender=All". City and location are
                // encoded.
                url.append("&city="+Uri.encode(selected_city));

                sector = filterLocation.getText().toString();
                // The text set from the picker holds ",\n" and the address; all of it is encoded.
                sector = Uri.encode(sector.toLowerCase());
                url.append("&location="+sector);

                // Only one bed value can be sent here; "Double Bed" gives "&bed=2".
                if (bed_type != 0) {
                    url.append("&bed="+bed_type);
                }
                // Sends the spinner label exactly as shown, capitalised, for example
                // "&gender=Girls".
                url.append("&gender="+gender_type);

                // The budget placeholders mean no bound; any other entry is sent as its number
                // string, for example "&max_price=15000".
                if (!selected_minBudget.equals("Min Budget")) {
                    url.append("&min_price="+selected_minBudget);
                }
                if (!selected_maxBudget.equals("Max Budget")) {
                    url.append("&max_price="+selected_maxBudget);
                }

                // Delhi, an empty location, a double bed, Boys and a maximum of 15000 give
                // "&city=Delhi&location=&bed=2&gender=Boys&max_price=15000". No SELECTED_CITY
                // extra is added here.
                Intent intent = new Intent(FilteredActivity.this, Main2Activity.class).putExtra("from", "FilterActivity");
                intent.putExtra("filtered_url", String.valueOf(url));
                startActivity(intent);
                FilteredActivity.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                finish();
            }
        });

        resetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset leaves the city and the location text as they are; only bed, gender and
                // budgets go back to their first entries.
                spinnerBed.setSelection(0);
                bed_type = 0;
                spinnerGender.setSelection(0);
                // Set directly as well as through the spinner callback, matching gender_list[0].
                gender_type = "All";
                minRange.setSelection(0);
                minPrice = 0;
                maxRange.setSelection(0);
                maxPrice = 0;
            }
        });
    }

    /**
     * No AutocompleteFilter is set, so the picker is not limited by country or place type; results
     * return under request code 1.
     */
    public void findPlace(View view) {
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .build(this);
            startActivityForResult(intent, 1);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                // The place name and the address go on two lines, and search sends the whole text.
                filterLocation.setText(place.getName() + ",\n" + place.getAddress());

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                PlaceAutocomplete.getStatus(this, data);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.spinner_city:
                selected_city = parent.getItemAtPosition(position).toString();

                // Maps five known names to fixed ids; any other name leaves city at its earlier
                // value.
                switch(selected_city){
                    case "Noida":
                        city=3;
                        break;
                    case "Delhi":
                        city=2;
                        break;
                    case "Goa":
                        city=10;
                        break;
                    case "Gurugram":
                        city=5;
                        break;
                    case "Ghaziabad":
                        city=7;
                        break;
                }
                break;

            case R.id.propType:
                // Turns the label into a bed count; the four branches cover every entry of
                // bedType_list, so bed_type always follows the spinner.
                selected_bed = parent.getItemAtPosition(position).toString();
                if(selected_bed.equals("Single Bed")){
                    bed_type = 1;
                }
                else if(selected_bed.equals("Double Bed")){
                    bed_type = 2;
                }
                else if(selected_bed.equals("Triple Bed")){
                    bed_type = 3;
                }
                else if(selected_bed.equals("Select Bed")){
                    bed_type = 0;
                }
                break;

            case R.id.dealMode:
                gender_type = parent.getItemAtPosition(position).toString();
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


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(FilteredActivity.this, Main2Activity.class);
        startActivity(intent);
        FilteredActivity.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Works the same way as in FilterActivity: a GET through the shared Volley queue, answered on
     * the main thread by setCityData, with errors ignored.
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
     * Parses the response as FilterActivity does; the names fill city_list from position 0, and a
     * JSONException leaves the spinner without an adapter.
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
}
