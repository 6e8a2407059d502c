/*
 * Hosts the edit screen for one waypoint. It reads the waypoint id from the launching intent,
 * loads the waypoint, puts its name in the toolbar subtitle, and builds two tabs in a pager. Each
 * tab's fragment gets the id under "wptOID". Fragments share state through the public accessors
 * here: result code, favourite flag, title, photo Uri, picture views and picture folder.
 * onActivityResult uses the picture TextView and Button only while the back-from-camera flag is
 * set, so a fragment must register both before setting that flag.
 */
package com.pellelio.mappadpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappadpro.geo.MapDescription;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.manage.EditShapeActivity.TabsAdapter;
import com.pellelio.mappadpro.manage.WaypointEditFragment;
import com.pellelio.mappadpro.manage.WaypointOptionsFragment;
import com.pellelio.mappadpro.pm.EditPointFragment;
import com.pellelio.mappadpro.utilities.MapPadFunctions;
import com.pellelio.mappadpro.views.CustomViewPager;

import java.io.File;

public class EditWptActivity extends AppCompatActivity {

    protected SharedPreferences mPrefs;

    public final static int PHOTO_TAKEN = 1;
    private LatLng latlng;
    TabHost mTabHost;
    CustomViewPager  mViewPager;
    TabsAdapter mTabsAdapter;
    private long wpt_OID;
    private boolean isFavourite;
    private String wptTitle = "";
    /**
     * Starts as RESULT_OK, so the caller receives OK unless a fragment calls setResultCode.
     */
    private int resultCode = RESULT_OK;
    private Uri photoUri;
    private boolean backfromcamera = false;
    private Button showPictures;
    private TextView pictures_info;
    private String pics_folder;
    private int projectId = 0;


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set before the screen can finish; a tab's own setResult replaces it
        setResult(resultCode);

        // The id is looked up first inside the "WAYPOINTS_MANAGEMENT" bundle extra. When that
        // bundle or its key is absent, it is read from the top-level extras instead, where
        // Bundle.getLong yields 0 for a missing key.
        Bundle extras = getIntent().getBundleExtra("WAYPOINTS_MANAGEMENT");
        if (extras!=null && extras.containsKey("wptoid")){
            this.wpt_OID = extras.getLong("wptoid");
        } else{
            this.wpt_OID = getIntent().getExtras().getLong("wptoid");
        }


        setContentView(R.layout.waypoint_edit_layout);

        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup();

        mViewPager = findViewById(R.id.viewpager);

        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        Bundle b = new Bundle();
        // The same bundle is handed to both tabs, so each fragment finds the waypoint by this one
        // id.
        b.putLong("wptOID",wpt_OID);


        Waypoint wpt = MapPadFunctions.getWaypointById(this, wpt_OID);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.wpt_waypoint_properties);
            toolbar.setSubtitle(getResources().getString(R.string.wpt_waypoint_name) + " " + wpt.getName());
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        projectId = wpt.getProjectId();
        // Publishes a zoom target through static MapDescription fields. Coordinates are stored as
        // integer microdegrees, so a latitude of 45123456 becomes 45.123456 after dividing by 1E6.
        MapDescription.zoomToPoint = true;
        MapDescription.pointToZoomTo = new LatLng((double)wpt.getLatitudeE6()/1E6, (double)wpt.getLongitudeE6()/1E6);
        this.setLatlng(new LatLng((double)wpt.getLatitudeE6()/1E6, (double)wpt.getLongitudeE6()/1E6));

        // A waypoint with a positive project id gets EditPointFragment as its general tab. A
        // project id of 0 or below gets WaypointEditFragment.
        if (projectId > 0) {
            mTabsAdapter.addTab(mTabHost.newTabSpec("wptgeneral").setIndicator(getResources().getString(R.string.tab_waypoint_edit_general)),  EditPointFragment.class, b);
        } else {
            mTabsAdapter.addTab(mTabHost.newTabSpec("wptgeneral").setIndicator(getResources().getString(R.string.tab_waypoint_edit_general)),  WaypointEditFragment.class, b);
        }


        mTabsAdapter.addTab(mTabHost.newTabSpec("wptoptions").setIndicator(getResources().getString(R.string.tab_waypoint_edit_options)),  WaypointOptionsFragment.class, b);

        // Both tabs must already be added so the tag saved in onSaveInstanceState can be resolved
        // to a tab.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected tab's tag so onCreate can reselect it after recreation.
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }

    @Override
    public void onResume(){
        super.onResume();
        // Repeats the lookup from onCreate, so wpt_OID follows the current intent each time the
        // screen resumes.
        Bundle extras = getIntent().getBundleExtra("WAYPOINTS_MANAGEMENT");
        if (extras!=null && extras.containsKey("wptoid")){
            this.wpt_OID = extras.getLong("wptoid");
        } else{
            this.wpt_OID = getIntent().getExtras().getLong("wptoid");
        }
    }

    public LatLng getLatlng() {
        return latlng;
    }

    public void setLatlng(LatLng latlng) {
        this.latlng = latlng;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Besides storing the code, this applies it at once with setResult, replacing the OK set in
     * onCreate.
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        setResult(resultCode);
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getWptTitle() {
        return wptTitle;
    }

    public void setWptTitle(String wptTitle) {
        this.wptTitle = wptTitle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e("RESULT_INFO",Integer.toString(resultCode));

        // Only a return from the camera is handled; requestCode is not examined.
        if (isBackfromcamera()) {
            if (resultCode == RESULT_OK) {

                // Pictures for a waypoint live in a folder named by its id. createDirIfNotExists
                // supplies that folder, creating it when missing.
                String basePath = "/MapPad/Pictures/" + Long.toString(wpt_OID);
                File baseFolder = MapPadFunctions.createDirIfNotExists(basePath);
                // File.list returns null when the path is not a readable directory, so null and
                // zero entries both lead to hiding the views.
                String[] pics = baseFolder.list();
                if (pics != null && pics.length > 0) {
                    String picsPath = "/MapPad/Pictures/" + Long.toString(wpt_OID);
                    pictures_info.setVisibility(View.VISIBLE);
                    showPictures.setVisibility(View.VISIBLE);
                    String tmpString = getResources().getString(R.string.wpt_new_pics);
                    // For id 42 with 3 files, {0} becomes "3" and {1} becomes
                    // "/MapPad/Pictures/42" in the shown message.
                    tmpString = tmpString.replace("{0}", Integer.toString(pics.length));
                    tmpString = tmpString.replace("{1}", picsPath);
                    pictures_info.setText(tmpString);
                } else {
                    pictures_info.setVisibility(View.GONE);
                    showPictures.setVisibility(View.GONE);
                }
                // The flag is cleared on both the OK and the cancelled path, so a later result is
                // not mistaken for a camera return.
                setBackfromcamera(false);

            } else {
                setBackfromcamera(false);
            }
        }

    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public boolean isBackfromcamera() {
        return backfromcamera;
    }

    /**
     * Set before launching the camera, since onActivityResult ignores every result while this is
     * false.
     */
    public void setBackfromcamera(boolean backfromcamera) {
        this.backfromcamera = backfromcamera;
    }

    public TextView getPictures_info() {
        return pictures_info;
    }

    /**
     * Registered by the fragment that owns the view; onActivityResult changes its visibility and
     * text.
     */
    public void setPictures_info(TextView pictures_info) {
        this.pictures_info = pictures_info;
    }

    public String getPics_folder() {
        return pics_folder;
    }

    public void setPics_folder(String pics_folder) {
        this.pics_folder = pics_folder;
    }

    public Button getShowPictures() {
        return showPictures;
    }

    /**
     * Shown or hidden alongside pictures_info after a camera return.
     */
    public void setShowPictures(Button showPictures) {
        this.showPictures = showPictures;
    }
}
