/*
 * Shows rain gauge records fetched from a server for the state, district, block and gram panchayat
 * saved in app preferences. When the view is created, it checks connectivity. It then either sends
 * one POST request through a Volley queue owned by the view, or shows a toast and the no-data
 * text. The response listener rebuilds the shared arrayList from a JSON array and then attaches a
 * fresh RainfallAdapter. Empty, unparsable and failed answers all end with the progress bar
 * hidden. onDestroyView cancels and stops the queue, and every resume starts
 * NetworkSchedulerService again.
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
import in.co.pelnero.ataljal.adapters.RainfallAdapter;
import in.co.pelnero.ataljal.app.MyAppPrefsManager;
import in.co.pelnero.ataljal.model.RainfallModel;
import in.co.pelnero.ataljal.services.NetworkSchedulerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RainFallEdit extends Fragment {

    private MyAppPrefsManager myAppPrefsManager;
    private RequestQueue requestQueue;
    private ProgressBar progressBar;
    /**
     * Created with the fragment rather than with the view, so it outlives view recreation. Every
     * response that parses as a JSON array clears it before refilling, so old and new rows never
     * mix.
     */
    private ArrayList<RainfallModel> arrayList = new ArrayList<>();
    private RainfallAdapter rainfallAdapter;
    private RecyclerView recyclerView;
    /**
     * Holds only the last record built in the response loop; each row gets its own new instance,
     * so list entries never share one object.
     */
    private RainfallModel rainfallModel;
    private TextView text;



    public RainFallEdit() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view= inflater.inflate(R.layout.fragment_rain_fall_edit, container, false);

        myAppPrefsManager = new MyAppPrefsManager(getContext());

        // A queue private to this view; onDestroyView stops it, so each recreated view builds a
        // new one here.
        requestQueue = Volley.newRequestQueue(getContext());


        progressBar = view.findViewById(R.id.progressbar);

        text=view.findViewById(R.id.text);

        recyclerView = view.findViewById(R.id.recyclerViewRainfall);

        // Built over the same list that getRainfall fills, but the recycler view is given an
        // adapter only when a non-empty answer arrives.
        rainfallAdapter = new RainfallAdapter(getContext(),arrayList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // The request is sent only from here, once per view creation; with no connection, nothing
        // is queued and the no-data text is shown.
        if(isNetworkAvailable()){
            if(!progressBar.isShown())
                progressBar.setVisibility(View.VISIBLE);
            getRainfall();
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
        // Runs on every resume, not just the first, so the service start is requested each time
        // the screen returns to the foreground.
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

        // True only when an active network exists and reports itself connected; a null active
        // network gives false rather than an exception.
        return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected());
    }
    public void getRainfall(){
        // POSTs the form fields from getParams; Volley delivers both listeners on the main thread,
        // which lets them touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://mobileapi.example/getrainfall.jsp", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("kcr",response);


                try {
                    // A body that is not a JSON array throws here, before the list is cleared, so
                    // the previous rows stay and the catch block only hides the progress bar.
                    JSONArray jsonArray = new JSONArray(response);

                    arrayList.clear();
                    rainfallAdapter.notifyDataSetChanged();

                    // An empty array such as [] takes the else branch: a toast plus the no-data
                    // text.
                    if(jsonArray.length()>0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            rainfallModel = new RainfallModel();

                            // getString throws JSONException for a missing key, so every object
                            // must carry all thirteen fields. An object without image2, for
                            // example, ends the loop, leaves the records already added in the
                            // list, and skips attaching the adapter.
                            rainfallModel.setrId(jsonObject.getString("id"));
                            rainfallModel.setState(jsonObject.getString("state"));
                            rainfallModel.setDistrict(jsonObject.getString("district"));
                            rainfallModel.setBlock(jsonObject.getString("block"));
                            rainfallModel.setGramPanchayat(jsonObject.getString("gp"));
                            rainfallModel.setSitename(jsonObject.getString("sitename"));
                            rainfallModel.setRainGauge(jsonObject.getString("raingauge"));
                            rainfallModel.setRainfall(jsonObject.getString("rainfall"));
                            rainfallModel.setLatitude(jsonObject.getString("latitude"));
                            rainfallModel.setLongitude(jsonObject.getString("longitude"));
                            rainfallModel.setImage1(jsonObject.getString("image1"));
                            rainfallModel.setImage2(jsonObject.getString("image2"));
                            rainfallModel.setDate(jsonObject.getString("date"));

                            arrayList.add(rainfallModel);
                            // Hidden inside the loop, so it disappears once the first record is
                            // parsed; later iterations find it hidden and skip.
                            if (progressBar.isShown())
                                progressBar.setVisibility(View.GONE);

                        }



                        // A new adapter over the same list replaces the unattached one from
                        // onCreateView; this is the point where the rows become visible.
                        rainfallAdapter = new RainfallAdapter(getContext(), arrayList);
                        recyclerView.setAdapter(rainfallAdapter);
                    }
                    else
                    {
                        Toast.makeText(getContext(), "The data not available for Rain gauge stations", Toast.LENGTH_SHORT).show();
                        text.setVisibility(View.VISIBLE);
                        if (progressBar.isShown())
                            progressBar.setVisibility(View.GONE);



                    }
                } catch (JSONException e) {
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
                // is left as it was and only the no-data text appears.
                if (progressBar.isShown())
                    progressBar.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Keys here are statename, districtname, blockname and gpname, which differ from
                // those of the social monitoring request; values are read from preferences when
                // Volley builds the body.
                Map<String, String> params = new HashMap<String, String>();

                params.put("statename", myAppPrefsManager.getState());
                params.put("districtname", myAppPrefsManager.getDistrict());
                params.put("blockname", myAppPrefsManager.getBlock());
                params.put("gpname", myAppPrefsManager.getGrampanchayat());



                return params;
            }};

        // 60000 ms applies to the first attempt. With one retry and multiplier 1.0,
        // DefaultRetryPolicy adds 60000 × 1.0, so the retry waits up to 120000 ms. The error
        // listener can therefore fire after about three minutes in all.
        int socketimeout = 60000;  // convert ms i.e. 60 sec
        RetryPolicy policy = new DefaultRetryPolicy(socketimeout,1,1.0f);
        stringRequest.setRetryPolicy(policy);

        // Queuing starts the request on the queue's threads; onDestroyView cancels it if the view
        // goes away first.
        requestQueue.add(stringRequest);
    }

}
