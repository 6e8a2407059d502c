/*
 * The map screen builds its toolbar, menus and drawer in onCreate. Once onMapReady supplies the
 * Google map, it draws waypoints, tile and WFS overlays and the current measurement on it. One
 * MapDescription holds the measuring state: measurement, type, method, units, GPS fix, follow and
 * recording flags. The package's listeners and LoadMeasurementTask change that state and call back
 * in through addGeoPoint, continueMeasurement and saveMeasurementSketch. Other screens make
 * requests through static fields such as CURRENT_ACTION and OFFLINEMAPS, which onResume acts on
 * once and then resets. GPS fixes arrive between onResume and onPause; they move the camera while
 * following and add vertices while recording.
 */
package com.pellelio.mappad;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.AboutActivity;
import com.pellelio.mappadpro.AppRater;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.Settings_Activity;
import com.pellelio.mappadpro.billing.ExtensionsInfo;
import com.pellelio.mappadpro.billing.InAppHelper;
import com.pellelio.mappadpro.billing.fragments.BillingDialogFragment;
import com.pellelio.mappadpro.geo.GeoTypes;
import com.pellelio.mappadpro.geo.MapDescription;
import com.pellelio.appsutils.geo.tileproviders.GoogleTileProviderFactory2;
import com.pellelio.appsutils.geo.tileproviders.ServiceDefinition;
import com.pellelio.appsutils.geo.wfs.WFSLayerInfo;
import com.pellelio.appsutils.geo.wfs.WFSLayersLoader;
import com.pellelio.mappadpro.googleoverlays.ManageOfflineMapsActivity;
import com.pellelio.mappadpro.googleoverlays.ManageOnlineServicesActivity;
import com.pellelio.mappadpro.googleoverlays.OfflineMap;
import com.pellelio.mappadpro.googleoverlays.OverlaysDBFunctions;
import com.pellelio.mappadpro.googleoverlays.wfs.WFSListFragmentDrag;
import com.pellelio.mappadpro.geo.Measurement;
import com.pellelio.mappadpro.geo.Track;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.iconcontextmenu.IconContextMenu;
import com.pellelio.mappadpro.listeners.LayersListener;
import com.pellelio.mappadpro.manage.LoadMeasureTabs;
import com.pellelio.mappadpro.pm.ProjectManagementActivity;
import com.pellelio.mappadpro.utilities.Constants;
import com.pellelio.mappadpro.utilities.GoogleMarker;
import com.pellelio.mappadpro.utilities.MapPadFunctions;
import com.pellelio.mappadpro.utilities.NavDrawerAdapter;
import com.pellelio.mappadpro.utilities.NavDrawerItem;
import com.pellelio.mappadpro.utilities.NavMenuItem;
import com.pellelio.mappadpro.utilities.imports.ImportFilesActivity;
import com.pellelio.simplegeotools.Conversions.GeoFunctions;
import com.pellelio.simplegeotools.Utils.Units;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * The map screen and the app's start: measuring, waypoints on the map, address search, GPS
 * following and track recording. Its listeners and tasks are separate classes in this package.
 */
public class MapPadActivity extends AppCompatActivity
        implements BillingDialogFragment.ConfirmCallerBillingDialog, InAppHelper.PurchaseCaller, OnMapReadyCallback, LocationListener {

    /** What the map does when it comes back: 2 reload, 14 zoom to MBTILES_BOUNDS (1, LAST_ADDED_FEATURE_ID saved: its marker is drawn when stored). */
    public static int CURRENT_ACTION = 0;
    public static int LAST_ADDED_FEATURE_ID = -1;
    /**
     * Used only when CURRENT_ACTION is 14. If it is still null then, onResume does not move the
     * camera.
     */
    public static LatLngBounds MBTILES_BOUNDS = null;
    /**
     * When it is 1, onResume redraws all overlays and then sets it back to 0; any other value does
     * nothing unless overlaysChanged is set.
     */
    public static int OFFLINEMAPS = 0;
    /**
     * Filled in onCreate from the package manager. It stays empty if the lookup fails.
     */
    public static String MAP_PAD_VERSION = "";

    /**
     * onActivityResult starts LoadMeasurementTask only for this code combined with RESULT_OK.
     */
    static final int LOAD_MEASUREMENT_REQUEST = 106;
    /**
     * onActivityResult never tests this code; it reacts to the drawer screens only through the
     * result codes they return.
     */
    static final int NAV_DRAWER_REQUEST = 107;
    /**
     * Only passed to requestPermissions. onRequestPermissionsResult ignores the code and retries
     * the location updates for any answer.
     */
    static final int PERMISSIONS_REQUEST = 108;

    final String TAG = "MapPadActivity";
    /**
     * Set to this activity in onCreate; the listeners and LoadMeasurementTask use it wherever a
     * Context is needed.
     */
    Context context;
    /**
     * Created in onCreate before any listener that reads it. It is then shared by the listeners,
     * LoadMeasurementTask and the methods below.
     */
    MapDescription mapDesc;
    /**
     * Null until onMapReady. Several methods use it without a null check, so they rely on being
     * called only after the map is ready.
     */
    GoogleMap googleMap;
    /**
     * Keyed by the Google marker id, so a tapped marker can be traced back to its waypoint oid.
     */
    HashMap<String, GoogleMarker> googleMarkers = new HashMap<String, GoogleMarker>();
    /**
     * The toolbar's remove-vertex entry. selectVertex shows it, and setMeasureToolbar and
     * resetVertexIcon hide it.
     */
    MenuItem removeVertexItem;
    /**
     * The measurement's last vertex, refreshed by every redrawMeasurement; it is null when there
     * are no vertices.
     */
    Waypoint lastMeasurementPoint;
    /**
     * The map-cursor ruler line. drawRuler replaces it and disable_measure removes it from the
     * map.
     */
    Polyline rulerPolyLine;
    /**
     * The last base map type chosen through setMapById.
     */
    int baseMapType = GoogleMap.MAP_TYPE_NORMAL;
    Constants.MapViewerType mapViewerType = Constants.MapViewerType.GOOGLE;
    IconContextMenu measure_context;
    IconContextMenu manage_context;
    IconContextMenu unit_context;
    IconContextMenu method_context;
    View splash;
    Handler handler = new Handler();
    Handler handlero = new Handler();

    private Toolbar measurementToolbar;
    private Polyline measurementLine;
    /**
     * After a redraw with points, either this or measurementLine is set, never both; with no
     * points both are null.
     */
    private Polygon measurementPolygon;
    /**
     * Filled in vertex order, so indexOf on a tapped marker gives that vertex's index.
     */
    private final List<Marker> vertexMarkers = new ArrayList<Marker>();
    /**
     * Stays null in the PRO build, where onCreate sets up no ads.
     */
    private InterstitialAd interstitialAd;
    private Timer adTimer;
    /**
     * Holds every overlay that addTileOverlay added, so reloadOverlays can remove them all before
     * drawing again.
     */
    private ArrayList<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
    /**
     * Created by the first refreshWFSLayers, after the map exists, and reused on later calls.
     */
    private WFSLayersLoader wfsLoader;
    /**
     * Set by onActivityResult when a service list reports a change; onResume uses it once and
     * clears it.
     */
    private boolean overlaysChanged = false;
    private InAppHelper inapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        try {
            // The versionName of this package. If the lookup fails, only the stack trace is
            // printed and the previous value stays.
            MAP_PAD_VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_map);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The description and its measurement must exist before the listeners below are attached,
        // because they all read them.
        mapDesc = new MapDescription();
        mapDesc.setMeasurement(new Measurement());
        // Method and type default to 0 when nothing is stored. A stored value that is not a number
        // throws NumberFormatException here.
        mapDesc.setMeasurementMethod(Integer.parseInt(PreferencesUtils.getString(this, R.string.pref_default_measurement_method, "0")));
        mapDesc.setMeasurementType(Integer.parseInt(PreferencesUtils.getString(this, R.string.pref_measurement_type, "0")));

        measurementToolbar = (Toolbar) findViewById(R.id.measurementToolbar);
        measurementToolbar.inflateMenu(R.menu.measurement_toolbar);
        // Kept in a field so the selection code can show or hide it without looking it up again.
        removeVertexItem = measurementToolbar.getMenu().findItem(R.id.mset_backVertex);
        measurementToolbar.setOnMenuItemClickListener(new MeasurementToolbarListener(this));

        Spinner mapTypeSpinner = (Spinner) findViewById(R.id.mapTypeSpinner);
        mapTypeSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.base_maps, android.R.layout.simple_spinner_dropdown_item));
        mapTypeSpinner.setOnItemSelectedListener(new BaseMapSpinnerListener(this));

        findViewById(R.id.btnCloseTip).setOnClickListener(new CloseTipListener(this));
        findViewById(R.id.btnGPS).setOnClickListener(new GpsButtonListener(this));
        View measureButton = findViewById(R.id.btnMeasure);
        measureButton.setOnClickListener(new MeasureButtonListener(this));
        measureButton.setOnLongClickListener(new MeasureMenuLongClickListener(this));
        findViewById(R.id.btnRecord).setOnClickListener(new RecordButtonListener(this));
        // These three buttons only show menus. The menu fields stay null until buildContextMenus
        // below runs, and that happens before any click can arrive.
        findViewById(R.id.btnManage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manage_context.show();
            }
        });
        findViewById(R.id.btnMethod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method_context.show();
            }
        });
        findViewById(R.id.btnUnits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unit_context.show();
            }
        });
        buildContextMenus();
        buildNavDrawer();

        AppRater.app_launched(this);
        splash = findViewById(R.id.splash);
        handler.postDelayed(new SplashRemover(this), 2000);

        // Callbacks on the singleton LayersListener. Zooming to a layer animates the camera to its
        // bounds with 50 px padding, and a layer change redraws every overlay.
        LayersListener.getInstance().setOnZoomToLayerExtent(new LayersListener.OnZoomToLayerExtent() {
            @Override
            public void zoomToLayerExtent(LatLngBounds bounds) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            }
        });
        LayersListener.getInstance().setOnLayerChangedListener(new LayersListener.OnLayerChanged() {
            @Override
            public void layerChanged() {
                reloadOverlays();
            }
        });

        // the upgrade dialogs' OK buys PRO through the billing helper, as on the categories screen
        inapp = new InAppHelper(this);
        inapp.setAk(ExtensionsInfo.AK);
        inapp.init();
        // Ads exist only in the free build. An interstitial loads now, and the Timer runs
        // ShowAdTask first after Constants.MILISECONDS_5_MIN and then at that period, on the
        // Timer's own thread.
        if (!ExtensionsInfo.IS_MAPPADPRO) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
            interstitialAd.setAdListener(new AdReloadListener(this));
            requestNewInterstitial();
            adTimer = new Timer();
            adTimer.schedule(new ShowAdTask(this), Constants.MILISECONDS_5_MIN, Constants.MILISECONDS_5_MIN);
        }

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        // the GPS fix needs the location permission, the app's folders (Mappad/...) the storage permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together if either one is missing. Location updates
            // start either in onResume or after the answer arrives.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // The map listeners are attached here because the map does not exist before this callback.
        googleMap.setOnCameraChangeListener(new CameraChangeListener(this));
        googleMap.setOnMapClickListener(new MapTapListener(this));
        googleMap.setOnInfoWindowClickListener(new WaypointInfoWindowListener(this));
        // selectVertex returns true for a vertex marker, which suppresses the default marker
        // handling. Any other marker returns false and shows its info window as usual.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return selectVertex(marker);
            }
        });
        // saveLastPosition stores this as "lat,lon,zoom", so "48.85,2.35,12.0" moves to that point
        // at zoom 12. An empty preference leaves the default camera.
        String lastPosition = PreferencesUtils.getString(this, R.string.pref_last_position, "");
        if (lastPosition.length() > 0) {
            String[] parts = lastPosition.split(",");
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])), Float.parseFloat(parts[2])));
        }
        // Waypoints and overlays are drawn here once. After that, onResume redraws them only when
        // another screen asks for it.
        loadWaypointMarkers();
        reloadOverlays();
    }

    /**
     * Draws anew the selected MapBox map (z-index 1, with the MapBox token), the visible offline
     * maps in their list order (first on top, z-index 10 and up), the selected WMS or XYZ service
     * (z-index 100) and the visible WFS layers; a stored alpha (0..255) becomes a transparency.
     */
    private void reloadOverlays() {
        // All earlier overlays are removed first, so a reload never stacks duplicates.
        for (TileOverlay overlay : tileOverlays) {
            overlay.remove();
        }
        tileOverlays.clear();
        String token = PreferencesUtils.getString(this, R.string.MAPBOX_AUTHORIZATION_TOKEN, "");
        // Without a stored token, no MapBox overlay is added at all.
        if (token.length() > 0) {
            for (int id : getSelectedServiceIds(GeoTypes.MAPBOX_SERVICE)) {
                ServiceDefinition sd = MapPadFunctions.getServiceDefinition(this, GeoTypes.MAPBOX_SERVICE, id);
                sd.setSecurityKey(token);
                addTileOverlay(sd, 1);
            }
        }
        ArrayList<OfflineMap> offline = MapPadFunctions.getSavedOfflineMaps(this);
        for (int i = 0; i < offline.size(); i++) {
            OfflineMap m = offline.get(i);
            // Hidden maps are skipped, and so are maps whose file no longer exists.
            if (m.isVisible() && new File(m.getPath()).isFile()) {
                // With three saved maps, i=0 gets z-index 13, i=1 gets 12 and i=2 gets 11. Earlier
                // maps therefore sit on top, between the MapBox layer at 1 and the services at
                // 100.
                addTileOverlay(new ServiceDefinition(GeoTypes.MBTILES, m.getName(), m.getPath(), "", m.getTransparency()), 10 + offline.size() - i);
            }
        }
        // WMS and XYZ services share z-index 100, which stays above every offline map as long as
        // fewer than 90 maps are saved.
        for (int type : new int[]{GeoTypes.WMS_SERVICE, GeoTypes.XYZ_SERVICE}) {
            for (int id : getSelectedServiceIds(type)) {
                addTileOverlay(MapPadFunctions.getServiceDefinition(this, type, id), 100);
            }
        }
        refreshWFSLayers();
    }

    /**
     * Returns the _id values of the rows in that service type's table whose Selected column is 1.
     * It returns an empty list when the query gives no cursor.
     */
    private ArrayList<Integer> getSelectedServiceIds(int type) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        Cursor c = getContentResolver().query(MapPadFunctions.getServiceUri(type), new String[]{"_id"}, "Selected=1", null, null);
        if (c != null) {
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
            c.close();
        }
        return ids;
    }

    /**
     * Adds nothing when the definition is null or the factory gives no provider. The stored alpha
     * becomes a transparency: 255 gives 0 (opaque), 128 gives about 0.5, and 0 gives 1
     * (invisible).
     */
    private void addTileOverlay(ServiceDefinition sd, int zIndex) {
        TileProvider provider = sd == null ? null : new GoogleTileProviderFactory2(this, sd).getTileProvider();
        if (provider != null) {
            tileOverlays.add(googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider)
                    .zIndex(zIndex).transparency(1f - sd.getTransparency() / 255f)));
        }
    }

    /**
     * Loads the visible WFS layers whose minimum zoom level the map's zoom reaches, for the part of
     * the map on screen (also when the camera stops); the layers drawn before are replaced.
     */
    void refreshWFSLayers() {
        // A layer is kept when it is visible and its minimum zoom is at most the camera zoom. For
        // example, a layer with minimum 12 is left out at zoom 11.5 and included at 12.
        ArrayList<WFSLayerInfo> layers = new ArrayList<WFSLayerInfo>();
        Cursor c = OverlaysDBFunctions.getAllWFSRecords(this);
        if (c != null) {
            while (c.moveToNext()) {
                if (c.getInt(c.getColumnIndex("Visible")) == 1
                        && c.getInt(c.getColumnIndex("MinZoomLevel")) <= googleMap.getCameraPosition().zoom) {
                    layers.add(WFSListFragmentDrag.getWFSLayerInfoFromCursor(c));
                }
            }
            c.close();
        }
        // The loader needs the map, so it is created here on first use rather than in onCreate.
        if (wfsLoader == null) {
            wfsLoader = new WFSLayersLoader(this, googleMap);
        }
        wfsLoader.refreshWFSLayers(layers, googleMap.getProjection().getVisibleRegion().latLngBounds);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // the manifest's searchable meta-data: the recent searches of QuerySuggestions are offered
        searchView.setSearchableInfo(((SearchManager) getSystemService(SEARCH_SERVICE)).getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new AddressSearchListener(this));
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // points stored on the map go to the default project chosen on the projects screen
        mapDesc.setDefaultProjectId(PreferencesUtils.getInt(this, R.string.key_default_project, 0));
        // Units are read again on every resume, so changes made in the settings show at once;
        // loadUnits also redraws the measurement.
        loadUnits();
        // Registered again on each resume because onPause removes the updates.
        requestLocationUpdates();
        // Everything below needs the map. If the map is not ready yet, onMapReady draws the
        // waypoints and overlays itself.
        if (googleMap == null) {
            return;
        }
        // A one-shot request from another screen. It is reset to 0 whichever branch ran, and a 14
        // with no bounds moves nothing.
        if (CURRENT_ACTION == 2) {
            loadWaypointMarkers();
        } else if (CURRENT_ACTION == 14 && MBTILES_BOUNDS != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(MBTILES_BOUNDS, 50));
        }
        CURRENT_ACTION = 0;
        // Overlays are redrawn once even when both triggers are set, and both triggers are cleared
        // afterwards.
        if (OFFLINEMAPS == 1 || overlaysChanged) {
            reloadOverlays();
        }
        OFFLINEMAPS = 0;
        overlaysChanged = false;
        // Following is stopped before the jump, so the next fix does not pull the camera away.
        // Only the flag is cleared; pointToZoomTo keeps its value.
        if (MapDescription.zoomToPoint && MapDescription.pointToZoomTo != null) {
            setCenterOnGPSstatus(false, false);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MapDescription.pointToZoomTo, 17));
            MapDescription.zoomToPoint = false;
        }
    }

    @Override
    protected void onPause() {
        // Fixes stop while the screen is hidden, so a running recording gets no vertices in the
        // background.
        super.onPause();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    protected void onDestroy() {
        // The ad timer exists only in the free build. Cancelling it stops further ShowAdTask runs
        // once the activity is gone.
        if (adTimer != null) {
            adTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly. Only OK closes it, after the camera position has
        // been saved; the negative button just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_question)
                .setPositiveButton(android.R.string.ok, new ExitConfirmListener(this))
                .setNegativeButton(R.string.dialog_no, null)
                .show();
    }

    /** A measurement chosen in LoadMeasureTabs is loaded and measured on. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The billing helper gets the result first. When it handles the result, nothing else runs.
        if (inapp.getHelper().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == LOAD_MEASUREMENT_REQUEST && resultCode == RESULT_OK) {
            LoadMeasurementTask task = new LoadMeasurementTask(this);
            task.applicationContext = this;
            // A missing extra gives -1, which the task then parses as the id.
            task.measurementId = Long.toString(data.getLongExtra(LoadMeasureTabs.MEASUREMENT_ID, -1));
            // This command must match the string that doInBackground tests, otherwise the task
            // loads nothing.
            task.execute("mappad:\\upload_measure");
        }
        // the service lists report a deleted service (1003) or another chosen map (10021)
        if (resultCode == 1003 || resultCode == 10021) {
            overlaysChanged = true;
        }
    }

    @Override
    public void onBillingConfirmDone(int confirmID, int result) {
        inapp.onBillingConfirmDone(confirmID, result);
    }

    @Override
    public void onPurchasesQueried() {
    }

    /* ---------------- GPS ---------------- */

    /** GPS fixes, once the location permission is granted. */
    private void requestLocationUpdates() {
        // Uses the GPS provider only, with the minimum time and distance taken from mapDesc.
        // Without fine location permission nothing is registered and no fix ever arrives.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, mapDesc.getMinTime(), mapDesc.getMinDistance(), this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Registration is retried after any answer; it succeeds only if location permission was
        // granted.
        requestLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is stored first, so setCenterOnGPSstatus and addMeasurementPoint read this fix.
        mapDesc.setCurrentLocation(location);
        // While following, each fix moves the camera and updates the coordinate text. Otherwise
        // only the stored fix changes.
        if (mapDesc.isCenterOnGPS() && googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            displayLocationInfo(location.getLatitude(), location.getLongitude());
        }
        // While recording, every fix becomes a vertex. addMeasurementPoint reads the fix stored
        // just above, so its no-fix exception cannot occur here.
        if (mapDesc.isRecording()) {
            addMeasurementPoint();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Stores the follow flag and mirrors it in the GPS button's selected state. With moveToFix it
     * animates to the last fix, but only when a fix exists and the map is ready.
     */
    void setCenterOnGPSstatus(boolean on, boolean moveToFix) {
        mapDesc.setCenterOnGPS(on);
        findViewById(R.id.btnGPS).setSelected(on);
        Location location = mapDesc.getCurrentLocation();
        if (moveToFix && location != null && googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    /**
     * Always six decimals with a dot, whatever the device locale: 48.8566 and 2.3522 show as
     * "48.856600, 2.352200".
     */
    void displayLocationInfo(double lat, double lng) {
        ((TextView) findViewById(R.id.locationInfo)).setText(String.format(Locale.US, "%.6f, %.6f", lat, lng));
    }

    /* ---------------- map and waypoints ---------------- */

    void setMapById(int id) {
        // Spinner position to map type: 0 normal, 1 satellite, 2 terrain, 3 hybrid, 4 none. Any
        // other id throws ArrayIndexOutOfBoundsException.
        baseMapType = new int[]{GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN,
                GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NONE}[id];
        if (googleMap != null) {
            googleMap.setMapType(baseMapType);
        }
    }

    /**
     * Draws one waypoint with the given icon, turning microdegrees into degrees (48856600 becomes
     * 48.8566). It records the marker under its id with the waypoint oid cast to int, and needs
     * the map to be ready.
     */
    void AddMarkerToMap(Waypoint waypoint, Bitmap marker) {
        Marker googleMarker = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(waypoint.getLatitudeE6() / 1E6, waypoint.getLongitudeE6() / 1E6))
                .title(waypoint.getName())
                .snippet(waypoint.getDescription())
                .icon(BitmapDescriptorFactory.fromBitmap(marker)));
        googleMarkers.put(googleMarker.getId(), new GoogleMarker(googleMarker, (int) waypoint.getOid()));
    }

    /** Draws the waypoints of every category shown on the map (active), each with its category's marker. */
    private void loadWaypointMarkers() {
        // Old markers are removed and the map is cleared first, so a repeated call redraws without
        // duplicates.
        for (GoogleMarker marker : googleMarkers.values()) {
            marker.getMarker().remove();
        }
        googleMarkers.clear();
        Cursor categories = MapPadFunctions.getCategoriesCursor(this);
        while (categories.moveToNext()) {
            // Column 3 is read as the category's on-map flag; 0 skips the whole category.
            if (categories.getInt(3) == 0) {
                continue;
            }
            int catId = categories.getInt(0);
            // One bitmap per category, shared by all of its waypoints.
            Bitmap marker = MapPadFunctions.getCategoryById(this, catId, true).getMarker();
            for (Waypoint waypoint : MapPadFunctions.getGeoWayPointsByCatId(this, catId, null)) {
                AddMarkerToMap(waypoint, marker);
            }
        }
        // Closed here, after the loop has read every category.
        categories.close();
    }

    void saveLastPosition() {
        // Nothing is stored before the map exists. Double.toString always writes a dot decimal, so
        // onMapReady's comma split works in any locale.
        if (googleMap != null) {
            LatLng target = googleMap.getCameraPosition().target;
            PreferencesUtils.setString(this, R.string.pref_last_position,
                    target.latitude + "," + target.longitude + "," + googleMap.getCameraPosition().zoom);
        }
    }

    void removeSplashScreen() {
        splash.setVisibility(View.GONE);
    }

    /* ---------------- search ---------------- */

    /**
     * Moves the map to the first place of the geocoder's JSON answer (an array of places with
     * "lat" and "lon"). Returns null when there is no answer or no place.
     */
    LatLng parseAddressSearchJSONResponse(String json) {
        try {
            JSONArray places = new JSONArray(json);
            if (places.length() == 0) {
                return null;
            }
            JSONObject place = places.getJSONObject(0);
            LatLng found = new LatLng(place.getDouble("lat"), place.getDouble("lon"));
            // Every found place is shown at zoom 15.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(found, 15));
            return found;
        } catch (Exception e) {
            return null;
        }
    }

    /* ---------------- ads (free version) ---------------- */

    void requestNewInterstitial() {
        // Only meaningful in the free build, since interstitialAd is null in PRO.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    void showAdd() {
        // Shows nothing if the ad has not finished loading, and no retry is made here.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /* ---------------- measuring ---------------- */

    private void buildContextMenus() {
        // Menus are built in code with MenuBuilder. The ids are what each listener switches on,
        // and id 107 (saved measurements) appears in both this menu and the manage menu.
        Menu measure = new MenuBuilder(this);
        measure.add(0, 103, 0, R.string.measure_area).setIcon(icon(FontAwesomeIcons.fa_square_o));
        measure.add(0, 104, 0, R.string.measure_line).setIcon(icon(FontAwesomeIcons.fa_road));
        measure.add(0, 105, 0, R.string.measure_stop).setIcon(icon(FontAwesomeIcons.fa_stop));
        measure.add(0, 107, 0, R.string.saved_measurements).setIcon(icon(FontAwesomeIcons.fa_folder_open));
        measure_context = new IconContextMenu(this, measure, R.string.measure_menu);
        measure_context.setOnIconContextItemSelectedListener(new MeasureMenuListener(this));

        Menu manage = new MenuBuilder(this);
        manage.add(0, 107, 0, R.string.saved_measurements).setIcon(icon(FontAwesomeIcons.fa_folder_open));
        manage.add(0, 108, 0, R.string.manage_categories).setIcon(icon(FontAwesomeIcons.fa_tags));
        manage.add(0, 109, 0, R.string.manage_waypoints).setIcon(icon(FontAwesomeIcons.fa_map_marker));
        manage.add(0, 110, 0, R.string.manage_files).setIcon(icon(FontAwesomeIcons.fa_file));
        manage_context = new IconContextMenu(this, manage, R.string.manage_menu);
        manage_context.setOnIconContextItemSelectedListener(new ManageMenuListener(this));

        Menu units = new MenuBuilder(this);
        units.add(0, 0, 0, R.string.units_metric);
        units.add(0, 1, 0, R.string.units_imperial);
        unit_context = new IconContextMenu(this, units, R.string.units_menu);
        unit_context.setOnIconContextItemSelectedListener(new UnitsMenuListener(this));

        Menu methods = new MenuBuilder(this);
        // The method ids follow the numbering that check_measurement_method tests: 0 tap, 1 GPS, 2
        // cursor.
        methods.add(0, 0, 0, R.string.method_tap).setIcon(icon(FontAwesomeIcons.fa_hand_pointer_o));
        methods.add(0, 1, 0, R.string.method_gps).setIcon(icon(FontAwesomeIcons.fa_location_arrow));
        methods.add(0, 2, 0, R.string.method_cursor).setIcon(icon(FontAwesomeIcons.fa_crosshairs));
        method_context = new IconContextMenu(this, methods, R.string.method_menu);
        method_context.setOnIconContextItemSelectedListener(new MethodMenuListener(this));
    }

    /** The drawer's entries, each opening its screen. */
    private void buildNavDrawer() {
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(new IconDrawable(this, FontAwesomeIcons.fa_bars).colorRes(R.color.white).actionBarSize());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        NavDrawerItem[] items = {
                new NavMenuItem(0, getString(R.string.nav_projects), R.drawable.ic_nav_projects),
                new NavMenuItem(1, getString(R.string.nav_services), R.drawable.ic_nav_services),
                new NavMenuItem(2, getString(R.string.nav_offline), R.drawable.ic_nav_offline),
                new NavMenuItem(3, getString(R.string.nav_import), R.drawable.ic_nav_import),
                new NavMenuItem(4, getString(R.string.nav_settings), R.drawable.ic_nav_settings),
                new NavMenuItem(5, getString(R.string.nav_about), R.drawable.ic_nav_about)};
        // Indexed by the clicked list position, so it must stay in the same order as items:
        // position 3 opens the import screen.
        final Class<?>[] screens = {ProjectManagementActivity.class, ManageOnlineServicesActivity.class,
                ManageOfflineMapsActivity.class, ImportFilesActivity.class, Settings_Activity.class, AboutActivity.class};
        ListView list = (ListView) findViewById(R.id.left_drawer);
        list.setAdapter(new NavDrawerAdapter(this, R.layout.navdrawer_item, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawer.closeDrawers();
                // Started for a result, so result codes such as 1003 from these screens reach
                // onActivityResult.
                startActivityForResult(new Intent(MapPadActivity.this, screens[position]), NAV_DRAWER_REQUEST);
            }
        });
    }

    private IconDrawable icon(FontAwesomeIcons icon) {
        return new IconDrawable(this, icon).actionBarSize();
    }

    void enable_measure() {
        // Starts a fresh measurement of the current type and clears the static saved flag, so the
        // new measurement counts as unsaved until stored.
        mapDesc.setMeasurementOperation(true);
        Measurement measurement = new Measurement();
        measurement.setMeasurementType(mapDesc.getMeasurementType());
        mapDesc.setMeasurement(measurement);
        MapDescription.isSaved = false;
        // The tip is shown unless that preference was turned off; the default is true.
        if (PreferencesUtils.getBoolean(this, R.string.isMeasureInfoDisplayed, true)) {
            findViewById(R.id.tipLayout).setVisibility(View.VISIBLE);
        }
        continueMeasurement();
    }

    void disable_measure() {
        // Replacing the measurement with an empty one and redrawing removes the drawn shape and
        // vertex markers. The ruler is then removed, and map taps go back to MapTapListener.
        mapDesc.setMeasurementOperation(false);
        mapDesc.setMeasurement(new Measurement());
        redrawMeasurement();
        if (rulerPolyLine != null) {
            rulerPolyLine.remove();
        }
        setMeasureToolbar(false);
        findViewById(R.id.measureInfo).setVisibility(View.GONE);
        googleMap.setOnMapClickListener(new MapTapListener(this));
    }

    /** Measurement mode with the measurement that mapDesc holds (new or loaded). */
    void continueMeasurement() {
        // Also called by LoadMeasurementTask after a load. Unlike enable_measure, it keeps the
        // measurement and the saved flag as they are.
        mapDesc.setMeasurementOperation(true);
        setMeasureToolbar(true);
        check_measurement_method(mapDesc.getMeasurementMethod());
        redrawMeasurement();
    }

    private void setMeasureToolbar(boolean measuring) {
        Menu menu = measurementToolbar.getMenu();
        menu.findItem(R.id.mset_backPoint).setVisible(measuring);
        menu.findItem(R.id.mset_save).setVisible(measuring);
        // The remove-vertex entry always starts hidden here; only selectVertex shows it.
        removeVertexItem.setVisible(false);
    }

    /** Reflects the measurement method: only "tap on the map" adds vertices by tapping; "map cursor" draws the ruler. */
    void check_measurement_method(int method) {
        if (method == 0) {
            googleMap.setOnMapClickListener(new MeasureTapListener(this));
        } else {
            googleMap.setOnMapClickListener(new MapTapListener(this));
        }
        // The ruler flag is true only for method 2. Method 1 (GPS) gets the plain tap listener and
        // no ruler.
        mapDesc.setRulerOn(method == 2);
    }

    void addGeoPoint(Waypoint waypoint, int index) {
        Measurement measurement = mapDesc.getMeasurement();
        // -1 appends the point; any other value inserts it at that index through AddPointAtIndex.
        if (index == -1) {
            measurement.AddPoint(waypoint);
        } else {
            measurement.AddPointAtIndex(waypoint, index);
        }
        redrawMeasurement();
    }

    void addGeoPoints(ArrayList<Waypoint> points) {
        // The given list replaces all of the measurement's points.
        mapDesc.getMeasurement().setMeasurementPoints(points);
        redrawMeasurement();
    }

    /** Adds the GPS fix as a vertex; throws when there is no fix yet. */
    void addMeasurementPoint() {
        Location location = mapDesc.getCurrentLocation();
        if (location == null) {
            throw new IllegalStateException("no GPS position");
        }
        Waypoint waypoint = new Waypoint(location);
        // The timestamp comes from the fix's own time, not from the clock, formatted with
        // Locale.UK.
        waypoint.setTimeStamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date(location.getTime())));
        addGeoPoint(waypoint, -1);
    }

    void removeMeasurementPoint(int index) {
        mapDesc.getMeasurement().RemoveVertex(index);
        // Removing a vertex also clears the selection, hides the toolbar entry and redraws.
        resetVertexIcon();
    }

    void resetVertexIcon() {
        // -1 means no vertex is selected, so the redraw gives no marker the selected color.
        mapDesc.getMeasurement().setSelectedVertexId(-1);
        removeVertexItem.setVisible(false);
        redrawMeasurement();
    }

    private boolean selectVertex(Marker marker) {
        int index = vertexMarkers.indexOf(marker);
        // Markers that are not vertices, such as waypoints, return false and are left to the map's
        // default handling.
        if (index < 0) {
            return false;
        }
        // vertexMarkers is filled in vertex order, so the marker index is the vertex index.
        mapDesc.getMeasurement().setSelectedVertexId(index);
        redrawMeasurement();
        removeVertexItem.setVisible(true);
        return true;
    }

    void drawRuler(LatLng from, LatLng to) {
        // Only one ruler line exists at a time: the old line is removed before the new 2 px line
        // is drawn.
        if (rulerPolyLine != null) {
            rulerPolyLine.remove();
        }
        rulerPolyLine = googleMap.addPolyline(new PolylineOptions().add(from, to)
                .color(ContextCompat.getColor(this, R.color.measure_line)).width(2));
    }

    /** Draws the measurement's line or area, its vertices, and its length or area. */
    private void redrawMeasurement() {
        // Everything drawn before is removed, so the map shows only the current measurement.
        if (measurementLine != null) {
            measurementLine.remove();
            measurementLine = null;
        }
        if (measurementPolygon != null) {
            measurementPolygon.remove();
            measurementPolygon = null;
        }
        for (Marker marker : vertexMarkers) {
            marker.remove();
        }
        vertexMarkers.clear();
        Measurement measurement = mapDesc.getMeasurement();
        List<LatLng> points = measurement.getLatLngPoints();
        ArrayList<Waypoint> vertices = measurement.getMeasurementPoints();
        // Set before the empty check, so it becomes null when no vertex is left.
        lastMeasurementPoint = vertices.isEmpty() ? null : vertices.get(vertices.size() - 1);
        // With no points, nothing is drawn and the info text keeps its last content.
        if (points.isEmpty()) {
            return;
        }
        int lineColor = ContextCompat.getColor(this, R.color.measure_line);
        // Type 1 is an area, but one or two points are still drawn as a line. The third point
        // turns it into a polygon.
        if (measurement.getMeasurementType() == 1 && points.size() > 2) {
            measurementPolygon = googleMap.addPolygon(new PolygonOptions().addAll(points).strokeColor(lineColor)
                    .fillColor(ContextCompat.getColor(this, R.color.measure_fill)).strokeWidth(3));
        } else {
            measurementLine = googleMap.addPolyline(new PolylineOptions().addAll(points).color(lineColor).width(3));
        }
        for (int i = 0; i < points.size(); i++) {
            // Only the selected vertex gets the highlight color; -1 matches no index.
            int color = i == measurement.getSelectedVertexId() ? R.color.vertex_selected : R.color.measure_line;
            vertexMarkers.add(googleMap.addMarker(new MarkerOptions().position(points.get(i))
                    .icon(BitmapDescriptorFactory.fromBitmap(vertexBitmap(ContextCompat.getColor(this, color))))));
        }
        // Reached only with at least one point.
        showMeasurementInfo(points, measurement);
    }

    private Bitmap vertexBitmap(int color) {
        // A plain 16x16 square filled with the color, used as the vertex icon.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The units of the measuring figure, as the settings or the units menu stored them; the figure is shown in them. */
    void loadUnits() {
        // The defaults are "M" and "M2". valueOf throws IllegalArgumentException if the stored
        // name is not a constant of the enum.
        mapDesc.setDefault_length_unit(Units.LinearUnits.valueOf(PreferencesUtils.getString(this, R.string.pref_default_lengthUnit, "M")));
        mapDesc.setDefault_area_unit(Units.AreaUnits.valueOf(PreferencesUtils.getString(this, R.string.pref_default_area_unit, "M2")));
        // Redraws so the info text appears in the new units.
        redrawMeasurement();
    }

    /** Length of a line, or area and perimeter of a polygon, on the sphere, in the units of mapDesc. */
    private void showMeasurementInfo(List<LatLng> points, Measurement measurement) {
        double[] along = MapPadFunctions.distancesAlong(measurement.getMeasurementPoints());
        // The last entry of the distances along the vertices is taken as the total length.
        double length = along[along.length - 1];
        TextView info = (TextView) findViewById(R.id.measureInfo);
        info.setVisibility(View.VISIBLE);
        if (measurement.getMeasurementType() == 1) {
            // For an area, the perimeter is computed from the vertices together with that line
            // length.
            double perimeter = MapPadFunctions.perimeter(measurement.getMeasurementPoints(), length);
            double area = MapPadFunctions.sphericalArea(points);
            // The results are stored in the measurement as well as shown, so later reads get the
            // same figures.
            measurement.getMeasurementArea().setArea(area);
            measurement.getMeasurementPerimeter().setDistance(perimeter);
            // The area is converted from square meters into the chosen area unit before it is
            // shown.
            info.setText(getString(R.string.area_info, GeoFunctions.convertMeters2ToAreaUnit(area, mapDesc.getDefault_area_unit()).getArea(),
                    mapDesc.getDefault_area_unit().getLabel(), lengthInUnit(perimeter), mapDesc.getDefault_length_unit().getLabel()));
        } else {
            measurement.getMeasurementLength().setDistance(length);
            info.setText(getString(R.string.length_info, lengthInUnit(length), mapDesc.getDefault_length_unit().getLabel()));
        }
    }

    /**
     * Converts meters into the default length unit held in mapDesc.
     */
    private double lengthInUnit(double meters) {
        return GeoFunctions.convertMetersToUnit(meters, mapDesc.getDefault_length_unit()).getDistance();
    }

    /** Stores the measurement with its vertices; a saved one keeps its row and gets its vertices anew. */
    void saveMeasurementSketch() {
        Measurement measurement = mapDesc.getMeasurement();
        // An empty measurement is not stored, and the saved flag stays as it was.
        if (measurement.getMeasurementPoints().isEmpty()) {
            return;
        }
        int id = measurement.getSaveId();
        // A positive save id means the track row already exists. Its old vertices are deleted so
        // the inserts below do not duplicate them, while the row with its name and date stays.
        if (id > 0) {
            getContentResolver().delete(DbProvider.MEASUREMENT_POINTS_URI, "MsId=?", new String[]{Integer.toString(id)});
            // the statistics of the old vertices go too: the statistics screen then offers to compute them
            getContentResolver().delete(DbProvider.TRACK_STATS_URI, "ShapeId=?", new String[]{Integer.toString(id)});
        } else {
            // A new track is named with the measurement label plus the current time, and it
            // records the type and method in use.
            Track track = new Track();
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date());
            track.setName(getString(R.string.measurement_name) + " " + date);
            track.setTrackDate(date);
            track.setMeasurementType(measurement.getMeasurementType());
            track.setMeasurement_method(mapDesc.getMeasurementMethod());
            // The new row id becomes the save id below, so the next save takes the update path.
            id = MapPadFunctions.insertTrack(this, track);
        }
        for (Waypoint vertex : measurement.getMeasurementPoints()) {
            // The vertex's category field carries the track id, which links each stored vertex to
            // its measurement.
            vertex.setCategory(id);
            MapPadFunctions.insertMeasurePoint(this, vertex);
        }
        measurement.setSaveId(id);
        MapDescription.isSaved = true;
        Toast.makeText(this, R.string.measurement_saved, Toast.LENGTH_SHORT).show();
    }

    /* ---------------- track recording (PRO) ---------------- */

    void enableTrackRecording() {
        // Recording always measures a line: type 0 is set before enable_measure copies it into the
        // new measurement.
        mapDesc.setMeasurementType(0);
        enable_measure();
        mapDesc.setRecording(true);
        findViewById(R.id.btnRecord).setSelected(true);
    }

    void disableTrackRecording() {
        // Stopping saves at once. A recording that got no fixes stores nothing.
        mapDesc.setRecording(false);
        findViewById(R.id.btnRecord).setSelected(false);
        saveMeasurementSketch();
    }
}
