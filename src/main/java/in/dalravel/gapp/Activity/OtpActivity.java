/*
 * Verifies an OTP for one email. onCreate reads the mode and picks which email extra to use, and
 * shows the new-password field only in forget mode. The button handler validates input and
 * connectivity, shows a spinner and posts email, otp and, in forget mode, password to
 * ApiUrl.verifyOtpApi. verifyResponse moves to the login screen on success and shows the server's
 * message either way.
 */
package in.dalravel.gapp.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import in.dalravel.gapp.ApiUrl;
import in.dalravel.gapp.HelperClass;
import in.dalravel.gapp.R;
import in.dalravel.gapp.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the OTP mailed after signup (From=Registration) or for a forgotten password
 * (From=ForgetPassword, which also sets the new password), then opens the login screen.
 */
public class OtpActivity extends AppCompatActivity {

    HelperClass helperClass = new HelperClass();
    EditText edtxOtp, edtxNewPassword;
    Button btnVerify;
    ProgressDialog progressDialog;
    LinearLayout linearLayout;
    /**
     * Both are set once in onCreate and read by the click handler on every attempt.
     */
    String from, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        progressDialog = new ProgressDialog(this);
        linearLayout = findViewById(R.id.otp_layout);
        edtxOtp = findViewById(R.id.edtxOtp);
        edtxNewPassword = findViewById(R.id.edtxNewPassword);

        from = getIntent().getStringExtra("From");
        // equals is called on the literal, so a missing "From" extra (null) is safe and is handled
        // as the registration flow.
        if ("ForgetPassword".equals(from)) {
            email = getIntent().getStringExtra("EmailFromForget");
            // The new-password field is made visible only here, in forget mode.
            edtxNewPassword.setVisibility(View.VISIBLE);
        } else {
            email = getIntent().getStringExtra("EmailFromRegistration");
        }

        btnVerify = findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = edtxOtp.getText().toString();
                // Read in both modes but checked and sent only in forget mode.
                String newPassword = edtxNewPassword.getText().toString();
                if (otp.isEmpty()) {
                    edtxOtp.requestFocus();
                    edtxOtp.setError("Enter OTP");
                } else if ("ForgetPassword".equals(from) && newPassword.length() < 8) {
                    edtxNewPassword.requestFocus();
                    edtxNewPassword.setError("Enter at least 8 character");
                } else if (helperClass.isConnected(getApplicationContext())) {
                    JSONObject postObject = new JSONObject();
                    try {
                        progressDialog.setTitle("Please Wait..");
                        progressDialog.setMessage("Verification In Process...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCanceledOnTouchOutside(false);
                        // Shown before the body is built and closed by the reply or error handler.
                        progressDialog.show();
                        postObject.put("email", email);
                        postObject.put("otp", otp);
                        // A registration verification therefore sends only email and otp.
                        if ("ForgetPassword".equals(from)) {
                            postObject.put("password", newPassword);
                        }
                        verifyOtp(postObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplication(), "Error!!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setActionTextColor(Color.RED).show();
                }
            }
        });
    }

    /**
     * Has the same request shape as login: a 10 s timeout, a single attempt and the shared
     * "volley_key" tag.
     */
    public void verifyOtp(JSONObject postObject) {
        String REQUEST_TAG = "volley_key";
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrl.verifyOtpApi, postObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            verifyResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first so that any error, matched or not, re-enables the form.
                progressDialog.dismiss();
                if (error instanceof NetworkError) {
                    Snackbar.make(linearLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setActionTextColor(Color.RED).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplication(), "Internal Server Error", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplication(), "Authorisation Error", Toast.LENGTH_LONG).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(getApplication(), "Server Timeout Error", Toast.LENGTH_LONG).show();
                }
            }
        });
        jsonObjectReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectReq, REQUEST_TAG);
    }

    public void verifyResponse(JSONObject resp) throws JSONException {
        progressDialog.dismiss();
        // A reply without "message" throws here, before the status check, and is only printed by
        // onResponse.
        String message = resp.getString("message");
        // Success requires status_code exactly 200 and success true; absent keys read as 0 and
        // false.
        if (resp.optInt("status_code") == 200 && resp.optBoolean("success")) {
            Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
            // If a LoginActivity is already in the task, the activities above it are cleared and
            // it comes to the front.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
            // The reverse slide is used because this step goes back toward the login screen.
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            finish();
        }
        // Runs in both cases. On success the server's message appears over the login screen; on
        // failure the user stays here to retry.
        Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back uses the same reverse slide as the up button.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            return true;
        }
        // Returning false lets other menu items fall through unhandled.
        return false;
    }
}
