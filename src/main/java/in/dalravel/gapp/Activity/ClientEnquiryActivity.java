/*
 * Collects a tenant's rental enquiry on a form and sends it to a web-form endpoint as one GET
 * request. The name, email and mobile fields are prefilled from shared preferences. A place picker
 * fills the location, a date dialog sets the start date, and two toggle buttons choose the type.
 * The apply button validates every field, builds the query string and passes it to postEnquiry. On
 * a reply, a popup opens that leads on to Main2Activity.
 */
package in.dalravel.gapp.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import in.dalravel.gapp.HelperClass;
import in.dalravel.gapp.R;
import in.dalravel.gapp.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientEnquiryActivity extends AppCompatActivity implements View.OnClickListener {

    EditText cName, cMobile, cEmail, cLocation, cPrice;
    TextView datePiker;
    Button apply;
    private Button btn_unfocus;
    /**
     * Parallel to cbtn_id: slot i holds the view found by cbtn_id[i] at the end of onCreate.
     */
    private Button[] cbtn = new Button[2];
    LinearLayout linearLayout, residentialBT_ll,commercialBT_ll;
    HelperClass helperClass = new HelperClass();
    ProgressDialog progressDialog;
    DatePickerDialog pickerDialog;
    //Shared Pref
    SharedPreferences pref;
    private static final String PREF_NAME = "AndroidPref";
    SharedPreferences.Editor editor;

    /**
     * Set only when a toggle is clicked. If the user never clicks one, it stays null and
     * encodeParam sends an empty value.
     */
    String select_prop;
    String name, mobile, email, location, price, date, propertyType;
    /**
     * Reset to today's date on each tap of the date field, so the dialog always opens on today
     * rather than on the last pick.
     */
    int mYear, mMonth, mDay;

    // Keys for the stored user details
    public static final String KEY_NAME = "name";
    /**
     * The mobile number is stored under "contact", not "mobile", so writers must use this exact
     * key.
     */
    public static final String KEY_MOBILE = "contact";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_TOKEN = "token";

    /**
     * Each id here must also have a case in onClick, or tapping that button changes neither the
     * styling nor select_prop.
     */
    private int[] cbtn_id = {R.id.bTn0,R.id.bTn1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_enquiry);

        // The same file name and keys must be used wherever these details are written.
        pref = getApplicationContext().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = pref.edit();
        editor.apply();

        cName = findViewById(R.id.clientName);
        cMobile = findViewById(R.id.clientMobile);
        cEmail = findViewById(R.id.clientEmail);
        cLocation = findViewById(R.id.clientLocation);
        cPrice = findViewById(R.id.clientPrice);
        datePiker = findViewById(R.id.date_piker);
        apply = findViewById(R.id.clientApplyBT);
        commercialBT_ll = findViewById(R.id.commercialBT_ll);

        // getString returns null when nothing is stored, and setText(null) leaves the field empty.
        cName.setText(pref.getString(KEY_NAME, null));
        cEmail.setText(pref.getString(KEY_EMAIL, null));
        cMobile.setText(pref.getString(KEY_MOBILE, null));

        //progressDialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Request In Process...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);


        cLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPlace(v);
            }
        });

        linearLayout = findViewById(R.id.client_layout);

        //Date Piker
        datePiker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);

                pickerDialog = new DatePickerDialog(ClientEnquiryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1, and nothing is
                        // zero-padded: month index 2 and day 5 give "year-3-5".
                        date = year + "-" + (month+1) + "-" + dayOfMonth;
                        datePiker.setText(date);
                    }
                }, mYear, mMonth, mDay);
                // Days before today cannot be picked; the minimum sits one second before now so
                // today is still selectable.
                pickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                pickerDialog.show();
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                name = cName.getText().toString();
                mobile = cMobile.getText().toString();
                email = cEmail.getText().toString();
                location = cLocation.getText().toString();
                // onActivityResult joins place name and address with ",\n", so "Name,\nAddr"
                // becomes "Name, Addr" here and is then sent encoded as "Name%2C+Addr".
                location = location.replace("\n", " ");
                price = cPrice.getText().toString();



                boolean formValidate = true;


                // Each check runs even after an earlier one fails, so all bad fields are flagged
                // at once. A later setError on the same field replaces the earlier message.
                if (name.length() == 0) {
                    cName.setError("Enter Your Name");
                    formValidate = false;
                }
                if (mobile.isEmpty()) {
                    cMobile.setError("Enter Your Phone No.");
                    formValidate = false;
                }
                // An empty number also fails this test, so its message replaces "Enter Your Phone
                // No." Five digits may match the pattern but fail the length test.
                if (!Patterns.PHONE.matcher(mobile).matches() || mobile.length() < 10) {
                    cMobile.setError("Enter A Valid Phone No.");
                    formValidate = false;
                }
                if (email.length() == 0) {
                    cEmail.setError("Enter Your Email");
                    formValidate = false;
                }
                // An empty email fails here as well, so "Enter Valid Email" is the message shown.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    cEmail.setError("Enter Valid Email");
                    formValidate = false;
                }
                if (location.length() == 0) {
                    cLocation.setError("Enter Your Location");
                    formValidate = false;
                }

                if (price.length() == 0) {
                    cPrice.setError("Enter Your Budget");
                    formValidate = false;
                }

                if (formValidate) {

                    if (helperClass.isConnected(getApplicationContext())) {

                        try {

                            progressDialog.show();
                            // The same name value is sent as both lastname and firstname.
                            // Parameter names are added raw, and only values go through
                            // encodeParam.
                            String rootUrl = "https://crm.lettings.example/modules/Webforms/capture.php?" +
                                    "lastname=" + encodeParam(name) +
                                    "&firstname=" + encodeParam(name) +
                                    "&email=" + encodeParam(email) +
                                    "&mobile=" + encodeParam(mobile) +
                                    "&label:amnount=" + encodeParam(price) +
                                    "&label:Type=" + encodeParam(select_prop) +
                                    "&label:Location1=" + encodeParam(location) +
                                    "&label:Requirement From=" + encodeParam(date) +
                                    "&website=APP" +
                                    "&label:category=" + encodeParam(propertyType) +
                                    "&leadsource=Tenant" +
                                    "&name=Enquiry" +
                                    "&publicid=YOUR_PUBLIC_ID";

                            // URLEncoder turns spaces in values into '+', so the only spaces left
                            // are in the literal key "label:Requirement From", which becomes
                            // "label:Requirement%20From".
                            rootUrl = rootUrl.replaceAll(" ", "%20");
                            postEnquiry(rootUrl);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setActionTextColor(Color.RED)
                                .show();
                    }

                }

            }
        });

        // This must run before any toggle tap, because setFocus needs btn_unfocus, which is set
        // only at the end of this loop.
        for(int i =0;i<cbtn.length;i++)
        {
            cbtn[i]=findViewById(cbtn_id[i]);
            cbtn[i].setOnClickListener(this);
        }
        // Treats the first toggle as the styled one, so the first tap on bTn1 restyles bTn0 as
        // unselected.
        btn_unfocus = cbtn[0];
    }

    // Query-parameter encoding; a value never set (type, date, category) is sent empty
    private static String encodeParam(String value) {
        try {
            // UTF-8 is always supported, so the catch branch is not expected to run.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bTn0:
                setFocus(btn_unfocus,cbtn[0]);
                select_prop="Room";
                break;
            case R.id.bTn1:
                setFocus(btn_unfocus,cbtn[1]);
                select_prop="Bed";
                break;
        }

    }
    /**
     * Tapping the already-selected button passes it as both arguments: it is first given the white
     * style and then the filled one, so it stays selected.
     */
    private void setFocus(Button btn_unfocus,Button btn_focus){
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(30);
        gd.setColor(Color.WHITE);
        btn_unfocus.setTextColor(Color.rgb(234,134,35));
        btn_unfocus.setBackground(gd);

        btn_focus.setTextColor(Color.WHITE);
        Drawable drawable = getResources().getDrawable(R.drawable.round_red_fill_button);
        btn_focus.setBackground(drawable);

        // Remembers the newly selected button so the next call restyles it as unselected.
        this.btn_unfocus=btn_focus;
    }
    public void postEnquiry(String url) throws JSONException {

        // Tag used to cancel the request
        String REQUEST_TAG = "volley_key";

        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                //open popup, unless the form has been left meanwhile
                if (!isFinishing()) {
                    openSuccessPopup();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof NetworkError) {

                    Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setActionTextColor(Color.RED)
                            .show();

                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplication(), "Server Error", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplication(), "Authorisation Error", Toast.LENGTH_LONG).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(getApplication(), "Timeout Error..", Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                VolleyError error = volleyError;
                // When the failed reply carries a body, it is returned as a plain VolleyError
                // whose message is that body. Such an error matches none of the instanceof
                // branches above, so only the progress dialog is dismissed. Timeouts and
                // connection failures carry no response and keep their type.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    error = new VolleyError(new String(volleyError.networkResponse.data));
                }
                return error;
            }
        };

        // The attempt waits up to 10,000 ms and is not retried, so a slow reply cannot send the
        // same enquiry twice.
        jsonObjectReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queue the request
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectReq, REQUEST_TAG);
    }

    // <------------ ANIMATION Process ------------>

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the reverse slide replaces the default exit animation.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                return true;

            default:
                // Returning false lets other handlers deal with menu items other than the up
                // button.
                return false;

        }
    }

    public void findPlace(View v) {
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .build(this);

            // Request code 1 must match the check in onActivityResult, which is where the chosen
            // place is written into the location field.
            startActivityForResult(intent, 1);
        } catch (GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException e) {
            // Play services unavailable: the place picker is not opened
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                // The ",\n" separator is flattened to ", " by the apply handler before sending.
                cLocation.setText(place.getName() + ",\n" + place.getAddress());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                PlaceAutocomplete.getStatus(this, data);
            }
        }
    }

    public void openSuccessPopup() {
        // Dismissed here rather than in the response listener, so on success the spinner closes
        // only when this popup opens.
        progressDialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ClientEnquiryActivity.this);
        View mView = getLayoutInflater().inflate(R.layout.custom_post_dialog, null);
        alertDialog.setView(mView);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();

        Button success_postBNT = mView.findViewById(R.id.success_postBNT);
        success_postBNT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent propertyFlow = new Intent(getApplicationContext(), Main2Activity.class);
                startActivity(propertyFlow);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                // Finishing after starting Main2Activity takes this form off the back stack, so
                // back does not return to an already submitted enquiry.
                finish();
            }
        });
    }
}
