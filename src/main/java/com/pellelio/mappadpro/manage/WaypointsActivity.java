package com.pellelio.mappadpro.manage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.EditWptActivity;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.fragments.CategoriesDialog;
import com.pellelio.mappadpro.geo.MapDescription;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.geo.osmdroid.GeoPoint;
import com.pellelio.mappadpro.utilities.CategoryInfoBag;
import com.pellelio.mappadpro.utilities.InputFilterMinMax1;
import com.pellelio.mappadpro.utilities.MapPadFunctions;
import com.pellelio.simplegeotools.Conversions.GeoFunctions;
import com.pellelio.simplegeotools.Conversions.UTM_Functions;
import com.pellelio.simplegeotools.EPSG.EPSG_2100;
import com.pellelio.simplegeotools.EPSG.EPSG_2180;
import com.pellelio.simplegeotools.EPSG.EPSG_3844;
import com.pellelio.simplegeotools.EPSG.UTM_Indian1975_Thailand;
import com.pellelio.simplegeotools.Geo.Datums;
import com.pellelio.simplegeotools.Geo.Ellipsoides;
import com.pellelio.simplegeotools.Geo.Transformations;
import com.pellelio.simplegeotools.Geometry.DMS;
import com.pellelio.simplegeotools.Geometry.DMm;
import com.pellelio.simplegeotools.Geometry.EastingNorthing;
import com.pellelio.simplegeotools.Geometry.LatLon;
import com.pellelio.simplegeotools.Geometry.LatLonDMS;
import com.pellelio.simplegeotools.Geometry.LatLonDMm;
import com.pellelio.simplegeotools.Geometry.UTM;

import java.util.ArrayList;

public class WaypointsActivity extends AppCompatActivity {

    private static final int EDIT_ACTIVITY=105;
    public static final int CLOSE_ACTIVITY_RESULT = 1000;
    public static final int REFRESH_LIST_RESULT = 1001;

    private Waypoint mLastPosition;
    private double lkp_lon;
    private double lkp_lat;

    Waypoint selected_wpt;
    int group_position;
    int child_position;
    int child_group;

    ExpandableListAdapter adapter;
    ExpandableListView listView;
    Context context;
    int sr;

    EditText lat;//id 179
    EditText lon;//id 182
    EditText lat_degree;//id 80
    EditText lon_degree;//id 83
    EditText lat_degreeMm;//id 74
    EditText lon_degreeMm;//id 76
    EditText lat_minutes;//id 81
    EditText lon_minutes;//id 84
    EditText lat_minutesMm;//id 75
    EditText lon_minutesMm;//id 77
    EditText lat_secundes;//id 82
    EditText lon_secundes;//id 85
    EditText easting;//id 195
    EditText northing;//id 196
    EditText gz;//id 929
    EditText square;//id 114

    LinearLayout ll_wgs84;//id 206
    LinearLayout ll_wgs84_DMS;//id 207
    LinearLayout ll_wgs84_DMm;//id 208
    LinearLayout ll_projected;//id 40

    TextView gzlabel;//id 930
    TextView squarelabel;//id 115
    TextView info;//id 187

    String grid_currentQuery=null;

    private static final int SORT_DATE_DESC = 0;
    private static final int SORT_DATE_ASC = 1;
    private static final int SORT_NAME_DESC = 2;
    private static final int SORT_NAME_ASC = 3;
    private String defaultSortOrder = "";
    private final int ADD_WAYPOINT = 200;
    int mSelectedRow = -1;

    private ArrayList<CategoryInfoBag> groups;
    private ArrayList<ArrayList<Waypoint>> children;

    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // An empty query clears the filter so that fill_the_list goes back to grouping by
            // category. Each keystroke rebuilds the whole list.
            if (TextUtils.isEmpty(newText)) {
                grid_currentQuery=null;
            } else {
                grid_currentQuery=newText;
            }
            refreshList();
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            Toast toast = Toast.makeText(context,"Searching for: " + query + "...", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // context is the application context. It is set here and used later for toasts and the
        // database helpers in the add dialog and share action.
        context=getApplicationContext();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.wpt_man_menu, menu);

        SearchView searchView =(SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setOnQueryTextListener(queryListener);

        // Sort item ids 0 to 3 and ADD_WAYPOINT share one id space in onOptionsItemSelected. New
        // items need ids that collide with none of these.
        SubMenu sub= menu.addSubMenu(1, -1, 1, getResources().getString(R.string.wtpt_man_sort_by));
        sub.add(0, SORT_NAME_ASC, 0, getResources().getString(R.string.wtpt_man_sort_NameA));
        sub.add(0, SORT_NAME_DESC, 1, getResources().getString(R.string.wtpt_man_sort_NameZ));
        sub.add(0,SORT_DATE_ASC, 2, getResources().getString(R.string.wtpt_man_sort_DateAsc));
        sub.add(0,SORT_DATE_DESC, 3, getResources().getString(R.string.wtpt_man_sort_DateDesc));
        MenuItem subSortMenu = sub.getItem();
        subSortMenu.setIcon(R.drawable.fabsort);
        subSortMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem addMenu = menu.add(1, ADD_WAYPOINT, 2, getResources().getString(R.string.wptsManagement_addlabel));
        addMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        addMenu.setIcon(R.drawable.ic_actionadd);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case ADD_WAYPOINT:
                showAddPointDialog(WaypointsActivity.this);
                return true;

            case SORT_DATE_ASC:
                // These strings are stored as they are and later passed as the SQL sort order, so
                // they must stay valid ORDER BY clauses for the waypoint table.
                PreferencesUtils.setString(this, R.string.PREF_WAYPOINTS_SORT_ORDER, "_id ASC");
                // The list is rebuilt and a new adapter is set, so the new order applies to every
                // group.
                adapter.clear();
                listView.invalidateViews();
                fill_the_list();
                adapter = new ExpandableListAdapter(WaypointsActivity.this, groups, children, mLastPosition);
                listView.setAdapter(adapter);
                return true;
            case SORT_DATE_DESC:
                PreferencesUtils.setString(this, R.string.PREF_WAYPOINTS_SORT_ORDER, "_id DESC");
                adapter.clear();
                listView.invalidateViews();
                fill_the_list();
                adapter = new ExpandableListAdapter(WaypointsActivity.this, groups, children, mLastPosition);
                listView.setAdapter(adapter);
                return true;

            case SORT_NAME_DESC:
                PreferencesUtils.setString(this, R.string.PREF_WAYPOINTS_SORT_ORDER, "Name COLLATE LOCALIZED DESC");
                adapter.clear();
                listView.invalidateViews();
                fill_the_list();
                adapter = new ExpandableListAdapter(WaypointsActivity.this, groups, children, mLastPosition);
                listView.setAdapter(adapter);
                return true;
            case SORT_NAME_ASC:
                PreferencesUtils.setString(this, R.string.PREF_WAYPOINTS_SORT_ORDER, "Name COLLATE LOCALIZED ASC");
                adapter.clear();
                listView.invalidateViews();
                fill_the_list();
                adapter = new ExpandableListAdapter(WaypointsActivity.this, groups, children, mLastPosition);
                listView.setAdapter(adapter);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The caller must send a LAST_KNOWN_POSITION bundle. If that bundle lacks LAT,
        // mLastPosition stays null and lkp_lat/lkp_lon stay 0.
        Bundle extras = intent.getBundleExtra("LAST_KNOWN_POSITION");

        if (extras.containsKey("LAT")) {

            lkp_lon = extras.getDouble("LON");
            lkp_lat = extras.getDouble("LAT");
            mLastPosition=new Waypoint(lkp_lat, lkp_lon);
        }

        setContentView(R.layout.activity_waypoints);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar!=null){
            toolbar.setTitle(R.string.wptsManagement_label);
            toolbar.setSubtitle(R.string.wpt_man_grouped_by);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        listView = (ExpandableListView) findViewById(R.id.expandableListView);
        groups=new ArrayList<CategoryInfoBag>();
        children=new ArrayList<ArrayList<Waypoint>>();
        fill_the_list();
        adapter = new ExpandableListAdapter(WaypointsActivity.this, groups, children, mLastPosition);
        listView.setAdapter(adapter);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long id) {
                // PRESS_MODE 0 means a waypoint was chosen. onPrepareActionMode reads it together
                // with selected_wpt to choose the waypoint actions.
                PRESS_MODE=0;
                child_group=i;
                adapter=(ExpandableListAdapter)listView.getExpandableListAdapter();
                child_position=i1;
                selected_wpt =(Waypoint) adapter.getChild(i,i1);
                view.setSelected(true);
                //send the data to context menu

                WaypointsActivity.this.startSupportActionMode(modeCallBack);
                return false;
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i,
                                        long id) {
                return false;
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only group rows contain a group_id view, so long-pressing a child row does
                // nothing here.
                TextView catIdText = (TextView) view.findViewById(R.id.group_id);
                if(catIdText!=null){
                    PRESS_MODE=1;
                    group_position =ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(i));
                    // The group row's hidden text holds the category id, which later drives
                    // category deletion and the change-category dialog.
                    mSelectedRow = Integer.parseInt(catIdText.getText().toString());
                    view.setSelected(true);
                    WaypointsActivity.this.startSupportActionMode(modeCallBack);
                };return false;
            }
        });
    }

    /**
     * Restarts this activity with the same last known position after points were moved, replacing
     * the current instance.
     */
    public void pointsMoved(final int cnt, final String location, final int oldCatId) {

        Bundle extras = new Bundle();
        extras.putDouble("LON", lkp_lon);
        extras.putDouble("LAT", lkp_lat);
        final Intent intent = new Intent(WaypointsActivity.this,WaypointsActivity.class);
        intent.putExtra("LAST_KNOWN_POSITION", extras);

        final String message=getResources().getString(R.string.wayman_movedPoints).replace("{0}", location);

        // Categories with ids 2 and below are never offered for deletion. Only larger ids get the
        // confirmation dialog.
        if(oldCatId>2){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // The old category row is deleted only after the user confirms. Both
                            // answers restart the list and show the moved message.
                            String selection = "_id="+ Integer.toString(oldCatId);
                            getContentResolver().delete(DbProvider.CATEGORIES_URI, selection, null);
                            startActivity(intent);
                            finish();
                            Toast toast = Toast.makeText(WaypointsActivity.this,message, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            startActivity(intent);
                            finish();
                            Toast toast2 = Toast.makeText(WaypointsActivity.this,message, Toast.LENGTH_SHORT);
                            toast2.setGravity(Gravity.CENTER, 0, 0);
                            toast2.show();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(WaypointsActivity.this);
            builder.setMessage(R.string.deleteCat).setPositiveButton(R.string.yes, dialogClickListener)
                    .setNegativeButton(R.string.no, dialogClickListener).show();

        }else {
            startActivity(intent);
            finish();
            Toast toast = Toast.makeText(WaypointsActivity.this, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }



    @SuppressWarnings("ResourceType")
    private void fill_the_list() {

        // An empty sort order is passed through unchanged when no sort option has ever been
        // chosen; the query helpers receive "" in that case.
        defaultSortOrder=PreferencesUtils.getString(this,R.string.PREF_WAYPOINTS_SORT_ORDER,"");
        // fill_the_list only appends to groups and children, so they must be emptied before each
        // call or rows will be duplicated.
        ArrayList<Waypoint>wpts=MapPadFunctions.getFavouritesWaypoints(this, defaultSortOrder);
        // Favourites form group 0 only when at least one exists. They are listed before the
        // categories and carry id 0.
        if(wpts.size()>0) {
            children.add(wpts);
            CategoryInfoBag fav_cat=new CategoryInfoBag(getResources().getString(R.string.category_fav_title),getResources().getString(R.string.category_fav_desc),wpts.size(),0);
            groups.add(fav_cat);
        }

        // A null query means the category view: one group per category that has waypoints, with
        // empty categories skipped. With a query, the whole list collapses to one search group.
        if(grid_currentQuery==null) {
            Cursor category_cursor = MapPadFunctions.getCategoriesCursor(this);
            if (category_cursor.moveToFirst()) {
                do {
                    String catTitle = category_cursor.getString(category_cursor.getColumnIndex("Cat_Title"));
                    String catDesc = category_cursor.getString(category_cursor.getColumnIndex("Cat_Desc"));
                    int catOid = category_cursor.getInt(category_cursor.getColumnIndex("_id"));
                    ArrayList<Waypoint> items = MapPadFunctions.getGeoWayPointsByCatId(this, catOid, defaultSortOrder);
                    if (items.size() > 0) {
                        children.add(items);
                        CategoryInfoBag cat=new CategoryInfoBag(catTitle,catDesc,items.size(),catOid);
                        groups.add(cat);
                    }
                } while (category_cursor.moveToNext());
            }
            category_cursor.close();
        }
        else{

            ArrayList<Waypoint>wptsNew=MapPadFunctions.getGeoWayPointsByTitle(this, defaultSortOrder, grid_currentQuery);
            // The search group is added even when it has no matches, so the user sees an empty
            // result group instead of a blank list.
            children.add(wptsNew);
            // Search and favourites groups both use category id 0, and neither is a real database
            // category.
            CategoryInfoBag searchCat=new CategoryInfoBag(getResources().getString(R.string.search_categorytitle),"",wptsNew.size(),0);
            groups.add(searchCat);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

       // REFRESH_LIST_RESULT reloads the list after an edit. CLOSE_ACTIVITY_RESULT closes this
       // screen too.
       if(requestCode==EDIT_ACTIVITY){
            switch (resultCode){
                case REFRESH_LIST_RESULT:
                    adapter.clear();
                    listView.invalidateViews();
                    fill_the_list();
                    adapter = new ExpandableListAdapter(WaypointsActivity.this, groups, children, mLastPosition);
                    listView.setAdapter(adapter);
                    break;

                case CLOSE_ACTIVITY_RESULT:
                    finish();
                    break;

            }
        }
    }

    /**
     * Builds the manual-coordinate dialog. The spinner position (sr) decides which input layout is
     * shown and which conversion runs when Add is pressed.
     */
    public void showAddPointDialog(final Context dialogContext){

        final Dialog addPointDialog = new Dialog(dialogContext);
        addPointDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        addPointDialog.setContentView(R.layout.coordinates_conversion_dialog);
        addPointDialog.setTitle(dialogContext.getResources().getString(R.string.coords_add_label));

        final Spinner cs_spinner= (Spinner)addPointDialog.findViewById(R.id.spinner1);
        ll_wgs84_DMm=(LinearLayout)addPointDialog.findViewById(R.id.ll_wgs84_DMm); //208
        ll_wgs84_DMS=(LinearLayout)addPointDialog.findViewById(R.id.ll_wgs84_DMS);//207
        ll_wgs84=(LinearLayout)addPointDialog.findViewById(R.id.ll_wgs84);//206

        ll_projected=(LinearLayout)addPointDialog.findViewById(R.id.ll_projected);

        lat=(EditText)addPointDialog.findViewById(R.id.Latitude);
        lon=(EditText)addPointDialog.findViewById(R.id.Longtitude);
        lat_degreeMm=(EditText)addPointDialog.findViewById(R.id.lat_degreeMm);
        lon_degreeMm=(EditText)addPointDialog.findViewById(R.id.lon_degreeMm);
        lat_minutesMm=(EditText)addPointDialog.findViewById(R.id.lat_minutesMm);
        lon_minutesMm=(EditText)addPointDialog.findViewById(R.id.lon_minutesMm);

        // Signed integer degrees limited to -90..90, with minutes to be entered separately as a
        // decimal in 0..60.
        lat_degreeMm.setFilters(new InputFilter[]{new InputFilterMinMax1("-90", "90")});
        lat_degreeMm.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED);
        lat_degreeMm.setNextFocusDownId(R.id.lat_minutesMm);

        lon_degreeMm.setFilters(new InputFilter[]{new InputFilterMinMax1("-180", "180")});
        lon_degreeMm.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED);
        lon_degreeMm.setNextFocusDownId(R.id.lon_minutesMm);

        lat_minutesMm.setFilters(new InputFilter[]{new InputFilterMinMax1("0", "60")});
        lat_minutesMm.setNextFocusDownId(R.id.lon_degreeMm);

        lon_minutesMm.setFilters(new InputFilter[]{new InputFilterMinMax1("0", "60")});

        lat_minutesMm.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL);
        lon_minutesMm.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL);

        lat_degree=(EditText)addPointDialog.findViewById(R.id.lat_degree);
        lon_degree=(EditText)addPointDialog.findViewById(R.id.lon_degree);
        lat_minutes=(EditText)addPointDialog.findViewById(R.id.lat_minutes);
        lon_minutes=(EditText)addPointDialog.findViewById(R.id.lon_minutes);
        lat_secundes=(EditText)addPointDialog.findViewById(R.id.lat_secundes);
        lon_secundes=(EditText)addPointDialog.findViewById(R.id.lon_secundes);

        lat_degree.setFilters(new InputFilter[]{new InputFilterMinMax1("-90", "90")});
        lat_degree.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED);
        lat_degree.setNextFocusDownId(R.id.lat_minutes);

        lon_degree.setFilters(new InputFilter[]{new InputFilterMinMax1("-180", "180")});
        lon_degree.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED);
        lon_degree.setNextFocusDownId(R.id.lon_minutes);

        lat_minutes.setFilters(new InputFilter[]{new InputFilterMinMax1("0", "60")});
        lat_minutes.setNextFocusDownId(R.id.lat_secundes);

        lon_minutes.setFilters(new InputFilter[]{new InputFilterMinMax1("0", "60")});
        lon_minutes.setNextFocusDownId(R.id.lon_secundes);

        // In DMS, minutes are whole numbers and seconds are decimals. Both are limited to 0..60.
        lat_minutes.setInputType(InputType.TYPE_CLASS_NUMBER);
        lon_minutes.setInputType(InputType.TYPE_CLASS_NUMBER);

        lat_secundes.setFilters(new InputFilter[]{new InputFilterMinMax1("0", "60")});
        lat_secundes.setNextFocusDownId(R.id.lon_degree);

        lon_secundes.setFilters(new InputFilter[]{new InputFilterMinMax1("0", "60")});

        lat_secundes.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL);
        lon_secundes.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL);

        easting=(EditText)addPointDialog.findViewById(R.id.easting);
        easting.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);

        northing=(EditText)addPointDialog.findViewById(R.id.northing);
        northing.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);

        gz=(EditText)addPointDialog.findViewById(R.id.gridZone);
        square=(EditText)addPointDialog.findViewById(R.id.square);

        gzlabel=(TextView)addPointDialog.findViewById(R.id.gzLabel);
        squarelabel=(TextView)addPointDialog.findViewById(R.id.sqLabel);
        info=(TextView)addPointDialog.findViewById(R.id.projected_info);

        cs_spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int pos, long id){

                // sr is kept so the Add button knows which coordinate system the fields hold.
                sr=pos;
                Log.e("POSITION",Integer.toString(pos));
                switch (sr){

                    case 0:
                        ll_wgs84_DMS.setVisibility(View.GONE);
                        ll_projected.setVisibility(View.GONE);
                        ll_wgs84_DMm.setVisibility(View.GONE);
                        ll_wgs84.setVisibility(View.VISIBLE);
                        lat.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        lon.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        break;
                    case 3:
                        ll_wgs84.setVisibility(View.GONE);
                        ll_projected.setVisibility(View.GONE);
                        ll_wgs84_DMm.setVisibility(View.GONE);
                        ll_wgs84_DMS.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        ll_wgs84.setVisibility(View.GONE);
                        ll_projected.setVisibility(View.GONE);
                        ll_wgs84_DMS.setVisibility(View.GONE);
                        ll_wgs84_DMm.setVisibility(View.VISIBLE);
                        break;

                    // For Projected systems only!!
                    case 1://Web mercator (Pseudo mercator)
                        easting.setHint("275331.897");
                        northing.setHint("6572213.866");
                        info.setVisibility(View.VISIBLE);

                        ll_wgs84.setVisibility(View.GONE);// Note that projected systems have hidden the gz and sq labels and fields
                        ll_wgs84_DMS.setVisibility(View.GONE);
                        ll_wgs84_DMm.setVisibility(View.GONE);
                        gzlabel.setVisibility(View.GONE);
                        gz.setVisibility(View.GONE);
                        squarelabel.setVisibility(View.GONE);
                        square.setVisibility(View.GONE);
                        ll_projected.setVisibility(View.VISIBLE);
                        easting.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        northing.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        // Clears any 0..99999 limit left over from USNG, because projected
                        // coordinates can be much larger.
                        easting.setFilters(new InputFilter[]{ });
                        northing.setFilters(new InputFilter[]{ });
                        break;
                    case 2://osbg
                        easting.setHint("275331.897");
                        northing.setHint("6572213.866");
                        info.setVisibility(View.VISIBLE);

                        ll_wgs84.setVisibility(View.GONE);// Note that projected systems have hidden the gz and sq labels and fields
                        ll_wgs84_DMS.setVisibility(View.GONE);
                        ll_wgs84_DMm.setVisibility(View.GONE);
                        gzlabel.setVisibility(View.GONE);
                        gz.setVisibility(View.GONE);
                        squarelabel.setVisibility(View.GONE);
                        square.setVisibility(View.GONE);
                        ll_projected.setVisibility(View.VISIBLE);

                        easting.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        northing.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        easting.setFilters(new InputFilter[]{ });
                        northing.setFilters(new InputFilter[]{ });
                        break;
                    case 5://Default UTM WGS84
                        easting.setHint("275331.897");
                        northing.setHint("6572213.866");
                        // UTM eastings and northings are unsigned. The sign flag is left out here,
                        // unlike the projected systems.
                        easting.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        northing.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        easting.setFilters(new InputFilter[]{ });
                        northing.setFilters(new InputFilter[]{ });

                        info.setVisibility(View.GONE);
                        ll_wgs84.setVisibility(View.GONE);
                        ll_wgs84_DMS.setVisibility(View.GONE);
                        ll_wgs84_DMm.setVisibility(View.GONE);
                        ll_projected.setVisibility(View.VISIBLE);
                        gzlabel.setVisibility(View.VISIBLE);
                        gz.setVisibility(View.VISIBLE);

                        squarelabel.setVisibility(View.GONE);
                        square.setVisibility(View.GONE);
                        break;
                    case 6://USNG
                        // USNG takes whole-metre offsets within the 100 km square, from 0 to
                        // 99999, so no decimals are allowed.
                        easting.setInputType(InputType.TYPE_CLASS_NUMBER);
                        easting.setFilters(new InputFilter[]{new InputFilterMinMax1("0", "99999")});
                        northing.setInputType(InputType.TYPE_CLASS_NUMBER); 
                        northing.setFilters(new InputFilter[]{new InputFilterMinMax1("0", "99999")});

                        info.setVisibility(View.GONE);
                        easting.setHint("91236");
                        northing.setHint("81149");
                        ll_wgs84.setVisibility(View.GONE);
                        ll_wgs84_DMS.setVisibility(View.GONE);
                        ll_wgs84_DMm.setVisibility(View.GONE);
                        ll_projected.setVisibility(View.VISIBLE);
                        gzlabel.setVisibility(View.VISIBLE);
                        gz.setVisibility(View.VISIBLE);

                        squarelabel.setVisibility(View.VISIBLE);
                        square.setVisibility(View.VISIBLE);
                        break;
                    case 7://SAD69 UTM zone 23S
                    case 11://Indian 1975 UTM zone 47N or UTM zone 48N (Thailand)
                    case 12://WGS84 UTM, zone with N or S
                        easting.setHint("275331.897");
                        northing.setHint("6572213.866");
                        easting.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        northing.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        easting.setFilters(new InputFilter[]{ });
                        northing.setFilters(new InputFilter[]{ });

                        info.setVisibility(View.GONE);
                        ll_wgs84.setVisibility(View.GONE);
                        ll_wgs84_DMS.setVisibility(View.GONE);
                        ll_wgs84_DMm.setVisibility(View.GONE);
                        ll_projected.setVisibility(View.VISIBLE);
                        gzlabel.setVisibility(View.VISIBLE);
                        gzlabel.setText("UTM zone");
                        gz.setVisibility(View.VISIBLE);

                        // The same layout serves the three UTM entries; only the zone hint differs.
                        if(sr==11){
                            gz.setHint("47N or 48N");
                        }else{
                            gz.setHint("23S");
                        }

                        squarelabel.setVisibility(View.GONE);
                        square.setVisibility(View.GONE);
                        break;
                    case 8://Stereo 70
                        easting.setHint("275331.897");
                        northing.setHint("6572213.866");
                        easting.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        northing.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        easting.setFilters(new InputFilter[]{ });
                        northing.setFilters(new InputFilter[]{ });

                        info.setVisibility(View.VISIBLE);// Note that projected systems have hidden the gz and sq labels and fields
                        ll_wgs84.setVisibility(View.GONE);
                        ll_wgs84_DMS.setVisibility(View.GONE);
                        ll_wgs84_DMm.setVisibility(View.GONE);
                        ll_projected.setVisibility(View.VISIBLE);
                        gzlabel.setVisibility(View.GONE);
                        gz.setVisibility(View.GONE);

                        squarelabel.setVisibility(View.GONE);
                        square.setVisibility(View.GONE);
                        break;
                    case 9://EPSG:2180 POLAND
                        easting.setHint("275331.897");
                        northing.setHint("6572213.866");
                        easting.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        northing.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        easting.setFilters(new InputFilter[]{ });
                        northing.setFilters(new InputFilter[]{ });

                        info.setVisibility(View.VISIBLE);// Note that projected systems have hidden the gz and sq labels and fields
                        ll_wgs84.setVisibility(View.GONE);
                        ll_wgs84_DMS.setVisibility(View.GONE);
                        ll_wgs84_DMm.setVisibility(View.GONE);
                        ll_projected.setVisibility(View.VISIBLE);
                        gzlabel.setVisibility(View.GONE);
                        gz.setVisibility(View.GONE);

                        squarelabel.setVisibility(View.GONE);
                        square.setVisibility(View.GONE);
                        break;
                    case 10://EPSG:2100 Greece
                        easting.setHint("275331.897");
                        northing.setHint("6572213.866");
                        easting.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        northing.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        easting.setFilters(new InputFilter[]{ });
                        northing.setFilters(new InputFilter[]{ });

                        info.setVisibility(View.VISIBLE);// Note that projected systems have hidden the gz and sq labels and fields
                        ll_wgs84.setVisibility(View.GONE);
                        ll_wgs84_DMS.setVisibility(View.GONE);
                        ll_wgs84_DMm.setVisibility(View.GONE);
                        ll_projected.setVisibility(View.VISIBLE);
                        gzlabel.setVisibility(View.GONE);
                        gz.setVisibility(View.GONE);

                        squarelabel.setVisibility(View.GONE);
                        square.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){   }
        });

        Button add = (Button)addPointDialog.findViewById(R.id.addButton_manual);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLon inputLocation;
                switch (sr) {

                    case 0:// WGS84

                        try {
                            boolean IScorrect = true;
                            final double _lon = Double.parseDouble(lon.getText().toString());
                            final double _lat = Double.parseDouble(lat.getText().toString());
                            if (_lat < -90 || _lat > 90) {
                                final Toast latTooHigh=Toast.makeText(context,context.getResources().getText(R.string.coord_lat_error),Toast.LENGTH_SHORT);
                                latTooHigh.setGravity(Gravity.CENTER, 0, 0);
                                latTooHigh.show();
                                IScorrect = false;
                            }
                            if (_lon < -180 || _lon > 180) {
                                final Toast lonTooHigh=Toast.makeText(context,context.getResources().getText(R.string.coord_lon_error),Toast.LENGTH_SHORT);
                                // Any parse failure in this branch lands in the empty catch below,
                                // so the dialog stays open with no message; only out-of-range
                                // values get a toast.
                                lonTooHigh.setGravity(Gravity.CENTER, 0, 0);
                                lonTooHigh.show();
                                IScorrect = false;
                            }
                            if (IScorrect) {

                                MapPadFunctions.addCursorLocation(context,new GeoPoint(_lat, _lon));
                                refreshList();
                                addPointDialog.dismiss();           }

                        } catch (Exception e) {

                        }
                        break;
                    case 1://'Web mercator

                        try {

                            final double _xM = Double.parseDouble(easting.getText().toString());
                            final double _yM = Double.parseDouble(northing.getText().toString());
                            inputLocation= GeoFunctions.WebMercatorToLatLonWGS84(_xM, _yM);

                            MapPadFunctions.addCursorLocation(context,new GeoPoint(inputLocation.get_lat(),inputLocation.get_lon()));
                            refreshList();
                            addPointDialog.dismiss();

                        } catch (Exception e) {

                            Toast ee=Toast.makeText(context,context.getResources().getText(R.string.calculation_problem),Toast.LENGTH_SHORT);
                            ee.setGravity(Gravity.CENTER, 0, 0);
                            ee.show();

                        }

                        break;
                    case 2://'OSGB

                        try {

                            final double _xM = Double.parseDouble(easting.getText().toString());
                            final double _yM = Double.parseDouble(northing.getText().toString());

                            // OSGridToLatLong gives OSGB36 latitude/longitude, not WGS84. The
                            // second call performs the datum conversion, and skipping it would
                            // offset every point.
                            LatLon inputWGS84=GeoFunctions.OSGridToLatLong(_xM,_yM);
                            inputLocation= GeoFunctions.convertOSGB36toWGS84(inputWGS84.get_lat(),inputWGS84.get_lon());
                            MapPadFunctions.addCursorLocation(context,new GeoPoint(inputLocation.get_lat(),inputLocation.get_lon()));
                            refreshList();
                            addPointDialog.dismiss();

                        } catch (Exception e) {

                            Toast ee=Toast.makeText(context,context.getResources().getText(R.string.calculation_problem),Toast.LENGTH_SHORT);
                            ee.setGravity(Gravity.CENTER, 0, 0);
                            ee.show();

                        }

                        break;
                    case 3:// WGS84- DMS

                        DMS latitudeAsDMS = new DMS();
                        DMS longitudeAsDMS = new DMS();

                        try {

                            latitudeAsDMS.setDegrees(Double.parseDouble(lat_degree.getText().toString()));
                            longitudeAsDMS.setDegrees(Double.parseDouble(lon_degree.getText().toString()));

                            // Degrees are required, and a bad degree value goes to the outer
                            // catch. Minutes and seconds fall back to 0 when empty or unparsable.
                            // For example, 51 / blank / blank becomes 51°0'0".
                            try{latitudeAsDMS.setMinutes(Double.parseDouble(lat_minutes.getText().toString()));}
                            catch(Exception e){latitudeAsDMS.setMinutes(0);}
                            try{longitudeAsDMS.setMinutes(Double.parseDouble(lon_minutes.getText().toString()));}
                            catch(Exception e){longitudeAsDMS.setMinutes(0);}

                            try{latitudeAsDMS.setSeconds(Double.parseDouble(lat_secundes.getText().toString()));}
                            catch(Exception e){latitudeAsDMS.setSeconds(0);}
                            try{longitudeAsDMS.setSeconds(Double.parseDouble(lon_secundes.getText().toString()));}
                            catch(Exception e){longitudeAsDMS.setSeconds(0);}

                            LatLonDMS inputAsDMS= new LatLonDMS();
                            inputAsDMS.setLatitude(latitudeAsDMS);
                            inputAsDMS.setLongitude(longitudeAsDMS);

                            LatLon inputAsWGS84= GeoFunctions.WGS84_DMS_to_DD(inputAsDMS);
                            MapPadFunctions.addCursorLocation(context,new GeoPoint(inputAsWGS84.get_lat(),inputAsWGS84.get_lon()));
                            refreshList();
                            addPointDialog.dismiss();

                        }catch (Exception e) {

                            Toast ee=Toast.makeText(context,context.getResources().getText(R.string.calculation_problem),Toast.LENGTH_SHORT);
                            ee.setGravity(Gravity.CENTER, 0, 0);
                            ee.show();

                        }

                        break;
                    case 4:// WGS84- DMm
                        try {

                            //WGS84 in DMm;
                            DMm latitudeAsDMm = new DMm();
                            DMm longitudeAsDMm = new DMm();

                            boolean IScorrect = true;

                            try {

                                latitudeAsDMm.setDegrees(Double.parseDouble(lat_degreeMm.getText().toString()));
                                longitudeAsDMm.setDegrees(Double.parseDouble(lon_degreeMm.getText().toString()));

                                // Degrees are range-checked here as well as by the input filter,
                                // because the filter only limits typing and this check covers the
                                // parsed value.
                                if(latitudeAsDMm.getDegrees()<-90||latitudeAsDMm.getDegrees()>90){

                                    final Toast latTooHigh = Toast.makeText(context,context.getResources().getText(R.string.coord_lat_error), Toast.LENGTH_SHORT);
                                    latTooHigh.setGravity(Gravity.CENTER, 0, 0);
                                    latTooHigh.show();
                                    IScorrect = false;

                                }
                                if(longitudeAsDMm.getDegrees()<-180||longitudeAsDMm.getDegrees()>180){

                                    final Toast lonTooHigh = Toast.makeText(context,context.getResources().getText(R.string.coord_lon_error), Toast.LENGTH_SHORT);
                                    lonTooHigh.setGravity(Gravity.CENTER, 0, 0);
                                    lonTooHigh.show();
                                    IScorrect = false;

                                }

                                // If minutes cannot be parsed, IScorrect becomes false in the
                                // catch below, and no point is added and no toast is shown.
                                latitudeAsDMm.setMinutes(Double.parseDouble(lat_minutesMm.getText().toString()));
                                longitudeAsDMm.setMinutes(Double.parseDouble(lon_minutesMm.getText().toString()));
                            }catch(Exception e){

                                IScorrect = false;

                            }

                            if (IScorrect) {

                                LatLonDMm inputAsDMS = new LatLonDMm();
                                inputAsDMS.setLatitude(latitudeAsDMm);
                                inputAsDMS.setLongitude(longitudeAsDMm);

                                LatLon inputAsWGS84 = GeoFunctions.WGS84_DMm_to_DD(inputAsDMS);
                                MapPadFunctions.addCursorLocation(context,new GeoPoint(inputAsWGS84.get_lat(),inputAsWGS84.get_lon()));
                                refreshList();
                                addPointDialog.dismiss();
                            }

                        }catch (Exception e) {

                            Toast ee=Toast.makeText(context,context.getResources().getText(R.string.calculation_problem),Toast.LENGTH_SHORT);
                            ee.setGravity(Gravity.CENTER, 0, 0);
                            ee.show();
                        }

                        break;
                    case 5:// WGS84 UTM Standard

                        try {

                            double _east = Double.parseDouble(easting.getText().toString());
                            double _north = Double.parseDouble(northing.getText().toString());
                            UTM inputUTM = new UTM(_east, _north);

                            String grid = gz.getText().toString();
                            inputUTM.setGrid(grid);

                            // The last character of the grid zone is the latitude band and the
                            // rest is the zone number. For example, "33T" gives zone 33 and band
                            // T. An empty string makes substring throw, which goes to the toast in
                            // the catch.
                            String latZone = grid.substring(grid.length() - 1).toUpperCase();

                            // Latitude bands I and O do not exist; force the error path
                            if ("I".equals(latZone) || "O".equals(latZone)) {
                                Integer.parseInt("CAUSE ERROR");
                            }

                            inputUTM.setZone(Integer.parseInt(grid.substring(0, grid.length() - 1)));

                            if ("ABCDEFGHJKLM".contains(latZone)) inputUTM.setHemisphere("S");
                            else inputUTM.setHemisphere("N");

                            // WGS84
                            inputLocation = UTM_Functions.Utm2Dec(inputUTM, Datums.WGS_1984.getEllipsoid());
                            MapPadFunctions.addCursorLocation(context,new GeoPoint(inputLocation.get_lat(),inputLocation.get_lon()));
                            refreshList();
                            addPointDialog.dismiss();

                        } catch (Exception e) {
                            Toast ee=Toast.makeText(context,context.getResources().getText(R.string.calculation_problem),Toast.LENGTH_SHORT);
                            ee.setGravity(Gravity.CENTER, 0, 0);
                            ee.show();
                        }
                        break;
                    case 6:// USNG Standard

                        try {

                            double _east = Double.parseDouble(easting.getText().toString());
                            double _north = Double.parseDouble(northing.getText().toString());
                            UTM inputUTM = new UTM(_east, _north);

                            String grid = gz.getText().toString();
                            inputUTM.setGrid(grid);

                            // This uses the same band parsing as the UTM branch, but USNG also
                            // keeps the band letter on the UTM object.
                            String latZone = grid.substring(grid.length() - 1).toUpperCase();
                            inputUTM.setLatZone(latZone);

                            // Latitude bands I and O do not exist; force the error path
                            if ("I".equals(latZone) || "O".equals(latZone)) {Integer.parseInt("CAUSE ERROR");}

                            inputUTM.setZone(Integer.parseInt(grid.substring(0, grid.length() - 1)));

                            if ("ABCDEFGHJKLM".contains(latZone)) {inputUTM.setHemisphere("S");}
                            else {inputUTM.setHemisphere("N");}

                            //GridSquare
                            String gSquare =square.getText().toString();
                            inputUTM.setGridSquare(gSquare);
                            // A square with fewer than two characters throws here, before the
                            // length check below, so short input reaches the catch toast.
                            char first=gSquare.charAt(0);
                            char second=gSquare.charAt(1);

                            boolean dump = false;
                            if (inputUTM.getGridSquare().length() < 2) dump = true;
                            if(first=='I' || first=='O') {dump=true;}
                            // The second grid-square letter is checked against a narrower alphabet
                            // than the first. I, O and W through Z set dump.
                            if(second=='I'||second=='O'||second=='W'||second=='X'||second=='Y'||second=='Z') {dump=true;}

                            if(dump==true) {
                                Toast ee = Toast.makeText(context, context.getResources().getText(R.string.calculation_problem), Toast.LENGTH_SHORT);
                                ee.setGravity(Gravity.CENTER, 0, 0);
                                ee.show();
                                return;
                            }

                            // WGS84
                            inputLocation = UTM_Functions.NATOUTM2Dec(inputUTM, Datums.WGS_1984.getEllipsoid());
                            MapPadFunctions.addCursorLocation(context,new GeoPoint(inputLocation.get_lat(),inputLocation.get_lon()));
                            refreshList();
                            addPointDialog.dismiss();

                        } catch (Exception e) {
                            Toast ee=Toast.makeText(context,context.getResources().getText(R.string.calculation_problem),Toast.LENGTH_SHORT);
                            ee.setGravity(Gravity.CENTER, 0, 0);
                            ee.show();
                        }

                        break;
                    case 7:// SAD69 UTM
                    case 11://Indian 1975 UTM zone 47N or UTM zone 48N (Thailand)
                    case 12:// WGS84 UTM Standard

                        try {

                            double _east = Double.parseDouble(easting.getText().toString());
                            double _north = Double.parseDouble(northing.getText().toString());
                            UTM inputUTM = new UTM(_east, _north);

                            String grid = gz.getText().toString();

                            // SAD69 and Indian 1975 zones are written with a hemisphere letter, N
                            // or S, not a latitude band. For example, "23S" gives zone 23 in the
                            // southern hemisphere.
                            String latZone = grid.substring(grid.length() - 1).toUpperCase();
                            Log.e("UTM ZONE",latZone);
                            // The return leaves the dialog open so the user can fix the zone.
                            // Without it, setHemisphere would default any other letter to N.
                            if(!latZone.contains("S")&&!latZone.contains("N")) {

                                Toast ee = Toast.makeText(context, context.getResources().getText(R.string.calculation_problem), Toast.LENGTH_SHORT);
                                ee.setGravity(Gravity.CENTER, 0, 0);
                                ee.show();
                                return;
                            }
                            inputUTM.setZone(Integer.parseInt(grid.substring(0, grid.length() - 1)));

                            if (latZone.contains("S")) {inputUTM.setHemisphere("S");}
                            else {inputUTM.setHemisphere("N");}


                            // SAD69 - WGS84
                            if (sr==7) {

                                inputLocation = UTM_Functions.Utm2Dec(inputUTM, Datums.SAD_1969.getEllipsoid());
                                inputLocation = GeoFunctions.convertSAD69toWGS84(inputLocation.get_lat(), inputLocation.get_lon());
                                MapPadFunctions.addCursorLocation(context, new GeoPoint(inputLocation.get_lat(), inputLocation.get_lon()));
                            }
                            //WGS84
                            if (sr==12) {

                                inputLocation = UTM_Functions.Utm2Dec(inputUTM, Datums.WGS_1984.getEllipsoid());
                                MapPadFunctions.addCursorLocation(context, new GeoPoint(inputLocation.get_lat(), inputLocation.get_lon()));
                            }

                            //Indian 1975 -- Indian 1975 Thailand
                            if(sr==11){

                                inputLocation = UTM_Functions.Utm2Dec(inputUTM, Datums.Indian1975.getEllipsoid());
                                // Indian 1975 needs a Molodensky shift to WGS84. Adding the
                                // Utm2Dec result directly would misplace the point by the datum
                                // offset.
                                inputLocation = Transformations.molodenskyDatumTransformation(inputLocation, UTM_Indian1975_Thailand.datum.getEllipsoid(), UTM_Indian1975_Thailand.INDIAN_TO_WGS84, Datums.WGS_1984.getEllipsoid());
                                MapPadFunctions.addCursorLocation(context, new GeoPoint(inputLocation.get_lat(), inputLocation.get_lon()));
                            }

                            refreshList();
                            addPointDialog.dismiss();

                        } catch (Exception e) {
                            Toast ee=Toast.makeText(context,context.getResources().getText(R.string.calculation_problem),Toast.LENGTH_SHORT);
                            ee.setGravity(Gravity.CENTER, 0, 0);
                            ee.show();
                        }
                        break;
                    case 8:// Stereo 70

                        try {

                            double _E = Double.parseDouble(easting.getText().toString());
                            double _N = Double.parseDouble(northing.getText().toString());
                            EastingNorthing gridPoint = new EastingNorthing(_E, _N);
                            // The Stereo 70 grid is inverted on the EPSG_3844 ellipsoid using its
                            // origin, false easting/northing and scale factor. The result is still
                            // on Krassowsky 1940 and must be Helmert-shifted before it is stored.
                            LatLon output_Krassowsky1940=GeoFunctions.Stereographic_to_LatLon(gridPoint, EPSG_3844.datum.getEllipsoid(), EPSG_3844.projection.getLat0(), EPSG_3844.projection.getLon0(), EPSG_3844.projection.getFalseE(), EPSG_3844.projection.getFalseN(), EPSG_3844.projection.getScaleFactor());
                            LatLon output_WGS84=Transformations.helmertDatumTransformation(output_Krassowsky1940, Ellipsoides.Krassowsky1940, EPSG_3844.STEREO70_ROMANIA_TO_WGS84_7, Ellipsoides.WGS84);
                            MapPadFunctions.addCursorLocation(context,new GeoPoint(output_WGS84.get_lat(),output_WGS84.get_lon()));
                            refreshList();
                            addPointDialog.dismiss();

                        } catch (Exception e) {
                            Toast ee=Toast.makeText(context,context.getResources().getText(R.string.calculation_problem),Toast.LENGTH_SHORT);
                            ee.setGravity(Gravity.CENTER, 0, 0);
                            ee.show();
                        }
                        break;

                    case 9:// POLAND

                        try {

                            double _E = Double.parseDouble(easting.getText().toString());
                            double _N = Double.parseDouble(northing.getText().toString());
                            EastingNorthing gridPoint = new EastingNorthing(_E, _N);
                            // This result is used as WGS84 with no datum shift after the inverse
                            // projection.
                            LatLon output_WGS84=GeoFunctions.TM_EastinNorthingToLatLong(gridPoint, EPSG_2180.datum.getEllipsoid(), EPSG_2180.projection.getLat0(), EPSG_2180.projection.getLon0(), EPSG_2180.projection.getFalseE(), EPSG_2180.projection.getFalseN(), EPSG_2180.projection.getScaleFactor());
                            MapPadFunctions.addCursorLocation(context,new GeoPoint(output_WGS84.get_lat(),output_WGS84.get_lon()));
                            refreshList();
                            addPointDialog.dismiss();

                        } catch (Exception e) {
                            Toast ee=Toast.makeText(context,context.getResources().getText(R.string.calculation_problem),Toast.LENGTH_SHORT);
                            ee.setGravity(Gravity.CENTER, 0, 0);
                            ee.show();
                        }
                        break;

                    case 10:// GREECE EPSG:2100-->WGS84

                        try {

                            double _E = Double.parseDouble(easting.getText().toString());
                            double _N = Double.parseDouble(northing.getText().toString());
                            EastingNorthing gridPoint = new EastingNorthing(_E, _N);
                            // The inverse projection yields coordinates on the EPSG_2100
                            // ellipsoid. The geocentric shift then moves them to WGS84 before
                            // saving.
                            LatLon output_ETRS89=GeoFunctions.TM_EastinNorthingToLatLong(gridPoint, EPSG_2100.datum.getEllipsoid(), EPSG_2100.projection.getLat0(), EPSG_2100.projection.getLon0(), EPSG_2100.projection.getFalseE(), EPSG_2100.projection.getFalseN(), EPSG_2100.projection.getScaleFactor());
                            LatLon output_WGS84=Transformations.geocentricShift(output_ETRS89, EPSG_2100.datum.getEllipsoid(), EPSG_2100.GGRS87_TO_WGS84);
                            MapPadFunctions.addCursorLocation(context,new GeoPoint(output_WGS84.get_lat(),output_WGS84.get_lon()));
                            refreshList();
                            addPointDialog.dismiss();

                        } catch (Exception e) {
                            Toast ee=Toast.makeText(context,context.getResources().getText(R.string.calculation_problem),Toast.LENGTH_SHORT);
                            ee.setGravity(Gravity.CENTER, 0, 0);
                            ee.show();
                        }
                        break;
                }
            }
        });

        Button cancel = (Button)addPointDialog.findViewById(R.id.CancelButton_manual);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                addPointDialog.dismiss();
            }
        });

        addPointDialog.show();
        addPointDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_action_picture);
    }

    /**
     * Rebuilds the list from the database with the current query and sort order, then attaches a
     * new adapter.
     */
    public void refreshList(){
        super.onResume();
        adapter.clear();
        listView.invalidateViews();
        fill_the_list();
        adapter = new ExpandableListAdapter(WaypointsActivity.this, groups, children, mLastPosition);
        listView.setAdapter(adapter);

    }

    int PRESS_MODE=0;
    /**
     * Shared contextual mode for both waypoint and category selection. PRESS_MODE chooses which
     * menu items appear.
     */
    ActionMode.Callback modeCallBack = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            menu.clear();
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.context_menu, menu);
            MenuItem fullEdit=menu.findItem(R.id.full_edit);
            MenuItem deleteGalaryItem=menu.findItem(R.id.deleteItem);
            MenuItem changeCategory=menu.findItem(R.id.changeCategory);
            MenuItem share=menu.findItem(R.id.share);
            MenuItem gotomap=menu.findItem(R.id.gotomap);
            MenuItem deletecategory=menu.findItem(R.id.deleteCategory);

            // In category mode only change-category and delete-category are available. Waypoint
            // actions need selected_wpt, which is set only by a child click.
            if(PRESS_MODE==1) {
                fullEdit.setVisible(false);
                share.setVisible(false);
                changeCategory.setVisible(true);
                gotomap.setVisible(false);
                deleteGalaryItem.setVisible(false);
                deletecategory.setVisible(true);
                mode.setTitle(R.string.wpt_man_grouped_by);
                mode.setSubtitle(R.string.mode_category_title);
            }
            else{
                fullEdit.setVisible(true);
                share.setVisible(true);
                changeCategory.setVisible(false);
                gotomap.setVisible(true);
                deleteGalaryItem.setVisible(true);
                deletecategory.setVisible(false);
                mode.setTitle(R.string.waypoint_mode_tilte);
                mode.setSubtitle(selected_wpt.getName());
            }

            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.full_edit:
                    Intent i = new Intent();
                    Bundle extras = new Bundle();
                    // The editor receives only the waypoint oid and reloads the waypoint itself.
                    // Its result comes back in onActivityResult.
                    extras.putLong("wptoid", selected_wpt.getOid());
                    i.setClass(WaypointsActivity.this, EditWptActivity.class);
                    i.putExtra("WAYPOINTS_MANAGEMENT", extras);
                    startActivityForResult(i, EDIT_ACTIVITY);
                    break;

                case R.id.gotomap:
                    double lat=selected_wpt.getLatitudeE6();
                    double lon=selected_wpt.getLongitudeE6();
                    // The map reads these static fields once this screen finishes.
                    MapDescription.zoomToPoint=true;
                    // Coordinates are stored as integer microdegrees. For example, 51500000 / 1E6
                    // = 51.5°.
                    MapDescription.pointToZoomTo=new LatLng(lat/1E6,lon/1E6);
                    finish();
                    break;

                case R.id.changeCategory:
                    DialogFragment cats = new CategoriesDialog();
                    Bundle newargs = new Bundle();
                    // The dialog receives the category id taken from the long-pressed group row.
                    newargs.putInt("CurrentCat",mSelectedRow);
                    cats.setArguments(newargs);
                    cats.show(getFragmentManager(), "selectcat");
                    break;

                case R.id.share:
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);

                    // The waypoint is read again from the database so the shared text reflects any
                    // edits made since the list was loaded.
                    Waypoint modifiedWpt=MapPadFunctions.getWaypointById(context,selected_wpt.getOid());

                    sendIntent.setType("text/plain");
                    String shareBody="";
                    shareBody+=getResources().getString(R.string.waypointlabel)+": "+System.getProperty("line.separator");
                    shareBody+=System.getProperty("line.separator")+getResources().getString(R.string.name)+": "+
                            modifiedWpt.getName();
                    shareBody+=System.getProperty("line.separator")+getResources().getString(R.string.description)+": "+
                            modifiedWpt.getDescription();
                    shareBody+=System.getProperty("line.separator")+getResources().getString(R.string.coordinatelabel)+" (latitude,longitude): "+
                            Double.toString(modifiedWpt.getLatitudeE6()/1E6)+", "+Double.toString(modifiedWpt.getLongitudeE6()/1E6);
                    // Altitude is shared only when it is greater than 0, so 0 and negative values
                    // are left out.
                    if(modifiedWpt.getAltitude()>0){
                        shareBody+=System.getProperty("line.separator")+getResources().getString(R.string.altitudeLabel)+": "
                                +Integer.toString(modifiedWpt.getAltitude());
                    }
                    shareBody+=System.getProperty("line.separator")+getResources().getString(R.string.date)+": "
                            +modifiedWpt.getTimeStamp();

                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,"MapPad - "+getResources().getString(R.string.waypointlabel));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_waypoint_label)));
                    break;

                case R.id.deleteItem:
                    DialogInterface.OnClickListener manageItemDialogListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){

                                case DialogInterface.BUTTON_POSITIVE:
                                    String selection = "_id="+ Long.toString(selected_wpt.getOid());
                                    // CURRENT_ACTION is set before the delete, for the map screen
                                    // to act on.
                                    MapPadActivity.CURRENT_ACTION = 2;
                                    getContentResolver().delete(DbProvider.WAYPOINTS_URI, selection, null);
                                    // Reloaded, so a favourite also leaves the Favourites group.
                                    refreshList();

                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:

                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder manageItemBuilder = new AlertDialog.Builder(WaypointsActivity.this);
                    manageItemBuilder.setIcon(R.drawable.edit_dismiss).setTitle(R.string.deleteWaypoint)
                            .setMessage(R.string.delete_confirmation).setPositiveButton(R.string.yes, manageItemDialogListener)
                            .setNegativeButton(R.string.no, null).show();

                    break;

                case R.id.deleteCategory:
                    DialogInterface.OnClickListener manageCatDialogListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){

                                case DialogInterface.BUTTON_POSITIVE:
                                    // Deletes every waypoint whose Category matches the selected
                                    // id. The category row itself is not deleted here.
                                    String selection = "Category="+ Integer.toString(mSelectedRow);
                                    MapPadActivity.CURRENT_ACTION = 2;
                                    getContentResolver().delete(DbProvider.WAYPOINTS_URI, selection, null);
                                    // Reloaded, so its favourites also leave the Favourites group.
                                    refreshList();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:

                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder manageCatBuilder = new AlertDialog.Builder(WaypointsActivity.this);
                    manageCatBuilder.setIcon(R.drawable.edit_dismiss).setTitle(R.string.deleteWaypoint).setMessage(R.string.delete_confirmation)
                            .setPositiveButton(R.string.yes, manageCatDialogListener)
                            .setNegativeButton(R.string.no, null).show();
                    break;

                default:
                    return false;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };

}
