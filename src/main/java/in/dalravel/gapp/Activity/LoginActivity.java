/*
 * Handles login with validation in the button handler. The handler checks the input and
 * connectivity, shows a non-dismissable spinner and posts an email/password JSON body to
 * ApiUrl.loginApi on the shared Volley queue. verifyResponse handles replies and the inline error
 * listener handles failures, and both dismiss the spinner first. The sign-up and forgot-password
 * links only open their screens with a slide animation.
 */
package in.dalravel.gapp.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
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
import com.auth0.android.jwt.JWT;

import in.dalravel.gapp.ApiUrl;
import in.dalravel.gapp.HelperClass;
import in.dalravel.gapp.R;
import in.dalravel.gapp.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen: logs in with email or phone and password, stores the token and the profile
 * read from its claims under "AndroidPref", and opens Main2Activity.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * The same file name DealsFragment reads the token from.
     */
    private static final String PREF_NAME = "AndroidPref";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    /**
     * The phone number is stored under "contact", matching the key name in the interest payload.
     */
    public static final String KEY_MOBILE = "contact";
    /**
     * Only its isConnected check is used here, to decide whether to send the request at all.
     */
    HelperClass helperClass = new HelperClass();

    EditText edtxEmail, edtxPassword;
    Button btnLogin;
    TextView txvSignup, txvForgot;
    SharedPreferences pref;
    /**
     * Created once in onCreate and reused; nothing it holds is written until apply in
     * verifyResponse.
     */
    SharedPreferences.Editor editor;
    /**
     * Shown before the request is queued and dismissed on every reply or error, so it blocks
     * repeat logins while one is in flight.
     */
    ProgressDialog progressDialog;
    LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        progressDialog = new ProgressDialog(this);
        pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = pref.edit();

        edtxEmail = findViewById(R.id.edtxLoginEmail);
        edtxPassword = findViewById(R.id.edtxLoginPassword);
        linearLayout = findViewById(R.id.login_layout);

        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userEmail = edtxEmail.getText().toString();
                String userPassword = edtxPassword.getText().toString();

                // The checks run in order: empty field, format, empty password, connectivity. The
                // first failure focuses its field, shows its error and sends nothing.
                if (userEmail.length() == 0) {
                    edtxEmail.requestFocus();
                    edtxEmail.setError("Enter Your Email");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(userEmail).matches() && (!Patterns.PHONE.matcher(userEmail).matches() || userEmail.length() < 10)) {
                    edtxEmail.requestFocus();
                    edtxEmail.setError("Enter Valid Email");
                } else if (userPassword.isEmpty()) {
                    edtxPassword.requestFocus();
                    edtxPassword.setError("Enter Your Password");
                } else if (helperClass.isConnected(getApplicationContext())) {
                    JSONObject postObject = new JSONObject();
                    try {
                        progressDialog.setTitle("Please Wait..");
                        progressDialog.setMessage("Login In Process...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // Touches outside the dialog do not dismiss it, so it stays until the
                        // reply or error handler closes it.
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        // The entry goes under "email" even when it is a phone number.
                        postObject.put("email", userEmail);
                        postObject.put("password", userPassword);
                        doLogin(postObject);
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

        txvSignup = findViewById(R.id.txt_Signup);
        txvSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RegistrationActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        txvForgot = findViewById(R.id.txt_ForgotPassword);
        txvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ForgetPasswordActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }

    /**
     * The request and its handlers are built fresh on each login attempt.
     */
    public void doLogin(JSONObject postObject) {
        String REQUEST_TAG = "volley_key";
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrl.loginApi, postObject,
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
                // Dismissed before the type checks, so even an unmatched error type leaves the
                // form usable again.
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
        // A 10 s timeout with 0 retries, so each login is sent once. A reply later than 10 s
        // reaches the error listener as a TimeoutError.
        jsonObjectReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectReq, REQUEST_TAG);
    }

    /**
     * On success keeps the token and the name, email and contact claims, then opens the home
     * screen; otherwise shows the server's message.
     */
    public void verifyResponse(JSONObject resp) throws JSONException {
        // Dismissed first, so the spinner closes even when a getString below throws.
        progressDialog.dismiss();
        // Read before the success check. A reply without "message" throws here and is only printed
        // by onResponse, with no toast and no navigation.
        String message = resp.getString("message");
        // optInt and optBoolean give 0 and false for absent keys, so both must be present and
        // exact. For example, {"status_code":200,"success":false,"message":"..."} shows its
        // message as a toast.
        if (resp.optInt("status_code") == 200 && resp.optBoolean("success")) {
            String token = resp.getString("token");
            JWT jwt = new JWT(token);
            editor.putString(KEY_TOKEN, token);
            editor.putString(KEY_NAME, jwt.getClaim("nam").asString());
            editor.putString(KEY_EMAIL, jwt.getClaim("em").asString());
            editor.putString(KEY_MOBILE, jwt.getClaim("con").asString());
            // apply updates the in-memory preferences at once, so the fragments of Main2Activity
            // can read the token as soon as they start.
            editor.apply();
            Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
            // With CLEAR_TOP, any activities above an existing Main2Activity in the task are
            // cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            // Finishing removes the login screen, so Back from the home screen does not return
            // here.
            finish();
        } else {
            Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
        }
    }
}
