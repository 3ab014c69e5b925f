/*
 * Lets a user request a password-reset OTP by entering either an email address or a phone number.
 * The button handler validates the input, checks connectivity, shows a progress dialog and hands a
 * JSON body to getOtp, which POSTs it through the shared Volley queue. Either verifyResponse, on a
 * parsed reply, or the error listener dismisses that dialog. A successful reply opens OtpActivity
 * with the entered text, and failures appear as toasts or a snackbar.
 */
package in.dalravel.gapp.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.dalravel.gapp.AlertDialogManager;
import in.dalravel.gapp.ApiUrl;
import in.dalravel.gapp.HelperClass;
import in.dalravel.gapp.R;
import in.dalravel.gapp.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {
    EditText txtForgotEmail;
    Button btnForgotLogin;
    /**
     * Created once in onCreate and reused for every attempt; it is shown on submit and dismissed
     * by whichever of verifyResponse or the error listener runs.
     */
    ProgressDialog progressDialog;
    /**
     * Root layout used as the anchor view for the connectivity snackbars.
     */
    LinearLayout linearLayout;
    AlertDialogManager alert = new AlertDialogManager();
    HelperClass helperClass=new HelperClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow enabled here produces the android.R.id.home item that onOptionsItemSelected
        // handles.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }
        progressDialog = new ProgressDialog(this);
        txtForgotEmail = findViewById(R.id.txtForgotEmail);
        linearLayout = findViewById(R.id.forgetPassword_layout);


        btnForgotLogin = findViewById(R.id.btnForgotLogin);
        btnForgotLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String forget_Email_Phone = txtForgotEmail.getText().toString();

                if (forget_Email_Phone.length() == 0) {
                    txtForgotEmail.setError("Enter Your Email");
                    txtForgotEmail.requestFocus();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(forget_Email_Phone).matches() && (!Patterns.PHONE.matcher(forget_Email_Phone).matches() || forget_Email_Phone.length() < 10) ) {
                    txtForgotEmail.setError("Enter Valid Email");
                    txtForgotEmail.requestFocus();
                } else if(helperClass.isConnected(getApplicationContext())) {
                    JSONObject jsonObject=new JSONObject();
                    try {
                        progressDialog.setTitle("Please Wait..");
                        progressDialog.setMessage("Login In Process...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        // A phone number is sent under the same "email" key as an address.
                        jsonObject.put("email",forget_Email_Phone);
                        getOtp(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplication(), "Error!!!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // The indefinite snackbar stays until its OK action is tapped. The empty
                    // listener only makes the button appear, and tapping an action dismisses the
                    // snackbar.
                    Snackbar snackbar = Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                    snackbar.setActionTextColor(Color.RED);
                    snackbar.show();
                }
            }
        });
    }

    public void getOtp(JSONObject jsonObject){
        // jsonObject becomes the POST body. A reply that does not parse as a JSON object goes to
        // the error listener instead of onResponse.
        String applyUrl= ApiUrl.forgetPasswordApi;
        String  REQUEST_TAG = "volley_key";
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest (
                Request.Method.POST,applyUrl,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        try {
                            // A JSONException from verifyResponse, such as a reply without
                            // "message", is only logged. The dialog has already been dismissed by
                            // then.
                            verifyResponse(resp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first so the dialog closes whichever branch follows.
                progressDialog.dismiss();
                // A body such as {"errors":{"email":...}} produces the not-registered toast. A
                // body that is not JSON or has no "errors" object throws and is only logged. This
                // runs independently of the type checks below, so one failure can show two toasts.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    String jsonString = new String(error.networkResponse.data);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONObject errors=jsonObject.getJSONObject("errors");
                        if(!errors.isNull("email")) {
                            Toast.makeText(getApplication(), "You are not a registered user. Please Sign Up", Toast.LENGTH_LONG).show();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                // At most one of these branches runs. Volley reports 401/403 as AuthFailureError
                // and other 4xx replies as ClientError, a subclass of ServerError. Such replies
                // are excluded from the server-error toast and show only what the body check above
                // produced.
                if (error instanceof NetworkError) {
                    Snackbar snackbar = Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    snackbar.setActionTextColor(Color.RED);
                    snackbar.show();
                }
                else if (error instanceof ServerError && !(error instanceof ClientError)) {
                    Toast.makeText(getApplication(),"Internal Server Error", Toast.LENGTH_LONG).show();
                }
                else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplication(),"Authorisation Error", Toast.LENGTH_LONG).show();
                }
                else if (error instanceof TimeoutError) {
                    Toast.makeText(getApplication(),"Server Timeout Error", Toast.LENGTH_LONG).show();
                }
            }
        }
        ) {
        };
        int socketTimeout = 10000; // 10 seconds, no retries
        // With zero retries the timeout is final, so a slow server yields a TimeoutError and never
        // a second POST.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectReq.setRetryPolicy(policy);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectReq,REQUEST_TAG);    }



    public void verifyResponse(JSONObject resp) throws JSONException {
        // Dismissed before any parsing, so a reply without "message", which makes getString throw,
        // still closes the dialog.
        progressDialog.dismiss();
        String message=resp.getString("message");
        // Both status_code 200 and success true are required. A missing status_code reads as 0
        // through optInt and falls to the else branch, which shows the server's message.
        if(resp.optInt("status_code")==200) {
                if(resp.optBoolean("success")) {
                    Intent intent = new Intent(getApplicationContext(), OtpActivity.class).putExtra("From", "ForgetPassword");
                    // The field is read again here, so the OTP screen receives whatever it holds
                    // when the reply arrives.
                    intent.putExtra("EmailFromForget",txtForgotEmail.getText().toString());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    Toast.makeText(getApplication(), "We have sent OTP on your email", Toast.LENGTH_LONG).show();

                }else {
                    Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();


                }
            } else {
                Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
            }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides in the reverse direction of the forward transition used when opening OtpActivity.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar up arrow is handled here; any other item returns false.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            return true;
        }
        return false;
    }

}
