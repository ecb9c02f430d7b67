/*
 * Shows the details of one downloadable item that arrives as a parcelable extra in the launch
 * Intent, renders its description from a bundled HTML asset in a WebView, and installs it when the
 * user asks. A tap on the install button checks the network and whether the game package is
 * present, then either shows a loaded interstitial ad or starts the install at once. When the ad
 * closes, the shared ad listener resumes the install. installMapAddon picks a single map download
 * or a paired behavior and resource pack download, asking for storage permission first on API 23
 * and later. Each finished download reports to a LoadingListenerClass, which re-enables the button
 * and offers to launch the game.
 */
package com.solrovex.jurassic.craft;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovex.jurassic.craft.adapters.AddonModel;
import com.solrovex.jurassic.craft.adapters.ResourceAdapter;
import com.solrovex.jurassic.craft.adapters.Resources;
import com.solrovex.jurassic.craft.interfaces.LoadingListener;
import com.solrovex.jurassic.craft.interfaces.MyAdListener;
import com.solrovex.jurassic.craft.myUtils.AdManager;
import com.solrovex.jurassic.craft.myUtils.DownloadBehaviorPacks;
import com.solrovex.jurassic.craft.myUtils.DownloadMap;
import com.solrovex.jurassic.craft.myUtils.DownloadResourcePacks;
import com.solrovex.jurassic.craft.myUtils.MyWebViewClient;
import com.solrovex.jurassic.craft.myUtils.RecyclerViewClickSupport;

import java.util.ArrayList;

/**
 * Most flows need mdata; a missing extra leaves it null, and each entry point then skips its work
 * or shows a retry toast.
 */
public class AddonDetailsActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and passed to the download helpers, which use it as their progress
     * UI.
     */
    private Dialog mProgress;
    private AddonModel mdata;
    private Button mInstallMap;
    private Toolbar toolbar;
    private WebView webView;
    private Button btnPlay;
    private Handler mHandler;
    /**
     * Set to false when the user declines the rating dialog; alertRating is the only method here
     * that writes it.
     */
    private boolean canShowRatingDialog = true;
    private boolean isRatingDialogShowing = false;
    /**
     * Local file names are the last path segment of each URL, joined onto the public Download
     * folder when a download starts.
     */
    private String mMapFile;
    private String mAddonBFile;
    private String mAddonRFile;
    /**
     * When set, alertRating shows rate wording and its second button only closes the dialog
     * instead of going back.
     */
    private boolean installPressed;
    /**
     * Read by the ad-close callback to choose between launching the game and resuming the install.
     */
    private boolean isGameOpened = false;
    private boolean isLaunchGameDialogDissmissed = false;
    private RecyclerView lvResources;
    private AlertDialog mDialog;
    private int counter = 0;
    private SharedPreferences mSharedPreferences;
    private StaggeredGridLayoutManager myLayoutManager;

      @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addon_details);
        //set values
        mdata=getIntent().getParcelableExtra(getString(R.string.model_key));
        if(mdata!=null) {
            initToolBar(mdata.getmAddonName());
        }
        initProgressDialog();

        mHandler = new Handler();
        mSharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        //get Map file name
        if(mdata!=null) {
            // Needs at least one resource URL. The name runs from just after the last slash to the
            // end, so ".../maps/castle.mcworld" gives "castle.mcworld"; a URL with no slash gives
            // index -1 + 1 = 0, which keeps the whole string.
            mMapFile = mdata.getmUrlResources().get(0).substring(mdata.getmUrlResources().get(0).lastIndexOf("/") + 1, mdata.getmUrlResources().get(0).length());
            // The behavior pack's file name is fixed here; the resource pack's name is chosen
            // later in installAddon because it depends on which resource the user picks.
            mAddonBFile = mdata.getmUrlBehavior().substring(mdata.getmUrlBehavior().lastIndexOf("/") + 1, mdata.getmUrlBehavior().length());
        }

        //init view
        mInstallMap=(Button)findViewById(R.id.btn_install);

        //init admob
        MyApp.getInstance().getManager().setAdlistener(new MyAdListener() {
                 @Override
                 public void onAdLoad() {

                 }
                 @Override

                 public void onAdClosed() {
                     // Runs after an interstitial closes: launch the game if that flag is set,
                     // otherwise carry on with the install the ad interrupted.
                     if(isGameOpened) {
                         isGameOpened=false;
                         PackageManager packageManager = getPackageManager();
                         Intent intent = packageManager.getLaunchIntentForPackage("com.mojang.minecraftpe");
                         if (intent != null) {
                             intent = intent.addCategory(Intent.CATEGORY_LAUNCHER);
                             startActivity(intent);
                         }
                     }
                     else{
                         installMapAddon();
                     }
                 }
             });


        webviewSetup();
        //init listenerz
        initListenerz();
        Permissions(this);
    }


    /**
     * Map downloads pass tag 0, so the launch dialog later uses the wording that names the map.
     */
    private void installMap() {
        if(mdata!=null) {
              // Disabled while the download runs; LoadingListenerClass enables it again.
              mInstallMap.setEnabled(false);
              new DownloadMap(this).downloadMap(mdata.getmUrlResources().get(0),mProgress,new LoadingListenerClass(),Environment.getExternalStorageDirectory().toString()+"/Download/"+mMapFile,0);
        } else
              Toast.makeText(AddonDetailsActivity.this,"Error! Retry...!",Toast.LENGTH_SHORT).show();
     }

    /**
     * The install button is the only view that gets a listener here.
     */
    private void initListenerz() {

        mInstallMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked in this order: network first, then the game package, and each failure
                // opens dialogMsg with a button that leads to the matching fix.
                if(isNetAvailable()) {

                    if(isMCPEInstalled()) {
                        // When an ad is ready the install is not started here; it resumes from
                        // onAdClosed once the ad is dismissed.
                        if(MyApp.getInstance().getManager().isAdLoaded()){
                            MyApp.getInstance().getManager().showInterstitial();
                        }
                        else{

                            // With no ad ready, a new load is requested only when the manager is
                            // idle and not already loading, and the install goes ahead without
                            // waiting for it.
                            if(MyApp.getInstance().getManager().myAdStatus==AdManager.AdState.NOTHING && !MyApp.getInstance().getManager().isAdLoading()){
                               MyApp.getInstance().getManager().loadInterStitial();
                            }

                            installMapAddon();
                        }

                    }
                    else
                        dialogMsg(getString(R.string.app_mcpe_error),getString(R.string.install));

                }
                else
                    dialogMsg(getString(R.string.app_network_error_msg),"OK");

            }
        });

    }

    /**
     * Only true when an active network exists and reports both connected and available; no active
     * network gives false.
     */
    public boolean isNetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected()) && activeNetworkInfo.isAvailable();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns true only when the package is found and its private and public source paths match
     * ignoring case; a missing package is logged and gives false.
     */
    public boolean isMCPEInstalled(){

        try{
            ApplicationInfo info = getPackageManager().getApplicationInfo("com.mojang.minecraftpe", 0 );
            return info.sourceDir.equalsIgnoreCase(info.publicSourceDir);
        }
        catch( PackageManager.NameNotFoundException e ){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Type 0 follows a map download and type 1 an addon download; the type only changes the dialog
     * message.
     */
    public void openApp(final int type) {

        // For type 0 with map name "Lost Isle" the message format gets ": Lost Isle"; with no
        // model or no name it gets an empty string, and type 1 uses a separate message.
        String msg=type==0?(mdata!=null && mdata.getMapName()!=null?String.format(getString(R.string.d_myapps_message),": "+mdata.getMapName()):String.format(getString(R.string.d_myapps_message),"")):getString(R.string.d_myapps2_message);
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogopenapp); // layout dialog

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //set dilaog view
        TextView title= (TextView) dialog.findViewById(R.id.do_title);
        TextView desc=(TextView)dialog.findViewById(R.id.do_desc);
        TextView notice=(TextView)dialog.findViewById(R.id.do_note);
        ImageView img=(ImageView)dialog.findViewById(R.id.do_img);
        TextView other_desc=(TextView)dialog.findViewById(R.id.do_desc_other);
        Button btn_positive=(Button)dialog.findViewById(R.id.do_btn_positive);
        Button btn_negative=(Button)dialog.findViewById(R.id.do_btn_negatvie);
        title.setText(getString(R.string.d_launch_title));
        desc.setText(msg);

        // An icon id of 0 means no extra guide, so the image and the extra text stay in their
        // layout visibility.
        if (mdata!=null && mdata.getmAddonOtherIcon()!=0){

            // An empty guide string falls back to the default note text.
            if (!mdata.getmExtraGuide().equalsIgnoreCase(""))
                other_desc.setText(mdata.getmExtraGuide());
            else
                other_desc.setText(getString(R.string.di_txt_note));
            img.setBackgroundResource(mdata.getmAddonOtherIcon());
            other_desc.setVisibility(View.VISIBLE);
            img.setVisibility(View.VISIBLE);
        }

        notice.setText(getString(R.string.mcpe_should_installed));
        notice.setVisibility(View.VISIBLE);
        btn_positive.setText(getString(R.string.d_launch_btn_ok));
        btn_negative.setText(getString(R.string.d_launch_later));

        //set listenerz
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button is enabled again here as well as in the download listener, so it is
                // usable after the user returns from the game.
                mInstallMap.setEnabled(true);
//              for interstitial ad
                isGameOpened=true;
                dialog.dismiss();
                isGameOpened=false;
                PackageManager packageManager = getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage("com.mojang.minecraftpe");
                if (intent != null) {
                    intent = intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                }
            }
        });

        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        if(mDialog!=null && !mDialog.isShowing())
          mDialog.show();


    }

    /**
     * The button label decides both the title and the click action, so callers must pass exactly
     * the install string or "OK".
     */
    public void dialogMsg(String msg,final String button_title){

        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .create();
        // Setting Dialog Message
        dialog.setMessage(msg);
        // Compared ignoring case against the localized install string, so a label from another
        // resource would fall through to the generic error title.
        if(button_title.equalsIgnoreCase(getString(R.string.install)))
            dialog.setTitle(getString(R.string.app_mcpe_error_title));
        else
            dialog.setTitle(getString(R.string.app_error));


        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, button_title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The install label opens the store page for the game; "OK" opens Wi-Fi settings;
                // any other label just closes the dialog.
                if (button_title.equalsIgnoreCase(getString(R.string.install)))
                    installMCPE();
                else if (button_title.equalsIgnoreCase("OK"))
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                dialog.dismiss();
            }
        });


        // Showing Alert Message
        dialog.show();


    }

    /**
     * Rechecks the network, since opening the store page is useless offline; without one it shows
     * the network message instead.
     */
    public void installMCPE(){
        if (isNetAvailable()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=com.mojang.minecraftpe&hl=en"));
            startActivity(i);
        } else
            dialogMsg(getString(R.string.net_msg), "OK");
    }

    /**
     * Lists the model's resource entries so the user can choose which resource pack goes with the
     * behavior pack.
     */
    public void dialogResourse(Context context){

        final Dialog dialog=new Dialog(context);
        ArrayList<Resources> data=new ArrayList<>();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ly_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if(mdata!=null) {
            // Entries are copied into a new list, so the adapter holds its own list object rather
            // than the model's.
            for (int i = 0; i < mdata.getmAddonResources().size(); i++)
                data.add(mdata.getmAddonResources().get(i));
        }
        //init recyler view
        lvResources= (RecyclerView) dialog.findViewById(R.id.dialoglist);
        // One span makes the staggered grid a plain vertical list.
        myLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        lvResources.setHasFixedSize(true);
        lvResources.setLayoutManager(myLayoutManager);
        ResourceAdapter resourceAdapter=new ResourceAdapter(data,this);
        lvResources.setAdapter(resourceAdapter);
        // The clicked position is passed straight to installAddon, so list order must match the
        // order of the model's resource URLs.
        RecyclerViewClickSupport.addTo(lvResources).setOnItemClickListener(new RecyclerViewClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                dialog.dismiss();
                // The dialog is dismissed before the checks, so any failure shows its own message
                // dialog instead.
                if(isNetAvailable()) {
                    if (isMCPEInstalled())
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isPermissionGranted) {
                                    installAddon(position);
                                } else {
                                     Permissions(AddonDetailsActivity.this);

                                }
                        }
                         else
                            installAddon(position);
                    else
                        dialogMsg(getString(R.string.app_mcpe_error), getString(R.string.install));
                }
                else
                    dialogMsg(getString(R.string.net_msg), "OK");
            }
        });
        dialog.show();

    }

    /**
     * Addons with more than one resource URL go through the chooser dialog; single-resource addons
     * and maps install at once after the network and permission checks.
     */
    private void installMapAddon() {
        if(mdata!=null) {
            // The type is matched ignoring case, and any value other than "addon" is treated as a
            // map.
            if (mdata.getmTypeOfAddon().equalsIgnoreCase("addon")) {
                if (mdata.getmUrlResources().size() > 1)
                    dialogResourse(this);
                else {
                    if (isNetAvailable()) {
                        // Below API 23 storage permission is granted at install time, so the flag
                        // is checked only on newer systems.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (isPermissionGranted) {
                                installAddon(0);
                            } else {
                                Permissions(this);
                            }
                        } else
                            installAddon(0);
                    } else
                        dialogMsg(getString(R.string.net_msg), "OK");
                }
            } else {
                if (isNetAvailable()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isPermissionGranted)
                            installMap();
                        else
                            Permissions(this);

                    } else
                        installMap();

                } else
                    dialogMsg(getString(R.string.net_msg), "OK");

            }

        }

    }

    /**
     * Starts two downloads at the same time, the behavior pack and the chosen resource pack, each
     * with its own listener instance and tag 1.
     */
    private void installAddon(int selectedPosition) {

        // selectedPosition must be a valid index into the resource URL list; 0 is used when only
        // one exists.
        String url =mdata.getmUrlResources().get(selectedPosition);
        mAddonRFile = url.substring(url.lastIndexOf("/") + 1, url.length());
        mInstallMap.setEnabled(false);

        // The first path is the local download file in the public Download folder and the second
        // is the destination built from a string resource.
        new DownloadBehaviorPacks().downloadAddon(mdata.getmUrlBehavior(),new LoadingListenerClass(),Environment.getExternalStorageDirectory().toString()+"/Download/"+mAddonBFile
                ,Environment.getExternalStorageDirectory().toString()+getString(R.string.app_file_destinationb),1);
        new DownloadResourcePacks().downloadAddon(this,url,mProgress,new LoadingListenerClass(),Environment.getExternalStorageDirectory().toString()+"/Download/"+mAddonRFile
                ,Environment.getExternalStorageDirectory().toString()+getString(R.string.app_file_destinationr),1);

    }

    /**
     * Uses a custom style; the dialog is only built here and is handed to the download helpers.
     */
    private void initProgressDialog(){

        mProgress= new Dialog(this,R.style.my_alert_dialog_style);

    }

    /**
     * Inner class so callbacks can reach the activity's button and dialogs directly.
     */
    class LoadingListenerClass implements LoadingListener{

        @Override
        public void loadingFinished(int tag) {
            mInstallMap.setEnabled(true);
            // The launch dialog is offered only while the game is still installed; the tag picks
            // its message in openApp.
            if(isMCPEInstalled())
               openApp(tag);
        }

        @Override
        public void onFailure() {
            mInstallMap.setEnabled(true);
            Toast.makeText(getApplicationContext(),"Error. Retry!",Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Either invites the user to rate the app or, when the positive button is pressed without a
     * pending install, closes the screen.
     */
    public void alertRating(final Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rating_view);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Wana More?");
        TextView desc=(TextView)dialog.findViewById(R.id.desc);
        Button btn_rate = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        Button btn_positive = (Button) dialog.findViewById(R.id.dialogButtonOK);

        if (installPressed) {
            btn_positive.setText(getString(R.string.cancel));
            title.setText(getString(R.string.rate));
            desc.setText(getString(R.string.rate_msg));
        }

        // Opens the store page for rating
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNetAvailable()) {
                    dialog.dismiss();
                    getRatings();
                }
                else{
                    dialog.dismiss();
                    isRatingDialogShowing=true;
                    dialogMsg(getString(R.string.net_msg),"OK");

                }

            }
        });
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a pending install the flag is cleared and the dialog closes; otherwise
                // rating prompts are turned off for this activity and back navigation runs.
                if (installPressed) {

                    installPressed = false;
                    dialog.dismiss();

                } else {

                    dialog.dismiss();
                    canShowRatingDialog = false;
                    onBackPressed();
                }
            }
        });

        dialog.show(); // show android custom dialog box

    }

    /**
     * The ad manager is reached through the app-wide instance, so the listener is set again here
     * to point at this activity when it comes back to the foreground.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        //set listener
        MyApp.getInstance().getManager().setAdlistener(new MyAdListener() {
            @Override
            public void onAdLoad() {

            }
            @Override

            public void onAdClosed() {

                if(isGameOpened) {
                    isGameOpened=false;
                    PackageManager packageManager = getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage("com.mojang.minecraftpe");
                    if (intent != null) {
                        intent = intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(intent);

                    }
                }
                else{
                    installMapAddon();
                }
            }
        });

    }

    /**
     * Defaults to true until saveValues stores false under the same "rating" key.
     */
    public boolean canRate() {

        return mSharedPreferences.getBoolean("rating", true);
    }

    /**
     * apply writes asynchronously, so a read right after still sees the new value in memory.
     */
    public void saveValues(boolean b) {

        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("rating", b);
        mEditor.apply();

    }

    /**
     * The flag is cleared before the store page opens, so canRate returns false from then on even
     * if the user never rates.
     */
    public void getRatings() {

        if (isNetAvailable()) {
            saveValues(false);
            Intent viewIntent =
                    new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + getPackageName()));
            startActivity(viewIntent);
        } else{
            dialogMsg(getString(R.string.net_msg),"OK");

        }
    }

    /**
     * Request code used both when asking and when matching the result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    /**
     * Static and starting as true, so it outlives this activity instance; only a denied request
     * result sets it to false.
     */
    private static boolean isPermissionGranted = true;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // The request asks for storage alone; an empty result array, as after a cancelled
                // request, counts as denied.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                     isPermissionGranted=true;
                } else {
                    isPermissionGranted=false;
                    Toast.makeText(this, "Permission is Required to DownloadMap.Enable Permission and restart App...!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Returns true only on API 23 and later when storage permission is already held; below API 23,
     * or when a request is still pending, it returns false.
     */
    private boolean Permissions(final Context context){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When the system says a rationale should be shown, the request is made only after
                // the user taps the grant button in this dialog.
                if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setCancelable(true);
                    alertDialog.setTitle("Permission necessary");
                    alertDialog.setMessage("Permission to access the SD-CARD is required for this app to Download Map. Please grant permission...!");
                    alertDialog.setPositiveButton(R.string.grant, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                        }
                    });
                    AlertDialog alert = alertDialog.create();
                    alert.show();

                } else {

                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);

                }
                // The answer arrives later in onRequestPermissionsResult, so false here means
                // pending, not denied.
                return false;
            } else {
                isPermissionGranted = true;
                return true;
            }
        }
        return false;
    }


    class MyWebChromeClient extends WebChromeClient {

    }

    /**
     * JavaScript, DOM storage, database storage and an app cache are turned on so the bundled
     * description page can run scripts and keep local data.
     */
    public void webviewSetup() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        JsObject jsObject=new JsObject();
        webSettings.setJavaScriptEnabled(true);
        // Pages see the object as "injectedObject"; its only exposed method is toString.
        webView.addJavascriptInterface(jsObject,"injectedObject");
        final ProgressBar progressBar = getProgressBar();
         /* enable local storage*/
        webSettings.setDatabaseEnabled(true);
        // The cache path is a private app directory named "cache", created on first use by getDir.
        String databasePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(databasePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The description field holds a file name under the bundled assets folder, so it must be a
        // path relative to that folder.
        if(mdata!=null)
           webView.loadUrl("file:///android_asset/myAssets/" + mdata.getmDescription());
        // The client gets the progress bar and the play button field; that field is never assigned
        // in the code shown, so it is still null here.
        webView.setWebViewClient(new MyWebViewClient(this,webView,progressBar,btnPlay));
        webView.setWebChromeClient(new MyWebChromeClient());

    }

    public ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.site_progress);
    }

    class JsObject{

        @JavascriptInterface
        public String toString() { return  "injectedObject"; }
    }

    /**
     * The action bar title is cleared so only the custom toolbar TextView shows the title.
     */
    public void initToolBar(String title) {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        TextView mtitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mtitle.setText(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

            return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow closes the screen with the same slide animation as back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.move_left_in, R.anim.move_right_out);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The override animation must be set right after the activity finishes so the exit uses the
     * slide transition.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.anim.move_left_in, R.anim.move_right_out);
    }

}
