/*
 * Loads the deal list one page at a time into a RecyclerView and wires three row buttons. Paging
 * starts with page 1 from onCreateView; after that the adapter's bottom-reached callback asks for
 * the next page. The fetched rows are appended to dataList, which the adapter reads and which the
 * click callbacks index by position. The token read from "AndroidPref" serves two purposes: it is
 * the Bearer header on the list request, and its claims supply the sender fields of the interest
 * request. Both requests go through sendRequest and share one error listener.
 */
package in.dalravel.gapp.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

import in.dalravel.gapp.DataFeeds;
import in.dalravel.gapp.R;
import in.dalravel.gapp.RecyclerviewAdapter;
import in.dalravel.gapp.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deals tab: lists the deals page by page; each row opens its details or its property, or sends
 * an interest request for it.
 */
public class DealsFragment extends Fragment {

    /**
     * Same key under which LoginActivity stores the token, in the same "AndroidPref" file.
     */
    public static final String KEY_TOKEN = "token";
    private static final String PREF_NAME = "AndroidPref";
    /**
     * Rows from every page loaded so far, in arrival order, and never cleared. The adapter shows
     * this list and the click positions index into it, so both must keep the same order.
     */
    ArrayList<DataFeeds> dataList = new ArrayList<>();
    RecyclerviewAdapter myAdapter;
    FrameLayout frameLayout;
    String getToken;
    /**
     * Number of the last page requested. It starts at 1 for the first load, and each bottom reach
     * moves it to 2, 3 and so on.
     */
    int count = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deals, container, false);
        frameLayout = view.findViewById(R.id.deal_frame);
        RecyclerView recyclerView = view.findViewById(R.id.deal_list);
        myAdapter = new RecyclerviewAdapter(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(myAdapter);
        // Read once per view creation. getString returns null when no token has been stored.
        getToken = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);

        myAdapter.setOnBottomReachedListener(new RecyclerviewAdapter.OnBottomReachedListener() {
            @Override
            public void onLoadMoreData(int position) {
                // Incremented before the call so the request asks for the next page. For example,
                // after page 1 the first bottom reach requests page 2.
                count = count + 1;
                getDealList(count);
            }
        });
        myAdapter.setClickListener(new RecyclerviewAdapter.ClickListener() {
            @Override
            public void DetailButtonClick(View view, int position) {
                // The deal's id travels as the "id" extra, which DealDetailsActivity reads.
                startActivity(new Intent(getActivity(), DealDetailsActivity.class).putExtra("id", dataList.get(position).getId()));
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }

            @Override
            public void PropertyButtonClick(View v, int position) {
                // The property link uses the deal's pid under the "pid" extra, not the deal id.
                startActivity(new Intent(getActivity(), PropertyDetailsActivity.class).putExtra("pid", dataList.get(position).getPid()));
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }

            @Override
            public void InterestButtonClick(View view, int position) {
                DataFeeds deal = dataList.get(position);
                // The sender's name, email and contact come from the token's "nam", "em" and "con"
                // claims, the same claims LoginActivity copies into preferences.
                JWT jwt = new JWT(getToken);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", jwt.getClaim("nam").asString());
                    jsonObject.put("email", jwt.getClaim("em").asString());
                    jsonObject.put("contact", jwt.getClaim("con").asString());
                    // The fixed fields "auth", "link" and "lead_source" mark this request as a
                    // deal lead sent from the app.
                    jsonObject.put("auth", false);
                    jsonObject.put("link", "Android App");
                    jsonObject.put("lead_source", "Deal");
                    jsonObject.put("deal_name", deal.getName());
                    jsonObject.put("deal_no", deal.getRef());
                    jsonObject.put("offer_price", deal.getOfferPrice());
                    jsonObject.put("gain_%", deal.getGain());
                    jsonObject.put("deal_mode", deal.getDealMode());
                    // Reached only after every put succeeds. If any put throws, nothing is sent
                    // and the exception is only printed.
                    postInterest(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The first page loads as soon as the view exists, before any scrolling.
        getDealList(count);
        return view;
    }

    public void getDealList(int page) {
        // The page number is appended as a query value. For example, page 3 gives
        // "...list?page=3".
        String url = "https://deals.example/api/v1/auth/deal/list?page=" + page;
        sendRequest(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Parse failures are only printed, so a malformed page adds nothing to the
                    // list and shows no message.
                    setDealData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sent with every list request. The Bearer value is whatever token was read in
                // onCreateView.
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=UTF-8");
                params.put("Authorization", "Bearer " + getToken);
                return params;
            }
        });
    }

    public void setDealData(JSONObject resp) throws JSONException {
        // Expects a top-level "data" array. Each element must have all the string keys used below,
        // plus a "deal_mode" object with "category_name".
        JSONArray data = resp.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject deal = data.getJSONObject(i);
            // getString throws JSONException on a missing key. That ends the loop, leaving rows
            // added earlier in the page in the list but not yet announced to the adapter.
            dataList.add(new DataFeeds(deal.getString("id"), deal.getString("pid"), deal.getString("ref"),
                    deal.getString("name"), deal.getJSONObject("deal_mode").getString("category_name"),
                    deal.getString("offer_price"), deal.getString("structure_note"), deal.getString("gain"),
                    deal.getString("end_date")));
        }
        // Refreshes the whole list rather than just the appended range.
        myAdapter.notifyDataSetChanged();
    }

    public void postInterest(JSONObject jsonObject) {
        // A POST with the interest object as its JSON body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://deals.example/api/v1/crm/ticket/user/request", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any successful JSON reply counts as submitted; the body is not
                        // inspected.
                        Toast.makeText(getContext(), "Your request has been successfully submitted", Toast.LENGTH_LONG).show();
                    }
                }, errorListener);
        // No retry, so a slow reply cannot send the same request twice.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With a 5000 ms timeout, a slow reply arrives here as a TimeoutError.
        sendRequest(request);
    }

    private void sendRequest(JsonObjectRequest request) {
        // Every request goes onto the shared Volley queue under the tag "volley_key", the same tag
        // used by LoginActivity and OtpActivity.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(request, "volley_key");
    }

    /**
     * Shared by the list and interest requests, so the user cannot tell which one failed. Error
     * types not matched below show nothing.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The Snackbar stays until its OK action is tapped; the empty listener only lets the
            // action dismiss it.
            if (error instanceof NetworkError) {
                Snackbar.make(frameLayout, "Please Check Internet Connection..", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setActionTextColor(Color.RED).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(getContext(), "Internal Server Error, Try Again", Toast.LENGTH_LONG).show();
            } else if (error instanceof AuthFailureError) {
                Toast.makeText(getContext(), "Authorisation Error", Toast.LENGTH_LONG).show();
            } else if (error instanceof TimeoutError) {
                Toast.makeText(getContext(), "Server Timeout Error, Try Again", Toast.LENGTH_LONG).show();
            }
        }
    };
}
