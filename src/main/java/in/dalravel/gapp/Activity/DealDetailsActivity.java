/*
 * Shows one deal's details and lets the signed-in user register interest in it. onCreate reads a
 * stored token, queues an asynchronous authenticated GET for the deal whose id arrives as an
 * intent extra, and wires three controls. The reply handler setDealData fills the views and keeps
 * the raw data object plus a few strings in fields. Those fields are shared state: the View
 * Property button needs data, and the interest button copies the stored strings, together with
 * three values read from the token's claims, into the body that postInterest sends.
 */
package in.dalravel.gapp.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;

import in.dalravel.gapp.HelperClass;
import in.dalravel.gapp.R;
import in.dalravel.gapp.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DealDetailsActivity extends AppCompatActivity {


    public static final String KEY_TOKEN = "token";
    HelperClass helperClass = new HelperClass();
    TextView property_Name, Structure_note, Other_note, Market_price, Offer_price, Ref,
            txtv_gain, End_date;

    /**
     * Filled by setDealData and copied into the interest body; each stays null until its key
     * arrives with a non-null value.
     */
    String ref, pro_Name, offer_price, gain, deal_mode;

    String getToken;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    ProgressDialog progressDialog;

    LinearLayout linearLayout;
    ImageButton dealInterest;
    private static final String PREF_NAME = "AndroidPref";
    /**
     * Read once from the token's claims in onCreate, so the interest body always uses the values
     * from when this screen was created.
     */
    String tName, tEmail, tContact;

    Button btnViewProperty;
    ImageView deal_back_arrow;
    /**
     * The deal's data object, kept so the View Property button can read its pid; null until a
     * reply has parsed.
     */
    JSONObject data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_details);

        progressDialog = new ProgressDialog(DealDetailsActivity.this);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Loading In Process...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be closed by touching outside it; it is dismissed only at the end of
        // setDealData, when parsing the reply fails, or in the request's error listener.
        progressDialog.setCanceledOnTouchOutside(false);

        pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = pref.edit();


        editor.apply();
        getToken = pref.getString(KEY_TOKEN, null);


        property_Name = findViewById(R.id.txtDealName);

        Structure_note = findViewById(R.id.structure_note);
        Other_note = findViewById(R.id.other_note);
        End_date = findViewById(R.id.txtEndDate);
        Market_price = findViewById(R.id.txtMarketPrice);
        Offer_price = findViewById(R.id.txtOfferPrice);
        Ref = findViewById(R.id.txtRef);

        txtv_gain = findViewById(R.id.gain);
        btnViewProperty = findViewById(R.id.btnViewProperty);
        dealInterest = findViewById(R.id.dealInterest);
        linearLayout = findViewById(R.id.deal_layout);

        // The request runs asynchronously and Volley delivers its reply on the main thread after
        // onCreate returns, so showing the dialog after queueing still happens before any dismiss.
        getDealDetails();
        progressDialog.show();


        deal_back_arrow = findViewById(R.id.deal_back_arrow);
        // Starts Main2Activity with a reverse slide and finishes this screen, rather than
        // returning through the back stack.
        deal_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                finish();
            }
        });



        btnViewProperty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // data is set only by setDealData: until the details have loaded there is no
                // property to open.
                if (data == null) {
                    return;
                }
                // Connectivity is checked through helperClass before opening the property; when
                // offline only a snackbar appears.
                if (helperClass.isConnected(getApplicationContext())) {

                    String pid = null;
                    try {
                        // If "pid" is missing, pid stays null and is still passed as the extra.
                        pid=data.getString("pid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The target screen receives "From" set to "DealDetailPage" and the deal's
                    // pid.
                    Intent intent = new Intent(getApplicationContext(), PropertyDetailsActivity.class).putExtra("From", "DealDetailPage");
                    intent.putExtra("pid",pid);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
                else
                {
                    Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setActionTextColor(Color.RED).show();
                }
            }
        });


        // The claims are decoded here, once, before any interest tap can read tName, tEmail and
        // tContact.
        JWT jwt = new JWT(getToken);
        Claim claimEmail = jwt.getClaim("em");
        Claim claimName = jwt.getClaim("nam");
        Claim claimContact = jwt.getClaim("con");

        tName = claimName.asString();
        tEmail = claimEmail.asString();
        tContact = claimContact.asString();


        dealInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (helperClass.isConnected(getApplicationContext())) {
                    try {
                        // JSONObject.put with a null value removes the key, so tapping before the
                        // details load sends a body without deal_name, deal_no, offer_price,
                        // gain_% or deal_mode.
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("name", tName);
                        jsonObject.put("email", tEmail);
                        jsonObject.put("contact", tContact);
                        // These three values are fixed and mark the request as coming from this
                        // screen.
                        jsonObject.put("auth", false);
                        jsonObject.put("link", "Android App");
                        jsonObject.put("lead_source", "Deal");


                        jsonObject.put("deal_name", pro_Name);
                        jsonObject.put("deal_no", ref);
                        jsonObject.put("offer_price", offer_price);
                        // gain is sent as the server's raw string, sign included, not the absolute
                        // value shown on screen.
                        jsonObject.put("gain_%", gain);

                        jsonObject.put("deal_mode", deal_mode);


                        postInterest(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();

                        Toast.makeText(getApplication(), "Error", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setActionTextColor(Color.RED).show();
                }

            }
        });


    }


    public void getDealDetails() {

        // If the "id" extra is absent, string concatenation appends the text "null" to the URL.
        String id = getIntent().getStringExtra("id");
        String url = "https://deals.example/api/v1/auth/deal/details/" + id;
        // postInterest uses the same tag for its requests.
        String REQUEST_TAG = "volley_key";


        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {

                            // On success setDealData dismisses the dialog itself; the catch below
                            // covers a reply it could not parse.
                            setDealData(response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The dialog is dismissed before branching, so it closes for every error type,
                // including types outside the four handled here, which show no message.
                progressDialog.dismiss();
                if (error instanceof NetworkError) {

                    Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setActionTextColor(Color.RED).show();
                } else if (error instanceof ServerError) {

                    Toast.makeText(getApplication(), "Internal Server Error, Try Again", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {

                    Toast.makeText(getApplication(), "Authorisation Error", Toast.LENGTH_LONG).show();
                } else if (error instanceof TimeoutError) {

                    Toast.makeText(getApplication(), "Server Timeout Error, Try Again", Toast.LENGTH_LONG).show();
                }

            }

        }) {

            // Headers are built each time Volley asks for them, using the token read in onCreate.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=UTF-8");
                params.put("Authorization", "Bearer " + getToken);
                return params;
            }

        };
        VolleySingleton.getInstance(this.getApplicationContext()).
                addToRequestQueue(jsonObjectReq, REQUEST_TAG);

    }

    /**
     * Fills the views and the fields that the interest request reuses. A JSONException stops at
     * the failing field, so the fields after it are not filled; the caller then dismisses the
     * dialog.
     */
    public void setDealData(JSONObject resp) throws JSONException {

        // If "data" is missing or not an object this throws before any view is filled, and the
        // caller's catch dismisses the dialog.
        data = resp.getJSONObject("data");


        // isNull is true both for an absent key and for an explicit JSON null, so such fields
        // leave their views and fields untouched.
        if (!data.isNull("name")) {

            pro_Name = data.getString("name");
            property_Name.setText(pro_Name);
        }
        if (!data.isNull("deal_mode")) {
            // deal_mode arrives as a nested object; only its category_name string is kept.
            JSONObject dealMode = data.getJSONObject("deal_mode");
            deal_mode = dealMode.getString("category_name");
        }

        if (!data.isNull("ref")) {
            ref = data.getString("ref");
            Ref.setText(ref);
        }
        if (!data.isNull("end_date")) {
            String endDate = data.getString("end_date");
            String formattedDate = helperClass.dateFormater(endDate);
            End_date.setText("Valid UpTo: " + formattedDate);
        }

        if (!data.isNull("market_price")) {
            // getInt also accepts a numeric string; the integer is formatted by helperClass before
            // display.
            int mprice = data.getInt("market_price");
            String market_price = helperClass.priceFormater(mprice);
            Market_price.setText(market_price);
        }

        if (!data.isNull("offer_price")) {
            // The raw server string is kept in the field for postInterest; the view shows the
            // formatted price.
            offer_price = data.getString("offer_price");
            int offerprice = data.getInt("offer_price");
            String formattedOfferPrice = helperClass.priceFormater(offerprice);
            Offer_price.setText(formattedOfferPrice);
        }
        if (!data.isNull("gain")) {
            // A gain of -12 shows "Gain: 12%" on screen while the gain field keeps "-12" for the
            // interest body.
            txtv_gain.setText("Gain: " + String.valueOf(Math.abs(data.getInt("gain"))) +
                    "%");
            gain = data.getString("gain");
        }
        if (!data.isNull("structure_note")) {
            // Only notes longer than one character are shown, so a single-character note such as
            // "-" leaves the view as it was.
            if (data.getString("structure_note").length() > 1) {
                Structure_note.setText(data.getString("structure_note"));
            }
        }

        if (!data.isNull("other_note")) {
            if (data.getString("other_note").length() > 1) {
                Other_note.setText(data.getString("other_note"));
            }
        }

        // Reached only when every field above parsed without a JSONException.
        progressDialog.dismiss();

    }


    public void postInterest(JSONObject jsonObject) throws JSONException {

        String interestURL = "https://deals.example/api/v1/crm/ticket/user/request";
        String REQUEST_TAG = "volley_key";

        // The body is the object built by the interest button; unlike getDealDetails this request
        // overrides no headers, so no Bearer token is added.
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.POST, interestURL, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Any reply that parses as a JSON object counts as success: a toast
                        // appears and the interest button is tinted.
                        Toast.makeText(getApplication(), "Your request has been successfully submitted", Toast.LENGTH_LONG).show();
                        dealInterest.setColorFilter(Color.parseColor("#033da3"));
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors map to messages as in getDealDetails but with different texts; no dialog
                // is open here, so nothing is dismissed.
                if (error instanceof NetworkError) {

                    Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setActionTextColor(Color.RED).show();
                } else if (error instanceof ServerError) {

                    Toast.makeText(getApplication(), "Server Error", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {

                    Toast.makeText(getApplication(), "Authorisation Error", Toast.LENGTH_LONG).show();
                } else if (error instanceof TimeoutError) {

                    Toast.makeText(getApplication(), "Timeout Error..", Toast.LENGTH_LONG).show();
                }


            }

        }) {

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // When the failed response has a body, the error passed on is a new VolleyError
                // whose message is that body decoded with the platform default charset; otherwise
                // the original error is passed unchanged.
                VolleyError error = volleyError;
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                    error = new VolleyError(new String(volleyError.networkResponse.data));

                }
                return error;
            }


        };
        // A 5000 ms timeout and no retry, so a slow reply cannot send the same request twice.
        jsonObjectReq.setRetryPolicy(
                new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        VolleySingleton.getInstance(this.getApplicationContext()).
                addToRequestQueue(jsonObjectReq, REQUEST_TAG);


    }


    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the slide animation then replaces the default
        // close transition.
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }
}
