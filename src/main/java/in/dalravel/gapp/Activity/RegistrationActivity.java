/*
 * Collects a name, email, phone number and password, checks them on the device in a fixed order,
 * then posts them as JSON to the registration endpoint through the shared Volley queue. A progress
 * dialog covers the request. The click handler shows it before doRegistration queues the request.
 * verifyResponse dismisses it when a reply arrives, and the error listener dismisses it on
 * failure. A successful reply opens OtpActivity with the email field's text; a 4xx body that names
 * a taken email or username marks the matching field. The up button, the back key and the login
 * link all leave with the reverse slide animation.
 */
package in.dalravel.gapp.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.dalravel.gapp.ApiUrl;
import in.dalravel.gapp.HelperClass;
import in.dalravel.gapp.R;
import in.dalravel.gapp.VolleySingleton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {

    private static final String PREF_NAME = "AndroidPref";
    /**
     * Used only to check connectivity before a request is built, so nothing is queued while
     * offline.
     */
    HelperClass helperClass = new HelperClass();

    //define components
    EditText edtxName, edtxEmail, edtxContact, edtxPassword;
    Button btnSignup;
    TextView txvLogin;  // text view
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * One instance is created in onCreate and reused, so the click handler and both network
     * callbacks show and dismiss the same spinner.
     */
    ProgressDialog progressDialog;
    ScrollView scrollView;
    LinearLayout linearLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar can be absent if the theme provides none, so the up arrow is only enabled
        // when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        scrollView = findViewById(R.id.scrollViewRegistration);
        scrollView.setVerticalScrollBarEnabled(false);

        progressDialog = new ProgressDialog(this);
        // This name is shared with ServiceListActivity, which reads the profile and token from
        // the same file.
        pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = pref.edit();
        editor.apply();





        //find ID of all the components
        edtxName = findViewById(R.id.edtxName);
        edtxEmail = findViewById(R.id.edtxEmail);
        edtxContact = findViewById(R.id.edtxContact);
        edtxPassword = findViewById(R.id.edtxPassword);

        linearLayout = findViewById(R.id.registraion_layout);

        btnSignup = findViewById(R.id.btnSignup);

        btnSignup.setOnClickListener(new View.OnClickListener() {   // signup button
            @Override
            public void onClick(View v) {
                // The checks below form one else-if chain. The first failing field gets focus and
                // an error, and later fields are not checked, so a single tap never shows more
                // than one error.
                String userName, userEmail, userContact, userPassword;

                userName = edtxName.getText().toString();
                userEmail = edtxEmail.getText().toString();
                userContact = edtxContact.getText().toString();
                userPassword = edtxPassword.getText().toString();


                if (userName.length() == 0) {
                    edtxName.requestFocus();
                    edtxName.setError("Enter Your Name");
                } else if (userEmail.isEmpty()) {
                    edtxEmail.requestFocus();
                    edtxEmail.setError("Enter Your Email");
                } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
                    edtxEmail.requestFocus();
                    edtxEmail.setError("Please enter valid Email-ID");
                } else if (userContact.isEmpty()) {
                    edtxContact.requestFocus();
                    edtxContact.setError("Enter Your Phone No.");
                } else if (!Patterns.PHONE.matcher(userContact).matches() || userContact.length() < 10) {
                    edtxContact.requestFocus();
                    edtxContact.setError("Enter valid Phone No.");
                } else if (userPassword.isEmpty()) {
                    edtxPassword.requestFocus();
                    edtxPassword.setError("Enter Your Password");
                } else if (userPassword.length()<8) {
                    edtxPassword.requestFocus();
                    edtxPassword.setError("Enter at least 8 character");
                } else {
                    if (helperClass.isConnected(getApplicationContext()))
                    {
                        JSONObject postObject = new JSONObject();
                        try {

                            // The spinner cannot be closed by touching outside it, so it stays up
                            // until verifyResponse or the error listener dismisses it.
                            progressDialog.setTitle("Please Wait..");
                            progressDialog.setMessage("Registration In Process...");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();

                            postObject.put("name", userName);
                            postObject.put("email", userEmail);
                            // The phone number is sent under the key "username". That is why a
                            // server error on "username" is shown on the contact field below.
                            postObject.put("username", userContact);
                            postObject.put("password", userPassword);
                            doRegistration(postObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(),"Error!!!",Toast.LENGTH_SHORT).show();

                        }
                    }
                    else
                    {
                        // The snackbar stays until its OK action is tapped; the empty listener
                        // only exists so the action button appears, and tapping it closes the
                        // snackbar.
                        Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE)
                                .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {

                            }
                        }).setActionTextColor(Color.RED).show();
                    }

                }
            }
        });

        //on click listener for text view to open login page
        txvLogin = findViewById(R.id.txt_Login);
        txvLogin.setOnClickListener(new View.OnClickListener() {     //add listener for new activity opening
            @Override
            public void onClick(View v) {  //function for new activity opening
                Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                // The activity is also finished, so going to login removes registration from the
                // back stack instead of leaving it underneath.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                finish();
            }
        });

    }


    /**
     * Builds a POST carrying postObject as its JSON body. A parsed JSON reply goes to
     * verifyResponse. Any Volley error goes to the error listener, which ends the spinner, marks
     * duplicate fields from a 4xx body and shows a message for the listed error types.
     */
    public void doRegistration(JSONObject postObject) {
        String mainURL = ApiUrl.registrationApi;

        // The tag is handed to the singleton queue alongside the request.
        String REQUEST_TAG = "volley_key";

        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.POST,
                mainURL, postObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A JSONException here, such as a reply without "message", is only
                            // logged; the spinner is already gone because verifyResponse dismisses
                            // it first.
                            verifyResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String jsonError = null;
                // network and timeout errors carry no response body
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    // The raw body bytes are decoded with the platform default charset before
                    // being parsed as JSON.
                    jsonError = new String(error.networkResponse.data);
                }

                if (jsonError != null) {
                    try {
                        JSONObject objError=new JSONObject(jsonError);
                        // The body must hold an "errors" object; if it is missing or the body is
                        // not JSON, the exception is logged and no field is marked.
                        JSONObject braceError = objError.getJSONObject("errors") ;
                        // isNull is also true for an absent key, so only keys the server actually
                        // returned mark a field. Both checks run, and if both keys are present the
                        // contact field ends up focused because it is handled last.
                        if(!braceError.isNull("email")){
                            edtxEmail.requestFocus();
                            edtxEmail.setError("Email has already been taken");
                        }
                        if(!braceError.isNull("username")){
                            edtxContact.requestFocus();
                            edtxContact.setError("Contact has already been taken");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Only these four Volley error types get a message; any other error, or a 4xx reply
                // (a ClientError, shown on the fields above), only dismisses the dialog.
                if(error instanceof NetworkError){
                    Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {

                        }
                    }).setActionTextColor(Color.RED).show();
                }
                else if (error instanceof ServerError && !(error instanceof ClientError))
                {
                    Toast.makeText(getApplication(),"Internal Server Error",Toast.LENGTH_LONG).show();
                }
                else if(error instanceof AuthFailureError)
                {
                    Toast.makeText(getApplication(),"Authorisation Error",Toast.LENGTH_LONG).show();
                }
                else if(error instanceof TimeoutError)
                {
                    Toast.makeText(getApplication(),"Server Timeout Error",Toast.LENGTH_LONG).show();
                }
            }
        });
        // A 10 000 ms timeout with zero retries, so a slow server never receives the same
        // registration a second time from this request.
        jsonObjectReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectReq, REQUEST_TAG);

    }



    /**
     * Always ends the spinner, then reads "message" with getString, which throws if it is absent.
     * Only status_code 200 with success true moves on to OTP entry. status_code 200 with success
     * false only toasts the message. Any other code, including 0 when the key is missing, changes
     * nothing on screen.
     */
    public void verifyResponse(JSONObject resp) throws JSONException {
        progressDialog.dismiss();

        String message = resp.getString("message");

        int statusCode = resp.optInt("status_code");

        if(statusCode == 200)
        {
            boolean success = resp.optBoolean("success");
            if(success)
            {
                // The activity is not finished, so backing out of the OTP screen returns here with
                // the form still filled. The extra carries the email field's text as it stands
                // when the reply arrives.
                Intent loginIntent = new Intent(getApplicationContext(), OtpActivity.class).putExtra("From", "Registration");
                loginIntent.putExtra("EmailFromRegistration",edtxEmail.getText().toString());
                startActivity(loginIntent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                Toast.makeText(getApplication(),message,Toast.LENGTH_LONG).show();
            }
            else
                Toast.makeText(getApplication(),message,Toast.LENGTH_LONG).show();
        }
    }


    private boolean isValidEmail(String username) {
        String EMAIL_PATTERN =
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(username);
        return matcher.matches();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Only the toolbar's up arrow is handled; returning false for any other item leaves it to
        // default handling.
        if (id == android.R.id.home)
        {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            return true;
        }
        return false;
    }

}
