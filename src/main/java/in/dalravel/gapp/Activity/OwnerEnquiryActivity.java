/*
 * Collects a property owner's lead and submits it as the query string of one GET request on the
 * shared Volley queue. The lead covers location, house number, contact details, expected price,
 * property type and furnishing. Contact fields are prefilled from the "AndroidPref" preferences.
 * The location comes from Places autocomplete through findPlace and onActivityResult, the property
 * type from five buttons handled by onClick and setFocus, and the furnishing from the spinner
 * through onItemSelected. The apply button validates every field, checks connectivity, builds the
 * URL with encodeParam and calls postEnquiry. A reply that parses as JSON opens a confirmation
 * dialog that leads to Main2Activity.
 */
package in.dalravel.gapp.Activity;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OwnerEnquiryActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {


    EditText enlocation, enHouse, enName, enMobile, enEmail, enExpPrice;
    /**
     * Filled from the inputs on each apply tap, so the values always reflect the fields at that
     * moment.
     */
    String location, name, mobile, email,expPrice,houseNo;
    Button button;
    Spinner furnished;
    LinearLayout commercialBT, residentialBT,linearLayout;
    /**
     * The button currently styled as selected. setFocus restyles it as unselected and replaces it
     * with the newly chosen button.
     */
    private Button btn_unfocus;
    /**
     * Paired by index with rbtn_id. onCreate fills this array in that order, and onClick maps each
     * id back to its slot.
     */
    private Button[] rbtn = new Button[5];
    private int[] rbtn_id = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4};
    /**
     * Both stay null until a type button or a real furnishing option is chosen, and encodeParam
     * sends null as an empty value.
     */
    String propType,furnishType;
    /**
     * Entry 0 is a placeholder shown before a choice. onItemSelected maps it to no furnishType.
     */
    String[] furnishType_list = {"Furnish Type", "Un Furnished", "Semi Furnished", "Fully Furnished"};
    HelperClass helperClass=new HelperClass();
    ProgressDialog progressDialog;
    String selectedType;
    SharedPreferences pref ;
    SharedPreferences.Editor editor;
    /**
     * The preference file and keys from which the stored profile is read to prefill the form.
     */
    private static final String PREF_NAME = "AndroidPref";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_NAME = "name";
    public static final String KEY_MOBILE = "contact";
    public static final String KEY_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_enquiry);
        pref = getApplicationContext().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = pref.edit();
        editor.apply();
        enlocation = findViewById(R.id.enquiryLocation);
        enExpPrice=findViewById(R.id.enquiryExpPrice);
        enName = findViewById(R.id.enquiryName);
        enMobile = findViewById(R.id.enquiryMobile);
        enEmail = findViewById(R.id.enquiryEmail);
        enHouse = findViewById(R.id.house_no);

        button = findViewById(R.id.enquiryApplyBT);
        furnished = findViewById(R.id.enquiryFurnished);
        furnished.setOnItemSelectedListener(this);
        residentialBT = findViewById(R.id.residentialBT);
        ArrayAdapter<String> furnishAdapter = new ArrayAdapter<>(this, R.layout.simple_custom_spinner, R.id.spinnerText, furnishType_list);

        furnished.setAdapter(furnishAdapter);
        // A missing key gives null, which the EditText shows as empty text.
        enName.setText(pref.getString(KEY_NAME, null));
        enEmail.setText(pref.getString(KEY_EMAIL, null));
        enMobile.setText(pref.getString(KEY_MOBILE, null));
        // Configured once here; the click handler and postEnquiry only show and dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Request In Process...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        enlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findPlace(view);
            }
        });
        linearLayout = findViewById(R.id.owner_layout);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isvalid = true;
                location = enlocation.getText().toString();
                // Places results span several lines (see onActivityResult), so newlines become
                // spaces before the value goes into the URL.
                location = location.replace("\n", " ");
                expPrice=enExpPrice.getText().toString();
                name = enName.getText().toString();
                mobile = enMobile.getText().toString();
                email = enEmail.getText().toString();
                houseNo = enHouse.getText().toString();

                // Every check runs, so all invalid fields are marked in one tap, and any failure
                // clears isvalid.
                if (location.length() == 0) {
                    enlocation.setError("Enter Your Location");
                    isvalid = false;
                }
                if (houseNo.length() == 0) {
                    enHouse.setError("Enter Your Location");
                    isvalid = false;
                }

                if (name.length() == 0) {
                    enName.setError("Enter Your Name");
                    isvalid = false;
                }
                // An empty number also fails the check below, so its message replaces this one. A
                // number passes only if it matches the phone pattern and has at least 10
                // characters.
                if (mobile.isEmpty()) {
                    enMobile.setError("Enter Your Phone No.");
                    isvalid = false;
                }
                if (!Patterns.PHONE.matcher(mobile).matches() || mobile.length()<10) {
                    enMobile.setError("Enter A Valid Phone No.");
                    isvalid = false;
                }
                // This check alone does not clear isvalid, but an empty email also fails the
                // pattern check below, which does.
                if (email.length() == 0) {
                    enEmail.setError("Enter Your Email");
                }

                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    enEmail.setError("Enter Valid Email");
                    isvalid = false;
                }

                if (isvalid) {
                    if (helperClass.isConnected(getApplicationContext())) {
                        try {
                            progressDialog.show();
                            // Lead is submitted to the CRM web form as GET query parameters
                            String urlEnquiry = "https://crm.homeportal.example/modules/Webforms/capture.php?lastname="+encodeParam(name) +"&firstname="+ 
                                    encodeParam(name)+"&email="+encodeParam(email)+"&mobile="+encodeParam(mobile)+"&label:amnount="+encodeParam(expPrice)+"&label:Type="+encodeParam(propType)+"&label:Location1="+encodeParam(location)+"&website=APP"
                                            +"&label:House_no="+encodeParam(houseNo)+"&label:Furnished="+encodeParam(furnishType)+ "&leadsource=Owner&name=Enquiry&publicid=YOUR_PUBLIC_ID";
                            urlEnquiry=urlEnquiry.replaceAll(" ","%20");

                            postEnquiry(urlEnquiry);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE)
                                .setAction("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).setActionTextColor(Color.RED).show();
                    }
                }
            }
        });
        // Wires the five type buttons. Selection styling starts from rbtn[0], but propType stays
        // unset until a button is actually tapped.
        for (int i = 0; i < rbtn.length; i++) {
            rbtn[i] = findViewById(rbtn_id[i]);
            rbtn[i].setOnClickListener(this);
        }
        btn_unfocus = rbtn[0];
    }

    @Override
    public void onClick(View v) {

        // Each case highlights its button and records the label later sent as label:Type.
        switch (v.getId()) {
            case R.id.btn0:
                setFocus(btn_unfocus, rbtn[0]);
                propType = "Studio";

                break;
            case R.id.btn1:
                setFocus(btn_unfocus, rbtn[1]);
                propType = "1 Bhk";

                break;
            case R.id.btn2:
                setFocus(btn_unfocus, rbtn[2]);
                propType = "2 Bhk";

                break;
            case R.id.btn3:
                setFocus(btn_unfocus, rbtn[3]);
                propType = "3+ Bhk";

                break;
            case R.id.btn4:
                setFocus(btn_unfocus, rbtn[4]);
                propType = "Villa";

                break;
        }
    }

    /**
     * URLEncoder uses form encoding, which turns spaces into "+", while a literal "+" is already
     * escaped as %2B. The replace therefore changes only spaces: "3+ Bhk" encodes to "3%2B+Bhk"
     * and is returned as "3%2B%20Bhk". UTF-8 is a charset that every Java platform must support,
     * so the catch is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            // A value never set (no type or furnishing chosen) is sent empty.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Resets btn_unfocus to a white rounded rectangle with orange text, then gives btn_focus the
     * round red drawable with white text. When both arguments are the same button, as on a first
     * tap of btn0, the focus styling is applied last and wins.
     */
    private void setFocus(Button btn_unfocus, Button btn_focus) {
        Drawable drawable;
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.RECTANGLE);
        g.setCornerRadius(30);
        g.setColor(Color.WHITE);
        btn_unfocus.setTextColor(Color.rgb(234, 134, 35));
        btn_unfocus.setBackground(g);
        btn_focus.setTextColor(Color.WHITE);
        drawable = this.getResources().getDrawable(R.drawable.round_red_fill_button);
        btn_focus.setBackground(drawable);
        // this. is needed because the parameter of the same name shadows the field; this line is
        // what moves the selection.
        this.btn_unfocus = btn_focus;

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Options are matched by their display text. The placeholder at position 0 matches no
        // branch, so furnishType keeps its previous value, which is null until a real option is
        // picked.
        selectedType = adapterView.getItemAtPosition(i).toString();
        if (selectedType.equals("Un Furnished")) {
            furnishType = "Un Furnished";
        } else if (selectedType.equals("Semi Furnished")) {
            furnishType = "Semi Furnished";
        } else if (selectedType.equals("Fully Furnished")) {
            furnishType = "Fully Furnished";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Queues a bodiless GET to the prebuilt URL. Only a reply that parses as a JSON object reaches
     * the success listener; anything else arrives as an error.
     */
    public void postEnquiry(String urlEnquiry) throws JSONException {
        String  REQUEST_TAG = "volley_key";
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest (
                Request.Method.GET,urlEnquiry,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        // A reply can arrive after the user has left, and showing a dialog for a
                        // finishing activity can fail. The popup is skipped then, but the progress
                        // dialog is still dismissed.
                        if (!isFinishing()) {
                            openSuccessPopup();
                        }
                        progressDialog.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // parseNetworkError below swaps any error that has a response body for a plain
                // VolleyError carrying that body as its message. Such errors match none of these
                // branches, so only the dismissal runs; errors without a body, such as timeouts,
                // keep their type.
                if (error instanceof NetworkError) {
                    Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).setActionTextColor(Color.RED).show();

                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplication(), "Server Error", Toast.LENGTH_LONG).show();

                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplication(), "Authorisation Error", Toast.LENGTH_LONG).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(getApplication(), "Timeout Error..", Toast.LENGTH_LONG).show();
                }
                // Runs after every branch, including error types that matched none, so the dialog
                // always closes.
                progressDialog.dismiss();
            }
        }
        ) {
            @Override
            protected  VolleyError parseNetworkError(VolleyError volleyError) {
                // Volley calls this before delivering the error. The body bytes are decoded with
                // the platform default charset.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                }
                return volleyError;
            }};
        int socketTimeout = 5000; // 5 seconds, no retry, so the same lead cannot be sent twice
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectReq.setRetryPolicy(policy);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectReq,REQUEST_TAG);    }

    public void findPlace(View v) {
        try {
            // Opens the Places autocomplete overlay. Request code 1 ties the result back to
            // onActivityResult.
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .build(this);
            startActivityForResult(intent, 1);
        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1 from findPlace are handled. On success the field shows
        // the place name, address and phone number on separate lines, which the apply handler
        // later flattens to one line.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                enlocation.setText(place.getName() + ",\n" +
                        place.getAddress() + "\n" + place.getPhoneNumber());

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                PlaceAutocomplete.getStatus(this, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides in the reverse direction of a forward screen change.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar up arrow is handled; it closes the screen with the same reverse slide
        // as the back button.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            return true;
        }
        return false;
    }

    public void openSuccessPopup(){
        AlertDialog.Builder alert=new AlertDialog.Builder(this);
        // Inflated without a parent, so the success button must be looked up in this view rather
        // than in the activity layout.
        View view=getLayoutInflater().inflate(R.layout.custom_post_dialog,null);
        alert.setView(view);
        final AlertDialog dialog=alert.create();
        dialog.show();
        Button success_postBNT=view.findViewById(R.id.success_postBNT);

        success_postBNT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so it is not left on a closing window. The
                // user then lands on Main2Activity, and this screen leaves the back stack.
                dialog.dismiss();
                Intent intent=new Intent(getApplicationContext(),Main2Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                finish();
            }
        });

    }

}
