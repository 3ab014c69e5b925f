/*
 * Shows a scrolling list of property listings fetched page by page from a JSON API, with a
 * fallback city search when a query returns nothing. onCreateView builds the list and a progress
 * dialog, reads the stored token and issues the first request. getPropertyList sends an authorized
 * GET through the shared Volley queue and hands each reply to setPropertyData, which turns every
 * record into a PropertyDataFeeds item appended to dataList. The adapter holds that same list, so
 * appending and then calling notifyDataSetChanged is what makes new rows appear. Reaching the list
 * bottom loads the next page, a card tap opens the details screen and the button opens the filter
 * screen.
 */
package in.dalravel.gapp.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import in.dalravel.gapp.ApiUrl;
import in.dalravel.gapp.HelperClass;
import in.dalravel.gapp.PropertyDataFeeds;
import in.dalravel.gapp.PropertyListAdapter;
import in.dalravel.gapp.R;
import in.dalravel.gapp.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyListFragment extends Fragment {
    RecyclerView recyclerView;
    String getToken,filter_url;
    /**
     * Backing list handed to the adapter by reference; it only grows, with each response's records
     * appended after the earlier pages.
     */
    ArrayList<PropertyDataFeeds> dataList = new ArrayList<>();
    PropertyListAdapter myAdapter;
    ProgressDialog progressDialog;
    FrameLayout frameLayout;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    HelperClass helperClass = new HelperClass();
    /**
     * Page number of the most recent request; the first request sends no page parameter and counts
     * as page 1, so the first bottom-reached event asks for page 2.
     */
    int count =1;
    /**
     * Base endpoint plus any filter suffix; paging requests are built from it by concatenation
     * without modifying it.
     */
    StringBuilder url = new StringBuilder();
    /**
     * Base endpoint without the filter, used only for the city fallback, which runs once: the
     * city parameter is appended to this builder in place.
     */
    StringBuilder url1 = new StringBuilder();
    /**
     * Working fields that setPropertyData fills for each record before building a feed.
     */
    String prop_id, pname, bhk, bed, p_type, pp_type, furnished,area_unit,
           city,sector, gender, date, imageUrl,offer_price, searchCity,
            lat, lng,developer,pid;
    /**
     * Preference key and file name under which the auth token is read.
     */
    public static final String KEY_TOKEN = "token";
    private static final String PREF_NAME = "AndroidPref";
    TextView noDeals;
    ImageView noDealLogo;

    public PropertyListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_property_list, container, false);
        recyclerView =  view.findViewById(R.id.property_List);
        // The adapter is created once around dataList, so later code must change that same list
        // rather than replace it.
        myAdapter = new PropertyListAdapter(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(myAdapter);

        // Spinner that outside touches cannot close; it covers the first load and is dismissed
        // only by setPropertyData or the error listener.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Request In Process...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        pref = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.apply();
        getToken = pref.getString(KEY_TOKEN, null);
        frameLayout = view.findViewById(R.id.pframe_layout);
        // A view made again (back from a tab further away) starts afresh from page 1.
        url.setLength(0);
        url1.setLength(0);
        dataList.clear();
        count = 1;
        searchCity = null;
        url.append(ApiUrl.pListApi);
        url1.append(ApiUrl.pListApi);
        // The hosting activity may pass a query suffix under filtered_url; both branches request
        // the current url, the filtered one with the suffix appended first.
        filter_url = getActivity().getIntent().getStringExtra("filtered_url");
        if(filter_url != null) {
            url.append(filter_url);
            getPropertyList(String.valueOf(url));
        } else {
            getPropertyList(String.valueOf(url));
        }
        // When connected, bump the page and request url plus &page=N, e.g. after two extra pages
        // count is 3 and the request ends in &page=3; offline, show an indefinite snackbar and
        // leave count unchanged so the same page is asked for next time.
        myAdapter.setOnBottomReachedListener(new PropertyListAdapter.OnBottomReachedListener() {
            @Override
            public void onLoadMoreData(int position) {
                if(helperClass.isConnected(getContext())) {
                    count = count + 1;
                    // The base and filter held in url are left as they are.
                    String pageUrl = url  + "&page=" + count;
                    getPropertyList(pageUrl);
                }
                else{
                    Snackbar snackbar = Snackbar.make(frameLayout,"Please Check Internet Connection..",Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setActionTextColor(Color.RED);
                    snackbar.show();
                }

            }
        });
        // Card taps look the record up by adapter position in dataList, so positions must match
        // list order.
        myAdapter.setClickListener(new PropertyListAdapter.OnClickListener() {
            @Override
            public void PropertyCardClick(View v, int position) {
                if (helperClass.isConnected(getContext())) {
                    Intent i = new Intent(getActivity(), PropertyDetailsActivity.class);
                    String pid = dataList.get(position).getPid();
                    i.putExtra("pid", pid);
                    startActivity(i);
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
        });
        noDeals = view.findViewById(R.id.noDealFound);
        noDealLogo = view.findViewById(R.id.noDealLogo);
        FloatingActionButton fab = view.findViewById(R.id.fab);
        // Finishing the host activity after opening the filter screen means this list is discarded
        // rather than returned to.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), FilterActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                getActivity().finish();
            }
        });
        return view;
    }
    /**
     * Queues an authorized GET for the given full URL; a successful JSON body goes to
     * setPropertyData, and a JSONException thrown there shows a generic toast. Each reply, whether
     * first page, later page or city fallback, appends to the same list.
     */
    public void getPropertyList(final String url){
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
                            Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each Volley error subtype gets its own message; the dialog is dismissed after
                // any error so the screen is not left blocked.
                if ( error instanceof NetworkError) {
                    Snackbar snackbar = Snackbar.make(frameLayout,"Please Check Internet Connection..",Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setActionTextColor(Color.RED);
                    snackbar.show();
                } else if ( error instanceof ServerError) {
                    Toast.makeText(getContext(),"Internal Server Error, Try Again",Toast.LENGTH_LONG).show();
                } else if ( error instanceof AuthFailureError) {
                    Toast.makeText(getContext(),"Authorisation Error",Toast.LENGTH_LONG).show();
                } else if ( error instanceof TimeoutError) {

                }
                progressDialog.dismiss();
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
     * Reads property.total and property.data from the reply. When total is 0 the dialog is
     * dismissed and, for the two city values checked, a second request is made against url1 with a
     * city parameter; parsing then still runs over the data array.
     */
    public void setPropertyData(JSONObject resp) throws JSONException {
        JSONObject property = resp.getJSONObject("property");
        int total = property.getInt("total");
        if (total == 0) {
            progressDialog.dismiss();
            String selected_city = getActivity().getIntent().getStringExtra("SELECTED_CITY");
            // The two checks are separate ifs; a matching value triggers its own fallback request,
            // whose reply passes back through this method. searchCity is set once a fallback has
            // run, so an empty fallback or a later empty page does not ask again.
            if (searchCity == null && "Gr.%20Noida".equals(selected_city)){
                searchCity = "Noida";
                url1.append("&city=").append(searchCity);
                getPropertyList(String.valueOf(url1));
            }
            if (searchCity == null && "Ghaziabad".equals(selected_city)){
                searchCity = "noida";
                url1.append("&city=").append(searchCity);
                getPropertyList(String.valueOf(url1));
            }
        }
        JSONArray data = property.getJSONArray("data");
// Extracting json
        for (int i=0;i< data.length();i++){
            try {
                JSONObject jresponse = data.getJSONObject(i);
                // Every key is optional: a null or absent key skips its assignment and leaves that
                // field empty, so no value carries over from the record before.
                pid = prop_id = bhk = bed = gender = date = pname = p_type = pp_type = city = null;
                offer_price = sector = furnished = lat = lng = null;
                if(!jresponse.isNull("id")) {
                    pid = jresponse.getString("id");
                }
                if(!jresponse.isNull("reference_id")) {
                    prop_id = jresponse.getString("reference_id");
                }
                if(!jresponse.isNull("bedroom")){
                    JSONObject bedroom = jresponse.getJSONObject("bedroom");
                    bhk = bedroom.getString("category_name");
                }
                if(!jresponse.isNull("available_bed")){
                    JSONObject available_bed = jresponse.getJSONObject("available_bed");
                    bed = available_bed.getString("count");
                }
                if(!jresponse.isNull("gender_preference")){
                    JSONObject gender_preference = jresponse.getJSONObject("gender_preference");
                    gender = gender_preference.getString("category_name");
                }
                if(!jresponse.isNull("pavaildate")) {
                    // The availability date is reformatted by HelperClass before it is stored.
                    date = helperClass.dateFormater(jresponse.getString("pavaildate"));
                }
                if(!jresponse.isNull("pname")) {
                    pname = jresponse.getString("pname");
                }
                if(!jresponse.isNull("accom_type")) {
                    JSONObject jaccom_type=jresponse.getJSONObject("accom_type");
                    p_type=jaccom_type.getString("category_name");
                }
                if(!jresponse.isNull("category")) {
                    JSONObject jcategory=jresponse.getJSONObject("category");
                    pp_type=jcategory.getString("category_name");
                }
                if(!jresponse.isNull("city")) {
                    JSONObject jcity=jresponse.getJSONObject("city");
                    city=jcity.getString("city");
                }
                if(!jresponse.isNull("pprice")) {
                    // The price is read as an int and kept as its decimal string, e.g. 8500
                    // becomes "8500".
                    int parseIntegerprice = jresponse.getInt("pprice");
                    offer_price = String.valueOf(parseIntegerprice);

                }
                if(!jresponse.isNull("location")) {
                    JSONObject jlocation_name=jresponse.getJSONObject("location");
                    sector=jlocation_name.getString("location_name");
                }
                if(!jresponse.isNull("furnished_status")) {
                    JSONObject jfurnished_status=jresponse.getJSONObject("furnished_status");
                    furnished=jfurnished_status.getString("category_name");
                }
                if(!jresponse.isNull("lat")) {
                    lat = jresponse.getString("lat");
                }
                if(!jresponse.isNull("lng")) {
                    lng = jresponse.getString("lng");
                }
                // Records without a cover photo get a fixed placeholder image URL.
                if(!jresponse.isNull("cover_photo")) {
                    JSONObject jcover_photo=jresponse.getJSONObject("cover_photo");
                    imageUrl = jcover_photo.getString("medium_image");
                }
                else {
                    imageUrl = "http://listings.example/images/not-founds.png";
                }
                PropertyDataFeeds feeds = new PropertyDataFeeds(pid,prop_id,date ,offer_price,pname,bhk ,furnished ,area_unit,p_type ,pp_type,
                        sector ,city,bed ,gender,imageUrl);
                dataList.add(feeds);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // One refresh after the whole batch, then the dialog is closed; on later pages it is
        // already dismissed.
        myAdapter.notifyDataSetChanged();
        progressDialog.dismiss();
    }

}
