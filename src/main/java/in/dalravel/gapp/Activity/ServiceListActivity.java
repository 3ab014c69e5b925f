/*
 * Lists service categories in an expandable list and, when a sub-item is tapped, opens a form
 * dialog for filing a service ticket in that category. The form is prefilled from the shared
 * preference profile. It takes a date and a time from pickers and an address chosen through the
 * Places autocomplete screen. On send it is validated and encoded into the query string of a GET
 * request queued on the shared Volley queue. The form's view fields are reassigned on every dialog
 * open, so onActivityResult writes into the address box of the most recently opened form. A reply
 * normally shows a confirmation popup that also ends the spinner; an error ends it with a toast.
 */
package in.dalravel.gapp.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import in.dalravel.gapp.HelperClass;
import in.dalravel.gapp.R;
import in.dalravel.gapp.ServiceAdapter;
import in.dalravel.gapp.ServiceListItem;
import in.dalravel.gapp.VolleySingleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListActivity extends AppCompatActivity {

    ExpandableListView expandableListView;
    /**
     * Maps each group title to its child titles; the same map is handed to the adapter and read
     * again on child clicks.
     */
    HashMap<String, List<String>> serviceChildList;
    ServiceAdapter serviceAdapter;
    /**
     * Set on each child click and read later by the send handler as the ticket's title and
     * sub-category.
     */
    String serviceGroup, serviceChild;
    List<String> serviceGroupList;

    TextView mDate, mtime;
    EditText mName, mEmail, mContact, edtxProbExplain;
    EditText mAddress;
    /**
     * visitDate and visitTime are written only by the picker callbacks and go into the URL. vDate
     * and vTime are read back from the text views and used only for validation.
     */
    String visitDate, visitTime, tName, tEmail, tContact, tAddress, vDate, vTime, tProblem;

    Button send, cancel;

    /**
     * Hold the current date or time when a picker opens, used as the picker's starting value.
     */
    int mYear;
    int mMonth;
    int mDay;
    int mHour;
    int mMinute;

    private static final String PREF_NAME = "AndroidPref";
    /**
     * Keys under which the profile is read from the shared preference file to prefill the form.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_MOBILE = "contact";
    public static final String KEY_TOKEN = "token";

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String getToken;

    DatePickerDialog pickerDialog;
    ProgressDialog progressDialog;

    HelperClass helperClass = new HelperClass();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);

        expandableListView = findViewById(R.id.serviceList);

        serviceChildList = ServiceListItem.getData();
        // The groups are sorted alphabetically, so the list's group positions match
        // serviceGroupList indexes. The child click handler depends on this, because it maps
        // groupPosition through this list.
        serviceGroupList = new ArrayList<String>(serviceChildList.keySet());
        Collections.sort(serviceGroupList);

        serviceAdapter = new ServiceAdapter(this, serviceGroupList, serviceChildList);
        expandableListView.setAdapter(serviceAdapter);


        pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = pref.edit();
        editor.apply();

        getToken = pref.getString(KEY_TOKEN,null);
        progressDialog = new ProgressDialog(this);

        // The spinner is configured once here and only shown and dismissed afterwards.
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Request In Process...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                serviceGroup = serviceGroupList.get(groupPosition);
                // Looks up the child list by group title, so positions follow the same sorted
                // order the adapter was built with.
                serviceChild = serviceChildList.get(serviceGroupList.get(groupPosition)).get(childPosition);

                openPopupWindow();
                // Returning true marks the click as handled.
                return true;
            }
        });

    }

    public void openPopupWindow() {
        //Instantiate the Dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with no parent; the builder attaches the view to the dialog.
        View view = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        mName = view.findViewById(R.id.complainer_name);
        mEmail = view.findViewById(R.id.complainer_email);
        mContact = view.findViewById(R.id.complainer_contact);
        mDate = view.findViewById(R.id.visit_date);
        mtime = view.findViewById(R.id.visit_time);
        mAddress = view.findViewById(R.id.complainer_addrss);
        edtxProbExplain = view.findViewById(R.id.edtxProbExplain);

        mAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPlace(v);
            }
        });
        // Profile values written elsewhere to the same preference file prefill the form; the user
        // can still edit them.
        mName.setText(pref.getString(KEY_NAME,null));
        mEmail.setText(pref.getString(KEY_EMAIL,null));
        mContact.setText(pref.getString(KEY_MOBILE,null));

        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);

                pickerDialog = new DatePickerDialog(ServiceListActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months start at 0, so month index 2 becomes "3". No
                        // zero-padding is added, so day 5 appears as "5".
                        visitDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                        mDate.setText(visitDate);
                    }
                }, mYear, mMonth, mDay);
                // The minimum is one second before now, which blocks earlier days while today
                // remains the first selectable day.
                pickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                pickerDialog.show();
            }
        });

        mtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar calendar = Calendar.getInstance();
                mHour = calendar.get(Calendar.HOUR_OF_DAY);
                mMinute = calendar.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(ServiceListActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The picker is in 24-hour mode and values are not padded, so 9:05 becomes
                        // "9:5".
                        visitTime = hourOfDay + ":" + minute;
                        mtime.setText(visitTime);

                    }
                }, mHour, mMinute, true);
                timePickerDialog.show();
            }
        });


        send = view.findViewById(R.id.diaSendBT);
        cancel = view.findViewById(R.id.diaCancelBT);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tName = mName.getText().toString();
                tEmail = mEmail.getText().toString();
                tContact = mContact.getText().toString();
                tAddress = mAddress.getText().toString();
                // The address picked from Places holds a newline between name and address,
                // replaced here by a space.
                tAddress = tAddress.replace("\n", " ");
                vDate = mDate.getText().toString();
                vTime = mtime.getText().toString();
                tProblem = edtxProbExplain.getText().toString();


                // Unlike registration, every check below runs, so all empty fields show their
                // errors at once. Only the name's error is reset when it is filled.
                boolean isValid = true;

                if(tName.length() == 0) {
                    mName.setError("Enter Your Name");
                    isValid = false;
                }
                else
                    mName.setError(null);

                if(tEmail.length() == 0) {
                    mEmail.setError("Enter Your Email");
                    isValid = false;
                }
                if(tContact.length() == 0) {
                    mContact.setError("Enter Your Phone No.");
                    isValid = false;
                }
                if (tAddress.length() == 0) {
                    mAddress.setError("Enter Your PG Location");
                    isValid = false;
                }

                if(vDate.length() == 0) {
                    mDate.setError("Enter Visit Date");
                    isValid = false;
                }

                if(vTime.length() == 0) {
                    mtime.setError("Enter Visit Time");
                    isValid = false;
                }

                if(isValid){
                    // The form stays open when offline, so the entered values are kept for another
                    // try.
                    if (helperClass.isConnected(getApplicationContext()))
                    {
                        try {
                            progressDialog.show();
                            // user-entered values are encoded so they cannot add or break query parameters
                            String url = "https://crm.example/modules/Webforms/capture.php?"+
                                    "label:Name=" + Uri.encode(tName) +
                                    "&cf_872=" + Uri.encode(tEmail) +
                                    "&cf_874=" + Uri.encode(tContact) +
                                    "&label:Location=" + Uri.encode(tAddress) +
                                    "&label:Requirement From=" + visitDate +
                                    "&label:Visit Time=" + visitTime +
                                    "&description=" + Uri.encode(tProblem) +
                                    "&ticketcategories=Complains" +
                                    "&ticket_title=" + Uri.encode(serviceGroup) +
                                    "&label:Sub Category=" + Uri.encode(serviceChild) +
                                    "&ticketpriorities=Normal" +
                                    "&ticketstatus=Open" +
                                    "&name='Service Ticket'" +
                                    "&label:Website=APP" +
                                    "&publicid=YOUR_PUBLIC_ID" ;
                            // Turns the spaces in the literal parameter names, such as
                            // "label:Visit Time", into %20.
                            url = url.replaceAll(" ", "%20");
                            // The URL is only queued here; success or failure arrives later in
                            // postTicket's listeners.
                            postTicket(url);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The form closes once the request is queued, whatever the result; a
                        // failure is told by a toast.
                        dialog.cancel();
                    }
                    else
                        Toast.makeText(getApplicationContext(),"Check Internet Connection",Toast.LENGTH_LONG).show();
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * A successful reply shows the confirmation popup, which also dismisses the progress dialog,
     * unless the screen has been left meanwhile; an error dismisses the spinner and says the
     * request was not sent.
     */
    public void postTicket(String url) throws JSONException {

        // The tag is handed to the singleton queue alongside the request.
        String REQUEST_TAG = "volley_key";

        // A GET with no body carries all ticket data in the query string. The reply must parse as
        // a JSON object, otherwise Volley reports an error and the error listener runs instead.
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Skips the popup when the activity is finishing, because showing a dialog
                        // on a finishing activity could fail.
                        if (!isFinishing()) {
                            openSuccessPopup();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Request Not Sent, Try Again", Toast.LENGTH_LONG).show();
            }
        });
        // 5 s timeout and no retry, so a slow reply cannot send the same ticket twice.
        jsonObjectReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectReq, REQUEST_TAG);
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
        if (id == android.R.id.home)
        {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            return true;
        }
        return false;
    }



    /**
     * Shows the confirmation dialog first and then ends the request spinner; the dialog's only
     * button closes it.
     */
    public void openSuccessPopup() {
        //Instantiate the Dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.custom_post_dialog, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        progressDialog.dismiss();


        Button success_postBNT = view.findViewById(R.id.success_postBNT);
        success_postBNT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Opens the Places autocomplete overlay; its result comes back to onActivityResult under
     * request code 1. If Play Services cannot provide it, both exceptions are swallowed and the
     * tap does nothing.
     */
    public void findPlace(View v) {
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .build(ServiceListActivity.this);
            startActivityForResult(intent, 1);
        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the only one this activity starts, from findPlace.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Cancelling the overlay gives neither RESULT_OK nor RESULT_ERROR, so the address
                // box keeps its previous text.
                Place place = PlaceAutocomplete.getPlace(this, data);
                // The newline written here is the one that the send handler turns into a space.
                mAddress.setText(place.getName() + ",\n"+ place.getAddress());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                PlaceAutocomplete.getStatus(this, data);
            }
        }
    }


}
