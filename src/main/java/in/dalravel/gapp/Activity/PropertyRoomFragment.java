/*
 * Shows one property's rooms and beds and sends a booking for one of them. When the view is built,
 * getRoomDetails fetches the property named by the pid intent extra, and setRoomData fills the
 * property fields and two parallel lists, with one room entry and one bed entry per room, behind a
 * switch that shows one list at a time. Tapping Book on either list opens the same booking form,
 * prefilled from shared preferences, and writes the chosen room, rent and total into fields of the
 * fragment. Send checks the form, and postBooking fires a GET whose query string carries the lead.
 * The progress dialog opened on Send is closed either by openSuccessPopup or by the request's
 * error listener.
 */
package in.dalravel.gapp.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.facebook.FacebookSdk;

import in.dalravel.gapp.ApiUrl;
import in.dalravel.gapp.BedDataFeeds;
import in.dalravel.gapp.BedDetailsAdapter;
import in.dalravel.gapp.HelperClass;
import in.dalravel.gapp.R;
import in.dalravel.gapp.RoomDataFeeds;
import in.dalravel.gapp.RoomDetailsAdapter;
import in.dalravel.gapp.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the parsed property details in fields, and both booking forms read sector, city, propName,
 * ref and security as the last response left them when they build the request.
 */
public class PropertyRoomFragment extends Fragment {

    /**
     * Views of the booking dialog opened most recently; each Book tap rebinds them, so the send
     * handlers read whichever dialog was opened last.
     */
    TextView mBooking, mRent, mSecurity, mDate, mTotalRent;
    EditText mName, mEmail, mContact;
    Button send, cancel;
    ProgressDialog progressDialog;
    DatePickerDialog pickerDialog;
    RecyclerView roomRecyclerView;
    RoomDetailsAdapter roomAdapter;
    RecyclerView bedRecyclerView;
    BedDetailsAdapter bedAdapter;
    SwitchCompat switchCompat;
    HelperClass helperClass = new HelperClass();
    /**
     * Filled together by setRoomData: index i of both lists describes the same room, priced per
     * room here and per bed in bedDataList.
     */
    ArrayList<RoomDataFeeds> roomDataList = new ArrayList<>();
    ArrayList<BedDataFeeds> bedDataList = new ArrayList<>();

    /**
     * Property details and per-room scratch values from the last parsed response; roomNo,
     * roomPrice, floorNo and the other loop values are overwritten on each pass and end up holding
     * the last room.
     */
    String propName, ref, sector, city, roomNo, roomPrice, floor, rent, floorNo, bedPrice, total_Bed, booked_Bed,roomAmen;
    /**
     * Room number of the entry last chosen for booking; it goes into the category parameter as the
     * number followed by -Room.
     */
    String room_no;
    String postUrl;
    /**
     * Form values read on Send; date is set only by the date picker and is what the request
     * carries, while reqDate holds the field's text.
     */
    String email, name, contact, date, reqDate;
    /**
     * A multiplier on one rent, not an amount: with rent 5000 and security 2 the deposit shown is
     * 10000. It stays 0 when no response has supplied it.
     */
    int security;
    /**
     * Rent plus deposit for the chosen entry, computed when the form opens and sent as
     * label:amount; with rent 5000 and security 2 it is 15000.
     */
    int totalAmount;
    int mYear, mMonth, mDay;
    int intRent;
    String area;

    /**
     * Preference file holding the user's name, contact, email and bearer token under the keys
     * below.
     */
    private static final String PREF_NAME = "AndroidPref";
    public static final String KEY_NAME = "name";
    public static final String KEY_MOBILE = "contact";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_TOKEN = "token";
    /**
     * Null when no token is stored; getHeaders then sends no Authorization header.
     */
    String getToken;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public PropertyRoomFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_property_room, container, false);

        // Bed Details list
        bedRecyclerView = view.findViewById(R.id.bed_detail_list);
        // The adapters wrap the same list objects that setRoomData clears and refills, so
        // notifyDataSetChanged there is enough to redraw them; they must exist before the request
        // started below can reply.
        bedAdapter = new BedDetailsAdapter(bedDataList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        bedRecyclerView.setLayoutManager(layoutManager);
        bedRecyclerView.setAdapter(bedAdapter);

        // Room Details list
        roomRecyclerView = view.findViewById(R.id.room_detail_list);
        roomAdapter = new RoomDetailsAdapter(roomDataList);
        RecyclerView.LayoutManager ll = new LinearLayoutManager(getActivity());
        roomRecyclerView.setLayoutManager(ll);
        roomRecyclerView.setAdapter(roomAdapter);

        // get user details
        pref = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.apply();
        // Read once per view, so a token stored later is not seen until the view is rebuilt.
        getToken = pref.getString(KEY_TOKEN, null);

        //calling api
        getRoomDetails();

        // toggle layout
        switchCompat = view.findViewById(R.id.switchCompat);
        // Checked shows the per-room list and unchecked the per-bed list; the hidden one is set to
        // GONE so it takes no space.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    roomRecyclerView.setVisibility(View.VISIBLE);
                    bedRecyclerView.setVisibility(View.GONE);
                } else {
                    bedRecyclerView.setVisibility(View.VISIBLE);
                    roomRecyclerView.setVisibility(View.GONE);
                }
            }
        });

        //loader
        progressDialog = new ProgressDialog(getContext());
        // Created here but shown only on Send; it cannot be closed by touching outside, so it
        // stays up until the booking request finishes.
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Request In Process...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);


        //booking of the rooms
        roomAdapter.setClickListener(new RoomDetailsAdapter.OnClickListener() {
            @Override
            public void BookButtonClick(View v, final int position) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
                View view = getLayoutInflater().inflate(R.layout.custom_booking_layout, null);
                builder1.setView(view);
                final AlertDialog dialog = builder1.create();
                dialog.show();

                mName = view.findViewById(R.id.booker_name);
                mEmail = view.findViewById(R.id.booker_email);
                mContact = view.findViewById(R.id.booker_contact);
                mDate = view.findViewById(R.id.booker_date);
                mBooking = view.findViewById(R.id.booking_item);
                mRent = view.findViewById(R.id.booking_rent);
                mSecurity = view.findViewById(R.id.booking_security);
                mTotalRent = view.findViewById(R.id.booking_totalRent);

                mName.setText(pref.getString(KEY_NAME, null));
                mEmail.setText(pref.getString(KEY_EMAIL, null));
                mContact.setText(pref.getString(KEY_MOBILE, null));
                room_no = roomDataList.get(position).getRoomNo();
                rent = roomDataList.get(position).getPrice();
                // The price must parse as a whole number, or Integer.parseInt throws
                // NumberFormatException before the form is filled.
                intRent = Integer.parseInt(roomDataList.get(position).getPrice());
                floor = roomDataList.get(position).getFloor();
                mBooking.setText("Room no: " + room_no + ", " + floor + " Floor");
                mRent.setText(rent);
                // The deposit is rent times the security multiplier: rent 5000 and security 2 show
                // 10000 here and a total of 15000 below.
                mSecurity.setText(String.valueOf((intRent) * (security)));
                totalAmount = (intRent) + (intRent) * (security);
                mTotalRent.setText("Total Amount: " + String.valueOf((intRent) + (intRent) * (security)));


                mDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            /* Date Picker*/
                        final Calendar cal = Calendar.getInstance();
                        // The picker opens on today's date each time, not on the date picked
                        // before.
                        mYear = cal.get(Calendar.YEAR);
                        mMonth = cal.get(Calendar.MONTH);
                        mDay = cal.get(Calendar.DAY_OF_MONTH);

                        pickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker's month is 0-based, hence the +1; parts are not
                                // zero-padded, so month index 2 and day 5 give year-3-5.
                                date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                mDate.setText(date);
                            }
                        }, mYear, mMonth, mDay);
                        // Days before today are disabled while today stays selectable.
                        pickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                        pickerDialog.show();
                    }
                });


                send = view.findViewById(R.id.diaSendBT);
                cancel = view.findViewById(R.id.diaCancelBT);


                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Fields are checked only for emptiness; each empty one gets an error, and
                        // any of them stops the send.
                        name = mName.getText().toString();
                        email = mEmail.getText().toString();
                        contact = mContact.getText().toString();
                        reqDate = mDate.getText().toString();

                        boolean allValid = true;
                        if (name.length() == 0) {
                            mName.setError("Enter Your Name");
                            allValid = false;
                        } else {
                            mName.setError(null);
                        }
                        if (email.length() == 0) {
                            mEmail.setError("Enter Your Email");
                            allValid = false;
                        }
                        if (contact.length() == 0) {
                            mContact.setError("Enter Your Phone No.");
                            allValid = false;
                        }

                        if (allValid) {
                            // When helperClass.isConnected returns false no request is made and
                            // the form stays open, so the user can try again.
                            if (helperClass.isConnected(FacebookSdk.getApplicationContext())) {
                                try {
                                    progressDialog.show();
                                    // Every value passes through encodeParam; the full name fills
                                    // both firstname and lastname, and the date comes from the
                                    // picker's date field, which is empty if nothing was picked.
                                    postUrl = "https://crm.example/modules/Webforms/capture.php?" +
                                            "label:Type=Room" +
                                            "&label:amount=" + totalAmount +
                                            "&label:category=" + encodeParam(room_no + "-Room") +
                                            "&label:Location1=" + encodeParam(sector) +
                                            "&label:Location2=" + encodeParam(city) +
                                            "&label:Requirement From=" + encodeParam(date) +
                                            "&label:Website=APP"+
                                            "&description=" + encodeParam(propName + " in " + sector + "," + city + " for property " + ref) +
                                            "&leadsource=Booking" +
                                            "&name=Enquiry" +
                                            "&publicid=YOUR_PUBLIC_ID" +
                                            "&firstname=" + encodeParam(name) +
                                            "&lastname=" + encodeParam(name) +
                                            "&email=" + encodeParam(email) +
                                            "&mobile=" + encodeParam(contact) +
                                            "&label:Property=" + encodeParam(ref);

                                    // The only literal spaces left are in parameter names such as
                                    // label:Requirement From, which becomes
                                    // label:Requirement%20From; encoded values already hold %20,
                                    // not spaces.
                                    postUrl = postUrl.replaceAll(" ", "%20");
                                    // The form closes right after the request is queued, and the
                                    // progress dialog stays up until the reply arrives.
                                    postBooking(postUrl);
                                    dialog.cancel();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        Toast.makeText(getContext(), "Booking Canceled", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        //bed booking
        bedAdapter.setClickListener(new BedDetailsAdapter.OnClickListener() {
            @Override
            public void BookButtonClick(View v, final int position) {


                AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
                View view = getLayoutInflater().inflate(R.layout.custom_booking_layout, null);
                builder1.setView(view);
                final AlertDialog dialog = builder1.create();
                dialog.show();

                send = view.findViewById(R.id.diaSendBT);
                cancel = view.findViewById(R.id.diaCancelBT);

                mName = view.findViewById(R.id.booker_name);
                mEmail = view.findViewById(R.id.booker_email);
                mContact = view.findViewById(R.id.booker_contact);
                mDate = view.findViewById(R.id.booker_date);
                mBooking = view.findViewById(R.id.booking_item);
                mRent = view.findViewById(R.id.booking_rent);
                mSecurity = view.findViewById(R.id.booking_security);
                mTotalRent = view.findViewById(R.id.booking_totalRent);

                mName.setText(pref.getString(KEY_NAME, null));
                mEmail.setText(pref.getString(KEY_EMAIL, null));
                mContact.setText(pref.getString(KEY_MOBILE, null));
                room_no = bedDataList.get(position).getRoomNo();
                rent = bedDataList.get(position).getPrice();
                // Here the rent is the bed price, so the deposit and total are per bed: bed price
                // 2000 and security 2 give a total of 6000.
                intRent = Integer.parseInt(bedDataList.get(position).getPrice());
                floor = bedDataList.get(position).getFloor();
                mBooking.setText("Room-" + room_no + ", " + floor + "-Floor");
                mRent.setText(rent);
                mSecurity.setText(String.valueOf((intRent) * (security)));
                totalAmount = (intRent) + (intRent) * (security);
                mTotalRent.setText("Total Amount: " + String.valueOf((intRent) + (intRent) * (security)));
                mDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            /* Date Picker*/
                        final Calendar cal = Calendar.getInstance();
                        mYear = cal.get(Calendar.YEAR);
                        mMonth = cal.get(Calendar.MONTH);
                        mDay = cal.get(Calendar.DAY_OF_MONTH);

                        pickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                mDate.setText(date);
                            }
                        }, mYear, mMonth, mDay);
                        pickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                        pickerDialog.show();
                    }
                });


                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        name = mName.getText().toString();
                        email = mEmail.getText().toString();
                        contact = mContact.getText().toString();
                        reqDate = mDate.getText().toString();

                        boolean allValid = true;
                        if (name.length() == 0) {
                            mName.setError("Enter Your Name");
                            allValid = false;
                        } else {
                            mName.setError(null);
                        }
                        if (email.length() == 0) {
                            mEmail.setError("Enter Your Email");
                            allValid = false;
                        }
                        if (contact.length() == 0) {
                            mContact.setError("Enter Your Phone No.");
                            allValid = false;
                        }

                        if (allValid) {

                            if (helperClass.isConnected(FacebookSdk.getApplicationContext())) {
                                try {
                                    progressDialog.show();
                                    // Built like the room request apart from Type=Bed and the
                                    // parameter order, and kept in a local instead of postUrl.
                                    String rootUrl = "https://crm.example/modules/Webforms/capture.php?" +
                                            "label:Type=Bed" +
                                            "&label:amount=" + totalAmount +
                                            "&label:category=" + encodeParam(room_no + "-Room") +
                                            "&label:Location1=" + encodeParam(sector) +
                                            "&label:Location2=" + encodeParam(city) +
                                            "&label:Requirement From=" + encodeParam(date) +
                                            "&description=" + encodeParam(propName + " in " + sector + "," + city + " for property " + ref) +
                                            "&leadsource=Booking" +
                                            "&name=Enquiry" +
                                            "&label:Website=APP" +
                                            "&publicid=YOUR_PUBLIC_ID" +
                                            "&firstname=" + encodeParam(name) +
                                            "&lastname=" + encodeParam(name) +
                                            "&email=" + encodeParam(email) +
                                            "&mobile=" + encodeParam(contact) +
                                            "&label:Property=" + encodeParam(ref);
                                    rootUrl = rootUrl.replaceAll(" ", "%20");
                                    postBooking(rootUrl);
                                    dialog.cancel();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        Toast.makeText(getContext(), "Booking Canceled", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        return view;
    }



    //getting data
    public void getRoomDetails() {
        // property ID from the launching intent
        String pid = getActivity().getIntent().getStringExtra("pid");
        // pid comes from the hosting activity's intent and is appended as it is to the detail
        // endpoint.
        String url = ApiUrl.pDetailApi + pid;

        // Same tag that postBooking uses when it queues its request.
        String REQUEST_TAG = "volley_key";
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing property object or roomsharing array throws here and lands
                            // in the catch below.
                            setRoomData(response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Something Wrong Here...", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only these four error types show a message; any other VolleyError shows nothing.
                if (error instanceof NetworkError) {
                    Toast.makeText(getContext(), "Please check Internet Connection.", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getContext(), "Internal Server Error, Try Again", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getContext(), "Authorisation Error", Toast.LENGTH_LONG).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(getContext(), "Server Timeout Error, Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            // request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                // Content-Type is sent even though this GET has no body; Authorization is added
                // only when a token was stored.
                params.put("Content-Type", "application/json; charset=UTF-8");
                if (getToken != null) {
                    params.put("Authorization", "Bearer " + getToken);
                }
                return params;
            }
        };


        // Queued asynchronously; setRoomData runs later, on the main thread, when the reply
        // arrives.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonObjectReq, REQUEST_TAG);

    }

    //response data from API stored within variables
    public void setRoomData(JSONObject resp) throws JSONException {

        // Throws JSONException when the response has no property object, and does so before
        // anything is cleared.
        JSONObject data = resp.getJSONObject("property");
        // A recreated view asks again; the reply replaces the rooms kept from the last one.
        bedDataList.clear();
        roomDataList.clear();

        // Each optional field is read only when present and not null; otherwise the field keeps
        // its earlier value, which is null, or 0 for security, on first load.
        if (!data.isNull("pname")) {
            propName = data.getString("pname");
        }
        if (!data.isNull("area")) {
            area = data.getString("area");
        }
        if (!data.isNull("reference_no")) {
            ref = data.getString("reference_no");
        }
        if (!data.isNull("location")) {
            // location and city are nested objects, and their inner name keys are required once
            // the outer object is present.
            JSONObject sec = data.getJSONObject("location");
            sector = sec.getString("location_name");
        }
        if (!data.isNull("city")) {
            JSONObject getcity = data.getJSONObject("city");
            city = getcity.getString("city");
        }

        if (!data.isNull("security")) {
            security = data.getInt("security");
        }

        // roomsharing is required; without it getJSONArray throws to the caller, and the loop and
        // adapter updates below do not run.
        JSONArray roomArray = data.getJSONArray("roomsharing");

        //Run a for loop to extract all the rooms from room array
        for (int i = 0; i < roomArray.length(); i++) {

            JSONObject jRoom;

            // A room with missing or malformed keys is skipped by the catch below while the other
            // rooms still load.
            try {
                jRoom = roomArray.getJSONObject(i);

                // All six values are required; getString throws when any of them is absent.
                roomPrice = jRoom.getString("rm_price");
                roomNo = jRoom.getString("rm_number");
                floorNo = jRoom.getString("floor_no");
                bedPrice = jRoom.getString("bed_price");
                total_Bed = jRoom.getString("total_bed");
                booked_Bed = jRoom.getString("booked_bed");

                //creating room amenities array
                ArrayList<String> roomAmenityList = new ArrayList<>();

                 //loop within loop to extract all the room amenities
                JSONArray roomAmenitiesArray = jRoom.getJSONArray("amenities");
                // Each amenity is an object whose name is kept; the resulting list is handed to
                // both feeds, so the bed and room entries for one room share one list instance.
                for (int j = 0; j < roomAmenitiesArray.length(); j++) {
                    JSONObject jAmenities = roomAmenitiesArray.getJSONObject(j);
                    roomAmen = jAmenities.getString("name");

                   //adding room amenities to the Room list
                    roomAmenityList.add(roomAmen);
                }

                //Inputting the above fetched data in the model class
                BedDataFeeds bedFeeds = new BedDataFeeds(bedPrice, roomNo, floorNo, total_Bed, booked_Bed,roomAmenityList);
                // The same room goes into both lists at the same index, with bed_price here and
                // rm_price below.
                bedDataList.add( bedFeeds);

                RoomDataFeeds roomFeeds = new RoomDataFeeds(roomPrice, roomNo, floorNo, total_Bed, booked_Bed,roomAmenityList);
                roomDataList.add(roomFeeds);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Both adapters redraw from the refilled lists.
        bedAdapter.notifyDataSetChanged();
        roomAdapter.notifyDataSetChanged();

    }

    /**
     * Sends the booking as a GET with all data in the query string; the response is parsed as
     * JSON, but only its arrival is used.
     */
    public void postBooking(String url) throws JSONException {

        String REQUEST_TAG = "volley_key";
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Not once the screen has been left meanwhile.
                        if (isAdded()) {
                            openSuccessPopup();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed here on failure; on success openSuccessPopup dismisses it instead.
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Booking Not Sent, Try Again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // An error that carries a body is replaced by one whose message is that body text,
                // decoded with the platform default charset; the error listener above shows a
                // fixed toast either way.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                }
                return volleyError;
            }
        };
        // No retry, so a slow reply cannot send the same booking twice.
        jsonObjectReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonObjectReq, REQUEST_TAG);
    }

    /**
     * Form-encodes the value as UTF-8, then swaps + for %20; a literal plus is already encoded as
     * %2B, so only spaces change. For example, Sector 5 becomes Sector%205.
     */
    private static String encodeParam(Object value) {
        try {
            // A value never set (no date picked) is sent empty.
            return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Not expected to happen, because every Java platform must support UTF-8; it is
            // rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Closes the progress dialog first, then shows a confirmation whose button only dismisses it.
     */
    public void openSuccessPopup() {
        progressDialog.dismiss();
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.custom_post_dialog, null);
        builder1.setView(view);
        final AlertDialog dialog = builder1.create();
        dialog.show();

        Button success_postBNT = view.findViewById(R.id.success_postBNT);
        success_postBNT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
