/*
 * Shows the map entries read from a bundled JSON asset as a single-column list, and puts an
 * interstitial ad in front of opening each one. onCreateView hides the list, shows a spinner and
 * starts LoadAssetsData, whose background pass fills mAddonList with the entries of type map. Its
 * onPostExecute then calls initRecyclerView, which may insert the activity's adData at index 2,
 * binds the adapter and installs the click handler. A click on an AddonModel records mCurrentPos
 * and then asks for a rating, shows a loaded ad or waits in checkAdifLoading; moveToNextActivity
 * later reads mCurrentPos. The host activity must be a MapsActivity, since several steps cast to
 * it.
 */
package com.solrovex.jurassic.craft.myfragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.solrovex.jurassic.craft.MapsActivity;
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

public class MapFragment extends Fragment {

    /**
     * Holds AddonModel rows from the asset plus, at most, the activity's adData entry; the click
     * handler tells them apart with instanceof.
     */
    ArrayList<Object> mAddonList;
    RecyclerView myAddonRV;
    private StaggeredGridLayoutManager layoutManager;
    private String mParam1, mParam2;
    private CountDownTimer mCountDownTimer;
    private AsyncTask<String, String, String> mLoadAssetsTask;
    /**
     * Position of the last clicked row, -1 before any click; moveToNextActivity indexes mAddonList
     * with it, so a click must set it before the ad flow ends.
     */
    private int mCurrentPos = -1;
    private ProgressDialog mProgressDialog;
    private ProgressBar mProgressBar;
    /**
     * Backs canRate and saveValues through the "rating" key.
     */
    private SharedPreferences mSharedPreferences;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    public MapFragment() {
    }

    /**
     * Stores both strings in the new fragment's argument bundle under ARG_PARAM1 and ARG_PARAM2.
     */
    public static AddonFragment newInstance(String param1, String param2) {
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
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        myAddonRV = (RecyclerView) rootView.findViewById(R.id.rv_map);
        // The list stays hidden behind the spinner until initRecyclerView runs after the asset
        // load.
        myAddonRV.setVisibility(View.INVISIBLE);

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_map);
        mProgressBar.setVisibility(View.VISIBLE);

        initAddonList();

        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onButtonPressed(Uri uri) {
    }

    /**
     * Opens the details screen for the row at mCurrentPos, so it relies on a click having set that
     * position.
     */
    public void onAdFinished() {
        moveToNextActivity();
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

    public void initAddonList() {
        mAddonList = new ArrayList<>();

        // The list is replaced before the task starts because doInBackground appends to it
        // directly; the task is kept so onDetach can cancel it, and a cancelled AsyncTask skips
        // onPostExecute and so never calls initRecyclerView.
        mLoadAssetsTask = new LoadAssetsData().execute("myAssets/addonlist.json");
    }

    public void initRecyclerView() {

        // put the activity's promo entry into the third slot
        if (((MapsActivity) getActivity()).adData != null) {

            // add(2, ...) needs at least two asset rows, or it throws IndexOutOfBoundsException;
            // with five maps the promo becomes the third of six rows and the later maps move down
            // by one.
            mAddonList.add(2, ((MapsActivity) getActivity()).adData);
        }

        mProgressBar.setVisibility(View.GONE);
        myAddonRV.setVisibility(View.VISIBLE);

        // One span laid out vertically makes the staggered grid act as a single-column list.
        layoutManager =
                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        myAddonRV.setHasFixedSize(true);

        myAddonRV.setLayoutManager(layoutManager);
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(getContext(), mAddonList);
        myAddonRV.setAdapter(adapter);

        RecyclerViewClickSupport.addTo(myAddonRV)
                .setOnItemClickListener(new RecyclerViewClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                        // Stored before any branch, because the ad paths end later in
                        // moveToNextActivity, which reads it.
                        mCurrentPos = position;

                        if (mAddonList.get(position) instanceof AddonModel) {

                            // At position 2, when MyApp.value is 1 and the activity's canRate
                            // allows it, a rating dialog replaces the ad flow; the activity's
                            // canRate is used here, not this fragment's.
                            if (mCurrentPos == 2 && MyApp.value == 1 && ((MapsActivity) getActivity()).canRate()){

                                ((MapsActivity) getActivity()).dialogRating(getContext(), "Install Map?",
                                        "Please Rate this App to unlock this Map");
                            }else{

                                // If an ad is loaded it is shown now; if one is loading it is
                                // awaited; otherwise a load starts only from the NOTHING state,
                                // and the click still waits.
                                if (MyApp.getInstance().getManager().isAdLoaded()) {

                                    //show ad
                                    MyApp.getInstance().getManager().showInterstitial();
                                } else if (MyApp.getInstance().getManager().isAdLoading()) {

                                    //means add is loading and will be available soon
                                    checkAdifLoading();
                                } else {
                                    // Other states that are neither loaded nor loading start no
                                    // new load; the timer in checkAdifLoading then opens the
                                    // details screen if no ad arrives.
                                    if (MyApp.getInstance().getManager().myAdStatus
                                            == AdManager.AdState.NOTHING) {
                                        //load add to show later
                                        MyApp.getInstance().getManager().loadInterStitial();
                                    }

                                    checkAdifLoading();
                                }
                            }

                        } else if (mAddonList.get(position) instanceof Data) {
                            //goto app
                            gotoApp(((Data) mAddonList.get(position)).getCategory());
                        }
                    }
                });
    }


    /**
     * Waits up to 1.5 seconds for the interstitial while showing the activity's progress dialog.
     * Because the 1100 ms interval does not fit twice into 1500 ms, onTick runs about once, near
     * the start, and onFinish makes the last check. The timer is kept in mCountDownTimer so
     * onDetach can cancel it.
     */
    public void checkAdifLoading() {
        if (((MapsActivity) getActivity()).mProgressDialog != null && !((MapsActivity) getActivity()).mProgressDialog.isShowing()) {
            ((MapsActivity) getActivity()).mProgressDialog.show();
        }

        //countdown timer to wait for add to load
        mCountDownTimer = new CountDownTimer(1500, 1100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (MyApp.getInstance().getManager().isAdLoaded()) {
                    // Cancelling stops onFinish from running as well, which would otherwise show
                    // the ad or navigate a second time.
                    mCountDownTimer.cancel();
                    //show ad then goto to next intent
                    MyApp.getInstance().getManager().showInterstitial();

                    if (((MapsActivity) getActivity()).mProgressDialog != null && ((MapsActivity) getActivity()).mProgressDialog.isShowing()) {
                        ((MapsActivity) getActivity()).mProgressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (((MapsActivity) getActivity()).mProgressDialog != null && ((MapsActivity) getActivity()).mProgressDialog.isShowing()) {
                    ((MapsActivity) getActivity()).mProgressDialog.dismiss();
                }

                // The wait ends in navigation only when no ad is ready; after a shown ad, this
                // method does not navigate.
                if (MyApp.getInstance().getManager().isAdLoaded()) {
                    //cancel timer
                    mCountDownTimer.cancel();
                    //show ad then goto to next intent
                    MyApp.getInstance().getManager().showInterstitial();
                } else {
                    //loading failed let move to next intent
                    moveToNextActivity();
                }
            }
        }.start();
    }


    /**
     * Opens the store entry for packageName through a market: URI; when offline it shows a dialog
     * whose OK button leads to Wi-Fi settings.
     */
    public void gotoApp(String packageName) {
        //open the app's store page
        if (isNetAvailable()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } else {
            dialogMsg("Turn WiFi ON and Retry", "OK");
        }
    }

    /**
     * The title depends on the button text: text equal to the install string picks
     * app_mcpe_error_title, and any other text picks app_error. Only an OK button opens Wi-Fi
     * settings, and every button press dismisses the dialog.
     */
    public void dialogMsg(final String message, final String button_title) {

        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setMessage(message);

        if (button_title.equalsIgnoreCase(getString(R.string.install))) {
            alertDialog.setTitle(getString(R.string.app_mcpe_error_title));
        } else {
            alertDialog.setTitle(getString(R.string.app_error));
        }

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, button_title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (button_title.equalsIgnoreCase("OK")) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }

                dialog.dismiss();

            }
        });

        alertDialog.show();
    }

    /**
     * Needs an attached activity, since it reaches the system service through getActivity; a
     * network counts only if it is both connected and available.
     */
    public boolean isNetAvailable() {
        ConnectivityManager connectionManager = (ConnectivityManager)
                getActivity().getApplicationContext().getSystemService(getActivity()
                        .getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }

    private void moveToNextActivity() {
        //now goto next activity
        Intent openDetails = new Intent(getActivity(), AddonDetailsActivity.class);
        // The cast holds because the click handler enters the ad flow only for AddonModel rows.
        openDetails.putExtra(getString(R.string.model_key), (AddonModel) mAddonList.get(mCurrentPos));
        startActivity(openDetails);
        getActivity().overridePendingTransition(R.anim.move_right_in, R.anim.move_left_out);
    }

    /**
     * The "rating" flag defaults to true until saveValues stores false.
     */
    public boolean canRate() {
        return mSharedPreferences.getBoolean("rating", true);
    }

    public void saveValues(boolean ratingStatus) {
        //declared in create
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        //true for non rated
        editor.putBoolean("rating", ratingStatus);
        editor.apply();
    }

    /**
     * Loads in doInBackground and hands off to initRecyclerView on the UI thread in onPostExecute.
     * It returns null and publishes no progress, so onProgressUpdate is not reached from this
     * code.
     */
    class LoadAssetsData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            //*load json data from assets*
            try {
                // Calls getActivity from the background thread, so the fragment must stay attached
                // while the task runs.
                JSONArray jsonArray = new JSONArray(Utils.loadJSONFromAssets(params[0], getActivity()));

                // Arrays with zero or one element are skipped whole; a single map entry yields no
                // rows.
                if (jsonArray.length() > 1) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        // Only entries whose type is map, in any case, become rows. A missing key
                        // throws JSONException, which ends the loop and keeps the rows added so
                        // far.
                        if (jsonObj.getString("type").equalsIgnoreCase("map")) {

                            //lets get those url to rp array
                            ArrayList<String> rpUrls = new ArrayList<>();
                            JSONArray urlArray = jsonObj.getJSONArray("url_rp");

                            for (int j = 0; j < urlArray.length(); j++) {
                                rpUrls.add(urlArray.getString(j));
                            }

                            //lets get those names n color rp array
                            ArrayList<Resources> rpNames = new ArrayList<>();
                            JSONArray nameArray = jsonObj.getJSONArray("rp_names");

                            for (int j = 0; j < nameArray.length(); j++) {
                                rpNames.add(new Resources(nameArray.getJSONObject(j).getString("name"), nameArray.getJSONObject(j).getString("color")));
                            }

                            // Icon names resolve to drawable ids in this package; getIdentifier
                            // returns 0 for a name with no match.
                            AddonModel map = new AddonModel(jsonObj.getString("name"), jsonObj.getString("type"),
                                    getResources().getIdentifier(jsonObj.getString("icon"), "drawable", getContext().getPackageName()),
                                    jsonObj.getString("url_bp"), rpUrls, jsonObj.getString("info_file"), rpNames,
                                    jsonObj.getString("extra_guide"));

                            // The string "0" means no second icon and is stored as id 0 without a
                            // lookup.
                            if (jsonObj.getString("icon_other").equalsIgnoreCase("0")) {
                                map.setmAddonOtherIcon(0);
                            } else {
                                map.setmAddonOtherIcon(getResources().getIdentifier(jsonObj.getString("icon_other"), "drawable", getContext().getPackageName()));
                            }

                            // Appends on the background thread; the adapter is created only later
                            // in initRecyclerView, so no view reads the list in the meantime.
                            mAddonList.add(map);
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        @Override
        protected void onPostExecute(String unused) {
            initRecyclerView();
        }
    }
}
