/*
 * Lists addons read from a bundled JSON asset and routes taps on them through an interstitial ad
 * before opening their details. onCreateView hides the list behind a spinner and starts
 * LoadAssetsData, which parses the file off the main thread into mAddonList; its onPostExecute
 * calls initRecyclerView, which inserts the host activity's ad item at index 2, swaps the spinner
 * for the list and binds the adapter. Tapping an addon records its position, then either asks for
 * a rating, shows a loaded ad, or waits up to 1.5 seconds for one before opening
 * AddonDetailsActivity. The host must be an AddonsActivity, since several methods cast
 * getActivity() to it.
 */
package com.solrovex.jurassic.craft.myfragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solrovex.jurassic.craft.AddonDetailsActivity;
import com.solrovex.jurassic.craft.AddonsActivity;
import com.solrovex.jurassic.craft.MyApp;
import com.solrovex.jurassic.craft.R;
import com.solrovex.jurassic.craft.adapters.AddonModel;
import com.solrovex.jurassic.craft.adapters.Data;
import com.solrovex.jurassic.craft.adapters.RecyclerViewAdapter;
import com.solrovex.jurassic.craft.adapters.Resources;
import com.solrovex.jurassic.craft.myUtils.AdManager;
import com.solrovex.jurassic.craft.myUtils.RecyclerViewClickSupport;
import com.solrovex.jurassic.craft.myUtils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AddonFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddonFragment extends Fragment  {
    /**
     * Each instance keeps its own list view, so a load fills the view of the fragment that
     * started it.
     */
    RecyclerView myAddonRV;
    private ProgressBar mProgressBar;
    /**
     * Bundle keys for the two factory arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Default shared preferences, set in onCreate; holds the rating flag read by canRate and
     * written by saveValues.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Holds AddonModel entries from the asset file plus, at index 2, the activity's ad item when
     * there is one; the adapter and the click handler both read it by position.
     */
    ArrayList<Object> mAddonList;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Position of the last tapped item; stays -1 until a tap, and moveToNextActivity reads it
     * later, after the ad wait.
     */
    private int mCurrentPos = -1;

    /**
     * Kept so onTick can stop the wait once an ad is shown and onDetach can stop it with the
     * screen.
     */
    private CountDownTimer mCountDownTimer;
    private AsyncTask<String, String, String> mLoadAssetsTask;



    private String mParam1;
    private String mParam2;

    public AddonFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddonFragment.
     */
    public static AddonFragment newInstance(String param1, String param2) {
        // Arguments go through setArguments so the framework restores them when it recreates the
        // fragment.
        AddonFragment fragment = new AddonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mSharedPreferences=PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_addon,container,false);
        // The list stays invisible and the spinner visible until initRecyclerView swaps them after
        // the load.
        myAddonRV=(RecyclerView)view.findViewById(R.id.rv_addon);
        myAddonRV.setVisibility(View.INVISIBLE);
        mProgressBar=(ProgressBar)view.findViewById(R.id.progress_bar_addon);
        mProgressBar.setVisibility(View.VISIBLE);
        initAddonList();

        return  view;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The asset load and the ad wait end with the screen, since both finish on its activity.
        if (mLoadAssetsTask != null)
            mLoadAssetsTask.cancel(false);
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    public void initAddonList()
    {
        // A new list per load, so rebuilding the view does not append the entries a second time.
        mAddonList=new ArrayList<>();

        // The path is relative to the assets folder; the task's onPostExecute continues in
        // initRecyclerView.
        mLoadAssetsTask = new LoadAssetsData().execute("myAssets/addonlist.json");

    }

    public void initRecyclerView()
    {
        // Inserting at index 2 needs at least two parsed entries, since List.add throws
        // IndexOutOfBoundsException for an index beyond the current size.
        if(((AddonsActivity)getActivity()).adData!=null)
            mAddonList.add(2,((AddonsActivity)getActivity()).adData);
        mProgressBar.setVisibility(View.GONE);
        myAddonRV.setVisibility(View.VISIBLE);

        // One span with vertical orientation lays the items out as a single scrolling column.
        layoutManager=new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        myAddonRV.setHasFixedSize(true);
        myAddonRV.setLayoutManager(layoutManager);
        // The adapter gets the same list, ad item included, so adapter positions match indexes in
        // mAddonList.
        RecyclerViewAdapter myAddonAdapter= new RecyclerViewAdapter(getContext(),mAddonList);
        myAddonRV.setAdapter(myAddonAdapter);
        RecyclerViewClickSupport.addTo(myAddonRV).setOnItemClickListener(new RecyclerViewClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
               // Saved before any ad handling because the details screen may open later, from the
               // timer or onAdFinished.
               mCurrentPos=position;
                if(mAddonList.get(position) instanceof AddonModel){

                    // The rating prompt replaces the ad flow only for position 2, when MyApp.value
                    // is 1 and the activity's canRate still reports true.
                    if(mCurrentPos==2&&MyApp.value==1&&((AddonsActivity)getActivity()).canRate())
                    {
                        ((AddonsActivity)getActivity()).dialogRating(getContext(),"Install Map?","Please Rate this App to unlock this Map");


                    }else{
                        // A loaded ad is shown at once; a loading ad is awaited; with neither, a
                        // load is started only when the manager reports NOTHING, and the wait runs
                        // either way.
                        if(MyApp.getInstance().getManager().isAdLoaded()){
                            MyApp.getInstance().getManager().showInterstitial();
                        }else if (MyApp.getInstance().getManager().isAdLoading()){

                            checkAdifLoading();
                        }else {

                            if(MyApp.getInstance().getManager().myAdStatus== AdManager.AdState.NOTHING)
                            {
                                MyApp.getInstance().getManager().loadInterStitial();
                            }
                            checkAdifLoading();
                        }
                    }





                }else if(mAddonList.get(position) instanceof Data){

                    // Data items carry a package name in their category, which gotoApp opens in
                    // the store.
                    gotoApp(((Data)mAddonList.get(position)).getCategory());
                }

            }
        });

    }


    public void checkAdifLoading()
    {
        // Shows the activity's progress dialog for the wait, unless it is missing or already
        // showing.
        if(((AddonsActivity)getActivity()).mProgressDialog!=null&&!((AddonsActivity)getActivity()).mProgressDialog.isShowing())
            ((AddonsActivity)getActivity()).mProgressDialog.show();
        // Waits 1500 ms in total, checking for a loaded ad on ticks spaced 1100 ms apart and once
        // more in onFinish.
        mCountDownTimer=new CountDownTimer(1500, 1100) {
            public void onTick(long millisUntilFinished) {

                if(MyApp.getInstance().getManager().isAdLoaded()){
                    // Cancelling stops further ticks and onFinish, so the details screen is not
                    // opened while the ad is up.
                    mCountDownTimer.cancel();
                    MyApp.getInstance().getManager().showInterstitial();
                    if(((AddonsActivity)getActivity()).mProgressDialog!=null&&((AddonsActivity)getActivity()).mProgressDialog.isShowing())
                        ((AddonsActivity)getActivity()).mProgressDialog.dismiss();
                }
            }

            public void onFinish() {
                if(((AddonsActivity)getActivity()).mProgressDialog!=null&&((AddonsActivity)getActivity()).mProgressDialog.isShowing())
                    ((AddonsActivity)getActivity()).mProgressDialog.dismiss();



                if(MyApp.getInstance().getManager().isAdLoaded()){
                    mCountDownTimer.cancel();
                    MyApp.getInstance().getManager().showInterstitial();
                }else
                {

                    // No ad arrived within 1.5 seconds, so the details screen opens without one.
                    moveToNextActivity();
                }



            }
        }.start();
    }
    /**
     * Opens the details screen for the addon at mCurrentPos.
     */
    public void onAdFinished()
    {


        moveToNextActivity();


    }



    public void gotoApp(String packageName) {
        // Without a connected network the store link is not opened; the dialog's OK button leads
        // to Wi-Fi settings instead.
        if(isNetAvailable()) {
            String link = "market://details?id=" + packageName;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            startActivity(intent);
        }else{

            dialogMsg("Turn WiFi ON and Retry","OK");


        }
    }

    public void dialogMsg(String message, String buttonTitle) {

        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setMessage(message);
        // The title depends on the button text: the install string gives the MCPE error title, any
        // other text the generic error title.
        if(buttonTitle.equalsIgnoreCase(getString(R.string.install)))
            alertDialog.setTitle(getString(R.string.app_mcpe_error_title));
        else
            alertDialog.setTitle(getString(R.string.app_error));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, buttonTitle,

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        // Only an OK button opens the Wi-Fi settings; every button dismisses the
                        // dialog.
                        if(buttonTitle.equalsIgnoreCase("OK"))
                        {

                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);


                        }

                        dialog.dismiss();
                    }
                });

        alertDialog.show();

    }

    public boolean isNetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // No active network gives null and so false; otherwise the network must be both connected
        // and available.
        return activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.isAvailable();
    }

    private void moveToNextActivity() {

        Intent openDetails = new Intent(getActivity(), AddonDetailsActivity.class);
        // The entry at mCurrentPos is cast to AddonModel; the click handler takes the ad path only
        // for AddonModel items.
        openDetails.putExtra(getString(R.string.model_key), (AddonModel) mAddonList.get(mCurrentPos));
        startActivity(openDetails);
        // Must follow startActivity to replace the default transition with the slide pair.
        getActivity().overridePendingTransition(R.anim.move_right_in, R.anim.move_left_out);

    }

    class LoadAssetsData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONArray jsonArray = new JSONArray(Utils.loadJSONFromAssets(params[0],getActivity()));
                // An array of one element or fewer is not parsed, so mAddonList stays empty; from
                // two elements on, every entry is checked.
                if (jsonArray.length() > 1) {


                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject obj = jsonArray.getJSONObject(j);
                        // Entries whose type is not addon, in any letter case, are skipped.
                        if(obj.getString("type").equalsIgnoreCase("addon"))
                        {
                            // Each addon needs every key read below; a missing key or wrong type
                            // throws JSONException, which ends the whole parse but keeps the
                            // entries added so far.
                            ArrayList<String> url_rp = new ArrayList<>();
                            JSONArray urlarr = obj.getJSONArray("url_rp");
                            for (int k = 0; k < urlarr.length(); k++) {
                                url_rp.add(urlarr.getString(k));
                            }
                            ArrayList<Resources> rp_names = new ArrayList<>();
                            JSONArray namearr = obj.getJSONArray("rp_names");
                            for (int k = 0; k < namearr.length(); k++) {
                                // Each rp_names element must be an object with name and color
                                // strings.
                                rp_names.add( new Resources(namearr.getJSONObject(k).getString("name"), namearr.getJSONObject(k).getString("color")));
                            }

                            // Icon names become drawable ids through getIdentifier, which gives 0
                            // when no drawable has that name.
                            AddonModel addon= new AddonModel(obj.getString("name"), obj.getString("type"), getResources().getIdentifier(obj.getString("icon"), "drawable", getContext().getPackageName()), obj.getString("url_bp"), url_rp, obj.getString("info_file"), rp_names, obj.getString("extra_guide"));

                            // The string 0 marks an addon without a second icon and is stored as
                            // id 0 without a lookup.
                            if(obj.getString("icon_other").equalsIgnoreCase("0"))
                            {
                                addon.setmAddonOtherIcon(0);
                            }else
                            {
                                addon.setmAddonOtherIcon(getResources().getIdentifier(obj.getString("icon_other"), "drawable", getContext().getPackageName()));
                            }

                            mAddonList.add( addon);
                            }
                    }


                }
            } catch (JSONException e) {
                // Parsing stops at the first error, but onPostExecute still runs and shows the
                // entries added before it.
                e.printStackTrace();
            }

            // The result is not used; onPostExecute works from mAddonList.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... text) {
            Log.d("ANDRO_ASYNC", text[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            // Runs on the main thread; AsyncTask skips it once cancel was called, so a load
            // cancelled in onDetach never builds the list.
            initRecyclerView();
        }

    }

    public boolean canRate() {
        // Defaults to true until saveValues stores false.
        return mSharedPreferences.getBoolean("rating", true);
    }
    public void saveValues(boolean rate)
    {
        // apply writes the flag to disk in the background, while the in-memory value canRate reads
        // changes at once.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("rating", rate);
        editor.apply();
    }

}
