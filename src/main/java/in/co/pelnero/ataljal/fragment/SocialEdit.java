/*
 * Shows social monitoring meeting records fetched from a server for the location saved in app
 * preferences. onCreateView builds a fresh list and attaches a SocialMonitoringAdapter to it at
 * once. It then either sends one POST through a Volley queue owned by the view, or, without a
 * connection, shows a toast and the no-data text. The response listener clears the list, fills it
 * from a JSON array and attaches a new adapter over it. An empty array shows the no-data text, and
 * a failed request also logs the error. onDestroyView cancels and stops the queue, and each resume
 * starts NetworkSchedulerService.
 */
package in.co.pelnero.ataljal.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.co.pelnero.ataljal.R;
import in.co.pelnero.ataljal.adapters.SocialMonitoringAdapter;
import in.co.pelnero.ataljal.app.MyAppPrefsManager;
import in.co.pelnero.ataljal.model.SocialMonitoringModel;
import in.co.pelnero.ataljal.services.NetworkSchedulerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialEdit extends Fragment {

    private MyAppPrefsManager myAppPrefsManager;
    /**
     * Package-private, unlike the other fields; it is created per view in onCreateView and stopped
     * in onDestroyView.
     */
    RequestQueue requestQueue;
    private ProgressBar progressBar;
    private SocialMonitoringAdapter socialMonitoringAdapter;
    /**
     * Created anew in onCreateView, so a recreated view starts with an empty list instead of
     * earlier rows.
     */
    private ArrayList<SocialMonitoringModel> arrayList;
    private RecyclerView recyclerView;

    private TextView text;
    /**
     * Holds only the last record built in the response loop; each row gets a new instance.
     */
    private SocialMonitoringModel socialMonitoringModel;


    public SocialEdit() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_social_edit, container, false);

        myAppPrefsManager = new MyAppPrefsManager(getContext());


        // A queue private to this view; onDestroyView stops it, so every view creation makes its
        // own.
        requestQueue = Volley.newRequestQueue(getContext());



        progressBar = view.findViewById(R.id.progressbar);

        text = view.findViewById(R.id.text);
        // Made before the adapter below, which takes this same list, so records that getData adds
        // land in that adapter's list too.
        arrayList = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recyclerViewEditSocialMonitoring);

        socialMonitoringAdapter = new SocialMonitoringAdapter(getContext(),arrayList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Attached immediately, so the list has an adapter before any answer arrives; getData
        // later swaps in a new one.
        recyclerView.setAdapter(socialMonitoringAdapter);



        // The request goes out only here, once per view creation; without a connection nothing is
        // queued.
        if(isNetworkAvailable()){
            if(!progressBar.isShown())
                progressBar.setVisibility(View.VISIBLE);
            getData();
        }
        else
        {
            Toast.makeText(getContext(),"Internet not available..!",Toast.LENGTH_SHORT).show();
            if(progressBar.isShown())
                progressBar.setVisibility(View.GONE);

            text.setVisibility(View.VISIBLE);
        }
        return view;


    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the service start is requested each time the screen comes back.
        Intent serviceIntent = new Intent(getActivity(), NetworkSchedulerService.class);
        getActivity().startService(serviceIntent);


    }


    /**
     * The list's request belongs to this view: leaving the screen cancels it, so no answer reaches
     * a view that is gone, and the queue's threads stop.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // True only when an active network exists and is connected; a null active network gives
        // false.
        return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected());
    }
    protected void getData() {
        // POSTs the form fields from getParams; Volley runs both listeners on the main thread, so
        // they update views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://mobileapi.example/getsocialmonitoring.jsp", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("kcr",response);
                try {
                    // A body that is not a JSON array throws here, before the list is cleared, so
                    // the existing rows stay and only the progress bar is hidden.
                    JSONArray jsonArray = new JSONArray(response);
                    arrayList.clear();
                    socialMonitoringAdapter.notifyDataSetChanged();

                    // An empty array such as [] takes the else branch: a toast, then the no-data
                    // text.
                    if(jsonArray.length()>0) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            socialMonitoringModel = new SocialMonitoringModel();

                            // getString throws on a missing key, so each object needs all
                            // twenty-one keys read below. One absent key ends the loop, keeps the
                            // records parsed so far in the list, and skips the adapter swap.
                            socialMonitoringModel.setDate(jsonObject.getString("date"));
                            socialMonitoringModel.setImagePath(jsonObject.getString("image"));
                            socialMonitoringModel.setNoOfAttendees(jsonObject.getString("numberofattendees"));
                            socialMonitoringModel.setMom(jsonObject.getString("minutesofmeeting"));
                            socialMonitoringModel.setGrampanchayat(jsonObject.getString("grampanchayat"));
                            socialMonitoringModel.setDistrict(jsonObject.getString("district"));
                            socialMonitoringModel.setBlock(jsonObject.getString("block"));
                            socialMonitoringModel.setLocation(jsonObject.getString("location"));
                            socialMonitoringModel.setLatitude(jsonObject.getString("latitude"));
                            socialMonitoringModel.setLongitude(jsonObject.getString("longitude"));
                            socialMonitoringModel.setState(jsonObject.getString("state"));
                            socialMonitoringModel.setId(jsonObject.getString("id"));
                            // Female, male and other participant counts, like the attendee total,
                            // are stored as the strings sent; nothing here checks that they add
                            // up.
                            socialMonitoringModel.setFemaleParticipants(jsonObject.getString("female"));

                            socialMonitoringModel.setEvent(jsonObject.getString("event"));
                            socialMonitoringModel.setMaleParticipants((jsonObject.getString("male")));
                            socialMonitoringModel.setOtherParticipants(jsonObject.getString("others"));
                            socialMonitoringModel.setEmail(jsonObject.getString("email"));
                            socialMonitoringModel.setMomFilename(jsonObject.getString("mom_filename"));
                            socialMonitoringModel.setImageFilename(jsonObject.getString("photograph_filename"));
                            socialMonitoringModel.setDatetime(jsonObject.getString("datetime"));
                            socialMonitoringModel.setOtherEvent(jsonObject.getString("otherevent"));


                            arrayList.add(socialMonitoringModel);

                            // Hidden inside the loop, so it disappears after the first record;
                            // later iterations find it hidden and skip.
                            if (progressBar.isShown())
                                progressBar.setVisibility(View.GONE);

                        }

                        // Replaces the adapter attached in onCreateView with a new one over the
                        // same refilled list, which redraws every row.
                        socialMonitoringAdapter = new SocialMonitoringAdapter(getContext(), arrayList);
                        recyclerView.setAdapter(socialMonitoringAdapter);
                    }
                else
                    {
                        // Reached only for an empty array; the list was already cleared above, so
                        // no earlier rows remain.
                        Toast.makeText(getContext(), "The data not available for social monitoring", Toast.LENGTH_SHORT).show();

                        if (progressBar.isShown())
                            progressBar.setVisibility(View.GONE);

                        text.setVisibility(View.VISIBLE);


                    }
                } catch (JSONException e) {
                    // Parse failures only hide the progress bar; unlike the empty and error cases,
                    // the no-data text stays hidden.
                    e.printStackTrace();
                    Log.d("kcr",""+e.getLocalizedMessage());
                    if (progressBar.isShown())
                        progressBar.setVisibility(View.GONE);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called on timeout, connection failure or an error status after retries; the list
                // is not touched.
                if (progressBar.isShown())
                    progressBar.setVisibility(View.GONE);

                // The error is logged, and the user sees the no-data text.
                text.setVisibility(View.VISIBLE);
                Log.d("kcrerror",""+ error.getLocalizedMessage());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Keys here are state, district, block and grampanchayat, not the names the
                // rainfall request uses; values are read from preferences when Volley builds the
                // body.
                Map<String, String> params = new HashMap<String, String>();

                params.put("state", myAppPrefsManager.getState());
                params.put("district", myAppPrefsManager.getDistrict());
                params.put("block", myAppPrefsManager.getBlock());
                params.put("grampanchayat", myAppPrefsManager.getGrampanchayat());



                return params;
            }};

        // 60000 ms is the first attempt's timeout. With one retry and multiplier 1.0, the retry's
        // timeout grows by 60000 × 1.0 to 120000 ms, so failure can take about three minutes to
        // reach the error listener.
        int socketimeout = 60000;  // convert ms i.e. 60 sec
        RetryPolicy policy = new DefaultRetryPolicy(socketimeout,1, 1.0f);
        stringRequest.setRetryPolicy(policy);

        // Queuing starts the request; onDestroyView cancels it if the view is destroyed before the
        // answer arrives.
        requestQueue.add(stringRequest);
    }

}
