/*
 * Keeps the app's SQLite database. On first run, createDataBase copies a prebuilt database file
 * from the app's assets into the app's databases folder and then applies every schema step from 11
 * through 17. On an existing install, SQLiteOpenHelper calls onUpgrade, which starts at the stored
 * version and runs each later step in order. The public constants name the tables and columns that
 * callers use to build queries, and several of them share one column name across tables. Each step
 * creates tables with CREATE TABLE IF NOT EXISTS, adds columns through ALTER TABLE calls whose
 * failures are caught and printed, and inserts predefined overlay rows.
 */
package com.pellelio.mappad.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.pellelio.appsutils.geo.wfs.WFSLayerInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Passes DB_NAME and DB_VERSION to SQLiteOpenHelper, so whenever the database is opened the
 * framework compares the stored version with 16. It calls onUpgrade for a lower stored version and
 * onCreate for a file that has none yet.
 */
public class DbHelper extends SQLiteOpenHelper {
	
	// The Android's default system path of your application database.
	private  String DB_PATH="";
	
	/**
	 * One name serves both as the helper's database file name and as the asset file that
	 * copyDataBase reads, so renaming it changes both at once.
	 */
	private static String DB_NAME = "MapPadLocations.db";

	/**
	 * Context used for finding the files directory in the constructor and for opening the bundled
	 * asset in copyDataBase.
	 */
	private final Context myContext;

	// Database Version
	private static final int DB_VERSION = 16;
	
	// CategoriesTable
	public static final String CAT_TABLE = "Waypoint_Categories";
		
	// Category Table Columns names
	public static final String COL_OID = "_id";
	/**
	 * COL_OID, CAT_OID, OID, MSP_ID, MS_ID, STATS_ID and PM_ID all hold the same text, so they
	 * name the same id column in whichever table they are used with.
	 */
	public static final String CAT_OID = "_id";
	public static final String CAT_DESC = "Cat_Desc";
	public static final String CAT_SYMBOL = "Cat_Symbology";
	public static final String CAT_TITLE = "Cat_Title";
	/**
	 * Used as a TEXT column of the WFS layers table created in updateToVersion17.
	 */
	public static final String BBOX = "BBOX";
	public static final String CAT_LINK = "link";
	public static final String CAT_TAGS = "tags";
	public static final String CAT_ACTIVE = "active";
	public static final String CAT_OSM_VISIBILITY = "osm_visibility";
	public static final String CAT_EXPORT_DATE = "export_date";
	public static final String CAT_OSM_UPLOAD_DATE = "osm_upload_date";
	public static final String CAT_ISPROJECT = "IsProject";
	
	// WaypointsTable
	public static final String WPT_TABLE = "Waypoints";
	
	// Waypoints Table Columns names
	public static final String COL_NAME = "Name";
	public static final String COL_LAT = "Lat";
	public static final String COL_LON = "Lon";
	public static final String COL_COMMENT = "Comment";
	public static final String COL_CAT = "Category";
	public static final String COL_ALT = "Altitude";
	public static final String COL_DATE = "Date";
	public static final String COL_FAV = "Favourite";
	public static final String COL_IS_IMPORTED = "isImported";
	/**
	 * Added to the waypoints table as a TEXT column by updateToVersion12.
	 */
	public static final String WPT_ATTRIBUTES="Attributes";
	
	// Geo Images Table
	public static final String GEOIMAGES_TABLE = "GeoImages";
	// GeoImage Table Columns names
	public static final String OID = "_id";
	public static final String DESC = "Desc";
	public static final String PATH = "Path";
	
	// Offline Maps Table
	public static final String OFFLINE_MAPS_TABLE = "OfflineMaps";
	// Table Columns names
	public static final String NAME = "Name";
	public static final String TRANSPARENCY = "Transparency";
	public static final String FEATURE_GEOMETRY = "Geometry";
	/**
	 * Named Priority in SQL. It serves as the order column of both the WFS layers table and the
	 * offline maps table.
	 */
	public static final String FIELD_ORDER = "Priority";
	/**
	 * Matches the ZINDEX column that updateToVersion17 adds, by literal name, to the WMS, ESRI and
	 * XYZ overlay tables.
	 */
	public static final String OVERLAY_ZINDEX="ZINDEX";
	
	// User Defined Layers
	public static final String WFS_TABLE = "WFSLayers";
	public static final String SERVICE_URL = "ServiceUrl";
	//layer names
	public static final String SERVICE_LAYER_NAMES = "LayerNames";
	public static final String SERVICE_SELECTED = "Selected";
	public static final String WFS_VERSION = "WFSVersion";
	public static final String USERNAME = "Username";
	public static final String PASSWORD = "Password";
	public static final String WFS_MAXFEATURES = "MaxNumber";
	public static final String WFS_MIN_ZOOM_LEVEL = "MinZoomLevel";
	/**
	 * Holds the same text as ESRI_VISIBILITY, WMS_VISIBILITY, XYZ_VISIBILITY and
	 * MAPBOX_VISIBILITY. It is used for the WFS and offline map tables.
	 */
	public static final String LAYER_IS_VISSIBLE = "Visible";
	public static final String LAYER_COLOR = "Color";
	public static final String LAYER_FILL_COLOR = "FillColor";
	public static final String LAYER_LINE_WIDTH= "LineWidth";
	public static final String LAYER_MARKER_SHAPE = "MarkerShape";
	public static final String LAYER_MARKER_SIZE = "MarkerSize";
	public static final String LAYER_GEOMETRY_TYPE = "Geom_Type";
	public static final String LAYER_LABEL_FIELD = "LabelField";
	public static final String LAYER_LABEL_SIZE = "LabelSize";
	public static final String LAYER_SHOW_LABELS = "Labels";
	public static final String LAYER_URL = "LayerUrl";
	
	// ESRI File Overlays
	public static final String ESRI_TABLE = "ESRIOverlays";
	/**
	 * The ESRI_ constants are also used to declare the WMS table's columns in updateToVersion11,
	 * so their texts must stay equal to the matching WMS_ constants.
	 */
	public static final String ESRI_MAPID = "MapId";
	public static final String ESRI_IS_SELECTED = "Selected";
	public static final String ESRI_VISIBILITY = "Visible";
	public static final String ESRI_PREDEFINED= "Predefined";
	public static final String ESRI_NAME = "Name";
	
	/**
	 * Matches the Extent column that updateToVersion17 adds by literal name to the WFS, ESRI,
	 * offline map and XYZ tables.
	 */
	public static final String LAYER_EXTENT = "Extent";
	
	// WMS File Overlays
	public static final String WMS_TABLE = "WMSOverlays";
	/**
	 * Holds the same text as ESRI_MAPID, so a WMS service address put under this name lands in the
	 * MapId column of the WMS table.
	 */
	public static final String WMS_URL = "MapId";
	public static final String WMS_IS_SELECTED = "Selected";
	public static final String WMS_VISIBILITY = "Visible";
	public static final String WMS_NAME = "Name";
	public static final String WMS_VERSION = "Version";
	public static final String WMS_LAYERS = "Layers";
	public static final String WMS_PREDEFINED= "Predefined";
	public static final String WMS_GETMAP_REQUEST = "Request";
	public static final String WMS_SR = "SR";
	//XYZ File Overlays
	public static final String XYZ_TABLE = "XYZOverlays";
	/**
	 * Differs from ESRI_MAPID and MAPBOX_MAPID only in letter case; SQLite matches column names
	 * without regard to case.
	 */
	public static final String XYZ_MAP_ID = "MapID";
	public static final String XYZ_URL = "Url";
	public static final String XYZ_VISIBILITY = "Visible";
	public static final String XYZ_NAME = "Name";
	public static final String XYZ_PREDEFINED= "Predefined";
	
	// Mapbox overlays
	public static final String MAPBOX_TABLE = "MapboxOverlays";
	public static final String MAPBOX_MAPID = "MapId";
	public static final String MAPBOX_IS_SELECTED = "Selected";
	public static final String MAPBOX_VISIBILITY = "Visible";
	/**
	 * Declared as NUMBER in the table made by updateToVersion16, where the predefined rows get
	 * distinct descending values.
	 */
	public static final String MAPBOX_DATE = "DateAdded";
	public static final String MAPBOX_NAME = "Name";
	public static final String MAPBOX_PREDEFINED= "Predefined";
	
	// Measurement Points Table
	public static final String MSP_TABLE = "Measurements_Points";
	// Measurement Points Table Columns names
	public static final String MSP_ID = "_id";
	public static final String MSP_LAT = "Lat";
	public static final String MSP_LON = "Lon";
	public static final String MSP_ALT = "Alt";
	public static final String MSP_MSID = "MsId";
	public static final String MSP_TIME= "Time";
	public static final String MSP_ACCURACY= "Accuracy";
	
	// Measurement Table
	public static final String MS_TABLE = "Measurements";
	// Measurement Table Columns names
	public static final String MS_ID = "_id";
	public static final String MS_NAME = "Name";
	public static final String MS_DESC = "Desc";
	public static final String MS_DATE = "Date";
	public static final String MS_IS_IMPORTED = "isImported";
	public static final String MS_TYPE = "Type";
	public static final String MS_ACTIVE = "active";
	
	public static final String MS_OSM_VISIBILITY = "osm_visibility";
	public static final String MS_EXPORT_DATE = "export_date";
	public static final String MS_OSM_UPLOAD_DATE = "osm_upload_date";
	public static final String MS_MEASUREMENT_METHOD = "measurement_method";
	
	public static final String STATS_TOTAL_DISTANCE = "TotalDistance";
	public static final String STATS_TOTAL_AREA = "TotalArea";
	public static final String STATS_PERIMETER = "AreaPerimeter";
	public static final String STATS_TOTAL_TIME = "TrackTotalTime";
	public static final String STATS_MOVING_TIME = "TrackMovingTime";
	public static final String STATS_START_TIME = "TrackStartTime";
	public static final String STATS_END_TIME = "TrackEndTime";
	// Measurements Table Columns names
	public static final String STATS_ID = "_id";
	public static final String STATS_POINTS_NUMBER = "PointsNumber";
	public static final String STATS_LENGTH_UNIT = "LengthUnit";
	public static final String STATS_AREA_UNIT = "AreaUnit";
	public static final String STATS_PERIMETER_UNIT = "PeriUnit";
	public static final String STATS_SHAPEID = "ShapeId";
	public static final String STATS_GEO_EXTENT = "GeoExtent";
	
	public static final String TRACK_STATS_TABLE="Measurements_Stats";
	
	public static final String MULTISELECT = "Multiselect";
	public static final String MULTISELECT_FIRST_SELECTED = "MS_FirstSel";
	
	public static final String M_COLOR = "M_color";
	public static final String M_SIZE = "M_size";
	public static final String M_SHAPE = "M_shape";
	
	/**
	 * The three project tables are created in updateToVersion12. Values point to a project and an
	 * attribute through plain INTEGER id columns, and no foreign key constraint is declared.
	 */
	public static final String PM_TABLE="PM_Projects";
	public static final String PM_A_TABLE="PM_Attributes";
	public static final String PM_V_TABLE="PM_Values";
	public static final String PM_ID="_id";
	public static final String PM_Name="Name";
	public static final String PM_CATEGORY_ID="Cat_Id";
	public static final String PM_Description="Desc";
	
	/**
	 * Used both in the attribute and value tables and as a column added to the waypoints table by
	 * updateToVersion12.
	 */
	public static final String PM_ProjectId="ProjectId";
	public static final String PM_AttributeId="AttributeId";
	public static final String PM_Value="Value";
	
	public static final String FIELD_TYPE="FieldType";
	public static final String REQUIRED = "Required";
	
	// Fusion Table
	public static final String MS_FUSION_TABLEID = "fusionTableId";
	public static final String MS_FUSION_SHARED_WITH = "fusionIsSharedWith";
	public static final String MS_FUSION_ISPUBLIC = "fusionIsPublic";
	public static final String MS_TAGS = "tags";
	public static final String MS_FUSION_EXPORT_DATE = "fusionExportDate";
	public static final String MS_LINK = "link";
	
	public static final String MS_AUTO_SAVE = "AutoSave";
	
	/**
	 * Derives DB_PATH from the files directory by replacing its last path segment. For example,
	 * "/a/b/files" is cut at its last slash to "/a/b" and becomes "/a/b/databases/".
	 */
	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
		String packageName = this.myContext.getFilesDir().getPath();
		packageName = packageName.substring(0,packageName.lastIndexOf("/"));
		DB_PATH = packageName + "/databases/";
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public void createDataBase() {	
		// The existence check decides between just opening the stored database and copying the
		// bundled file before running the migration steps.
		boolean dbExist = checkDataBase();
		
		// Opening for writing lets SQLiteOpenHelper compare the stored version with DB_VERSION and
		// run onUpgrade when it is lower.
		if(dbExist){
			// database already exists
			getWritableDatabase();
		} else {
			// The copy replaces the empty file that copyDataBase makes the helper create, so the
			// asset's tables become the starting schema.
			try {
				// copy the bundled database from assets
				copyDataBase();
				
				// All steps from 11 to 17 run here without looking at the version stored in the
				// copied file. Table creation and column additions tolerate repeats, but each
				// step's inserts add their rows again every time that step runs.
				SQLiteDatabase clientDbInstance=getWritableDatabase();
				updateToVersion11(clientDbInstance);
				updateToVersion12(clientDbInstance);
				updateToVersion13(clientDbInstance);
				updateToVersion14(clientDbInstance);
				updateToVersion15(clientDbInstance);
				updateToVersion16(clientDbInstance);
				updateToVersion17(clientDbInstance);
			} catch (IOException e) {
				
				// Turns the checked IOException from the copy into an unchecked Error, so callers
				// of createDataBase are not made to handle it.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){
		// Stays null unless the open succeeds. The result depends only on that, not on the file's
		// contents.
		SQLiteDatabase checkDB = null;
 		try{
			String myPath = DB_PATH + DB_NAME;
			// A missing or unreadable file makes openDatabase throw SQLiteException, which the
			// catch swallows, leaving checkDB null.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    	}catch(SQLiteException e){
    		//database does't exist yet.
    	}
		// The handle is closed at once because only the outcome of the open is needed.
		if(checkDB != null){
			checkDB.close();
		}
		// True exactly when the read-only open returned a database.
		return checkDB == null ? false : true;
	}
	
	
	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException{
		// Opening through the helper creates an empty database file if none exists and reports its
		// path. The handle is closed before the stream writes over that file.
		SQLiteDatabase clientDbInstance=this.getReadableDatabase();
		String copyToPath=clientDbInstance.getPath();
		clientDbInstance.close();
		
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(copyToPath);
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// InputStream.read returns -1 at the end of the asset, which ends the loop. Each write
    	// copies only the number of bytes actually read, so a short final chunk is not padded.
    	while ((length = myInput.read(buffer))>0){
    	myOutput.write(buffer, 0, length);
    	}

    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
	}
	
	/**
	 * Runs when the helper opens a file with no version yet, as in copyDataBase's first
	 * getReadableDatabase. Leaving it empty keeps that placeholder free of tables until the asset
	 * bytes replace it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// tables come from the database file copied from assets
	}

        /**
         * Each case runs its own step and every later one, so a database stored at version 12 gets
         * steps 13 through 17. The order matters: updateToVersion14 edits the row inserted by
         * updateToVersion13, and updateToVersion17 alters tables created by updateToVersion11.
         * newVersion is not consulted, and the last step run is always updateToVersion17.
         */
        @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		case 10: 
		{
			updateToVersion11(db);
			updateToVersion12(db);
			updateToVersion13(db);
			updateToVersion14(db);
			updateToVersion15(db);
			updateToVersion16(db);
			updateToVersion17(db);
			break;
		}
		case 11:
		{
			updateToVersion12(db);
			updateToVersion13(db);
			updateToVersion14(db);
			updateToVersion15(db);
			updateToVersion16(db);
			updateToVersion17(db);
			break;
		}
		case 12:
		{
			updateToVersion13(db);
			updateToVersion14(db);
			updateToVersion15(db);
			updateToVersion16(db);
			updateToVersion17(db);
			break;
		}
		case 13:
		{
			updateToVersion14(db);
			updateToVersion15(db);
			updateToVersion16(db);
			updateToVersion17(db);
			break;
		}
		case 14:
		{
			updateToVersion15(db);
			updateToVersion16(db);
			updateToVersion17(db);
			break;
		}
		case 15:
		{
			updateToVersion16(db);
			updateToVersion17(db);
			break;
		}
		case 16:
			updateToVersion17(db);
			break;
		// A stored version outside 10 to 16 runs no step and leaves the schema as it is.
		default:
			break;
		}
	}
        
	/**
	 * Creates the ESRI and WMS overlay tables and seeds them with predefined rows. Every row is
	 * marked Predefined 1, Visible 1 and Selected 0.
	 */
	private void updateToVersion11(SQLiteDatabase db) {
		
		// ADD ESRI OVERLAYS TABLE
		String CREATE_ESRI_OVERLAYS_TABLE = "CREATE TABLE IF NOT EXISTS " +
                 ESRI_TABLE + " (" +
                 COL_OID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +	// auto gen. ID
                 ESRI_MAPID + " TEXT," +				                // ESRI map id
                 ESRI_PREDEFINED + " INTEGER," +                        // 1 - predefined, 0 - user defined
                 ESRI_VISIBILITY + " INTEGER," +                        // is overlay set to visible
                 ESRI_IS_SELECTED + " INTEGER," +			            // is overlay selected
                 ESRI_NAME + " TEXT" +
                 ");";
	    db.execSQL(CREATE_ESRI_OVERLAYS_TABLE);
	    
	    // ADD WMS OVERLAYS TABLE
		String CREATE_WMS_OVERLAYS_TABLE = "CREATE TABLE IF NOT EXISTS " +
		         WMS_TABLE + " (" +
		         COL_OID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +	  // auto gen. ID
		         ESRI_MAPID + " TEXT," +				              	  // WMS url
		         WMS_LAYERS + " TEXT," +              
		         WMS_VERSION + " TEXT," +
		         WMS_GETMAP_REQUEST + " TEXT," +
		         ESRI_PREDEFINED + " INTEGER," +                      // 1 - predefined, 0 - user defined
		         ESRI_VISIBILITY + " INTEGER," +                      // is overlay set to visible
		         ESRI_IS_SELECTED + " INTEGER," +			          // is overlay selected
		         ESRI_NAME + " TEXT" +
		         ");";
		        
		// The WMS table is declared with the ESRI_ column constants. Their texts equal WMS_URL,
		// WMS_PREDEFINED, WMS_VISIBILITY, WMS_IS_SELECTED and WMS_NAME, which is why the rows
		// below mix both sets of names.
		db.execSQL(CREATE_WMS_OVERLAYS_TABLE);
		
		
		// INSERT DEFAULT WMS LAYERS
		ContentValues row=new ContentValues();
		row = new ContentValues();
		// Each predefined WMS row stores a whole GetMap URL template. Its bbox parameter holds
		// four %f placeholders, with a fixed 256 by 256 tile size, PNG format and transparency
		// requested.
		row.put(WMS_NAME, "Orthophoto - Czech Republic");
		row.put(WMS_URL, "http://geoportal.cuzk.cz/WMS_ORTOFOTO_PUB/WMService.aspx" );
		row.put(WMS_GETMAP_REQUEST, "http://geoportal.cuzk.cz/WMS_ORTOFOTO_PUB/WMService.aspx?VERSION=1.3.0&REQUEST=GetMap&CRS=EPSG:3857&bbox=%f,%f,%f,%f&WIDTH=256&HEIGHT=256&LAYERS=GR_ORTFOTORGB&STYLES=&EXCEPTIONS=XML&FORMAT=image/png&BGCOLOR=0xFEFFFF&TRANSPARENT=TRUE");
		row.put(ESRI_PREDEFINED, 1);
		row.put(ESRI_VISIBILITY, 1);
		row.put(ESRI_IS_SELECTED, 0);
	    // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing, so a
	    // row that cannot be stored does not stop the step.
	    db.insert(WMS_TABLE, null, row);
	    
	    row = new ContentValues();
		row.put(WMS_NAME, "Base Map 10K - Czech Republic");
		row.put(WMS_URL, "http://geoportal.cuzk.cz/WMS_ZM10_PUB/WMService.aspx");
		row.put(WMS_GETMAP_REQUEST, "http://geoportal.cuzk.cz/WMS_ZM10_PUB/WMService.aspx?VERSION=1.3.0&REQUEST=GetMap&CRS=EPSG:3857&bbox=%f,%f,%f,%f&WIDTH=256&HEIGHT=256&LAYERS=GR_ZM10&STYLES=&EXCEPTIONS=XML&FORMAT=image/png&BGCOLOR=0xFEFFFF&TRANSPARENT=TRUE");
		row.put(ESRI_PREDEFINED, 1);
		row.put(ESRI_VISIBILITY, 1);
		row.put(ESRI_IS_SELECTED, 0);
	    db.insert(WMS_TABLE, null, row);	
	    
	    row = new ContentValues();
		row.put(WMS_NAME, "Cadastral Parcels - Czech Republic");
		row.put(WMS_URL, "http://services.cuzk.cz/wms/wms.asp");
		row.put(WMS_GETMAP_REQUEST, "http://services.cuzk.cz/wms/wms.asp?VERSION=1.3.0&REQUEST=GetMap&CRS=EPSG:3857&bbox=%f,%f,%f,%f&WIDTH=256&HEIGHT=256&LAYERS=parcelni_cisla_i,hranice_parcel_i&STYLES=,&EXCEPTIONS=XML&FORMAT=image/png&BGCOLOR=0xFEFFFF&TRANSPARENT=TRUE");
		row.put(ESRI_PREDEFINED, 1);
		row.put(ESRI_VISIBILITY, 1);
		row.put(ESRI_IS_SELECTED, 0);
	    db.insert(WMS_TABLE, null, row);	
	
	    row = new ContentValues();
		row.put(WMS_NAME, "Orthophoto - Luxembourg");
		row.put(WMS_URL, "http://wsinspire.geoportal.lu/arcgis/services/inspire/OI/MapServer/WmsServer");
		row.put(WMS_GETMAP_REQUEST, "http://wsinspire.geoportal.lu/arcgis/services/inspire/OI/MapServer/WmsServer?VERSION=1.3.0&REQUEST=GetMap&CRS=EPSG:3857&bbox=%f,%f,%f,%f&WIDTH=256&HEIGHT=256&LAYERS=0&STYLES=&EXCEPTIONS=xml&FORMAT=image/png&BGCOLOR=0xFEFFFF&TRANSPARENT=TRUE");
		row.put(ESRI_PREDEFINED, 1);
		row.put(ESRI_VISIBILITY, 1);
		row.put(ESRI_IS_SELECTED, 0);
	    db.insert(WMS_TABLE, null, row);   
	    
	    // INSERT DEFAULT ESRI OVERLAYS
	    row = new ContentValues();
	    // ESRI rows keep their service address in the MapId column, and the WMS-only Layers,
	    // Version and Request columns are absent from that table.
	    row.put(ESRI_NAME, "esri - World Topo Map");
 	    row.put(ESRI_MAPID, "http://services.arcgisonline.com/ArcGIS/rest/services/World_Topo_Map/MapServer");
 	    row.put(ESRI_PREDEFINED, 1);
		row.put(ESRI_VISIBILITY, 1);
		row.put(ESRI_IS_SELECTED, 0);
	    db.insert(ESRI_TABLE, null, row);
	    
	    row = new ContentValues();
	    row.put(ESRI_NAME, "esri - US Topo Map");
	    row.put(ESRI_MAPID, "http://services.arcgisonline.com/ArcGIS/rest/services/USA_Topo_Maps/MapServer");
	    row.put(ESRI_PREDEFINED, 1);
		row.put(ESRI_VISIBILITY, 1);
		row.put(ESRI_IS_SELECTED, 0);
	    db.insert(ESRI_TABLE, null, row);
	    
	    row = new ContentValues();
	    row.put(ESRI_NAME, "esri - Ocean Base Map");
	    row.put(ESRI_MAPID, "http://services.arcgisonline.com/ArcGIS/rest/services/Ocean_Basemap/MapServer");
	    row.put(ESRI_PREDEFINED, 1);
		row.put(ESRI_VISIBILITY, 1);
		row.put(ESRI_IS_SELECTED, 0);
	    db.insert(ESRI_TABLE, null, row);
	    
	    row = new ContentValues();
	    row.put(ESRI_NAME, "esri - World Street Map");
	    row.put(ESRI_MAPID, "http://services.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer");
	    row.put(ESRI_PREDEFINED, 1);
		row.put(ESRI_VISIBILITY, 1);
		row.put(ESRI_IS_SELECTED, 0);
	    db.insert(ESRI_TABLE, null, row);
	    
	}
	
	/**
	 * Adds the project, attribute and value tables, then links waypoints and categories to them
	 * with new columns.
	 */
	private void updateToVersion12(SQLiteDatabase db) {
		
        String CREATE_PM_PROJECT_TABLE = "CREATE TABLE IF NOT EXISTS " +
        		PM_TABLE + " (" +
                COL_OID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +	// auto gen. ID
                PM_Name + " TEXT," +				                // Project name
                PM_CATEGORY_ID + " INTEGER," +				        // Category id
                PM_Description + " TEXT" +
                ");";
        
        db.execSQL(CREATE_PM_PROJECT_TABLE);
        
        String CREATE_PM_ATTRIBUTES_TABLE = "CREATE TABLE IF NOT EXISTS " +
        		PM_A_TABLE + " (" +
                COL_OID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +	// auto gen. ID
                PM_ProjectId + " INTEGER," +                        // Project id
                PM_Name + " TEXT" +				                    // Attribute name
                ");";
        
        db.execSQL(CREATE_PM_ATTRIBUTES_TABLE);
        
        String CREATE_PM_VALUES_TABLE = "CREATE TABLE IF NOT EXISTS " +
        		PM_V_TABLE + " (" +
                COL_OID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +	// auto gen. ID
        		PM_ProjectId + " INTEGER," +                        // Project id
        		PM_AttributeId + " INTEGER," +			            // Attribute id
                PM_Value + " TEXT" +				                // Attribute value
                ");";
        
        db.execSQL(CREATE_PM_VALUES_TABLE);

        // SQLite rejects adding a column that already exists. Each ALTER therefore has its own
        // catch, which prints the error and goes on, so a repeat run or a schema that already has
        // the column does not abort the remaining statements or steps.
        try {
            db.execSQL("ALTER TABLE "+WPT_TABLE+" ADD COLUMN "+WPT_ATTRIBUTES+" TEXT");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        
        try {
            db.execSQL("ALTER TABLE "+WPT_TABLE+" ADD COLUMN "+PM_ProjectId+" INTEGER");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        
        try {
            db.execSQL("ALTER TABLE "+CAT_TABLE+" ADD COLUMN "+CAT_ISPROJECT+" INTEGER");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Adds one WMS row that requests version 1.1.1, which uses the SRS parameter where the 1.3.0
	 * rows use CRS.
	 */
	private void updateToVersion13(SQLiteDatabase db) {
				    
		// ADD ES DEFAULT WMS LAYERS
		ContentValues row=new ContentValues();
		row = new ContentValues();
		row.put(WMS_NAME, "Cartografia catastral - Spain");
		row.put(WMS_URL, "https://ovc.catastro.meh.es/Cartografia/WMS/ServidorWMS.aspx" );
		row.put(WMS_GETMAP_REQUEST, "https://ovc.catastro.meh.es/Cartografia/WMS/ServidorWMS.aspx?VERSION=1.1.1&REQUEST=GetMap&bbox=%f,%f,%f,%f&WIDTH=256&HEIGHT=256&EXCEPTIONS=XML&FORMAT=image/png&TRANSPARENT=TRUE&SRS=EPSG:3857&LAYERS=Catastro,CONSTRU,TXTCONSTRU,SUBPARCE,TXTSUBPARCE,PARCELA,TXTPARCELA,MASA,TXTMASA,EJES,LIMITES,TEXTOS,ELEMLIN&STYLES=");
		row.put(ESRI_PREDEFINED, 1);
		row.put(ESRI_VISIBILITY, 1);
		row.put(ESRI_IS_SELECTED, 0);
	    db.insert(WMS_TABLE, null, row);
	}
	
	/**
	 * Only the MapId and Request columns are written. Name, flags and id of the matched row stay
	 * as they were.
	 */
	private void updateToVersion14(SQLiteDatabase db) {
	    
		// SWITCH ES CADASTRE WMS LAYER TO HTTP
		ContentValues row=new ContentValues();
		row = new ContentValues();
		row.put(WMS_URL, "http://ovc.catastro.meh.es/Cartografia/WMS/ServidorWMS.aspx" );
		row.put(WMS_GETMAP_REQUEST, "http://ovc.catastro.meh.es/Cartografia/WMS/ServidorWMS.aspx?VERSION=1.1.1&REQUEST=GetMap&bbox=%f,%f,%f,%f&WIDTH=256&HEIGHT=256&EXCEPTIONS=XML&FORMAT=image/png&TRANSPARENT=TRUE&SRS=EPSG:3857&LAYERS=Catastro,CONSTRU,TXTCONSTRU,SUBPARCE,TXTSUBPARCE,PARCELA,TXTPARCELA,MASA,TXTMASA,EJES,LIMITES,TEXTOS,ELEMLIN&STYLES=");
		// LIKE with % on both sides matches every row whose name contains the text, including any
		// user-added row with such a name. If no row matches, nothing changes and no error is
		// raised.
		db.update(WMS_TABLE, row, WMS_NAME+" like '%Cartografia catastral - Spain%'", null);
		
	}
	
	/**
	 * Adds one more predefined WMS row. It is version 1.3.0, so the template uses CRS.
	 */
	private void updateToVersion15(SQLiteDatabase db) {
		
		// ADD ES DEFAULT WMS LAYERS
		ContentValues row=new ContentValues();
		row = new ContentValues();
		row.put(WMS_NAME, "Ortofotos PNOA máxima actualidad - Spain");
		row.put(WMS_URL, "http://www.ign.es/wms-inspire/pnoa-ma" );
		row.put(WMS_GETMAP_REQUEST, "http://www.ign.es/wms-inspire/pnoa-ma?VERSION=1.3.0&REQUEST=GetMap&bbox=%f,%f,%f,%f&WIDTH=256&HEIGHT=256&EXCEPTIONS=XML&FORMAT=image/png&TRANSPARENT=TRUE&CRS=EPSG:3857&LAYERS=OI.MosaicElement,OI.OrthoimageCoverage&STYLES=");
		row.put(ESRI_PREDEFINED, 1);
		row.put(ESRI_VISIBILITY, 1);
		row.put(ESRI_IS_SELECTED, 0);
	    db.insert(WMS_TABLE, null, row);
	    
	}
	
	/**
	 * Creates the Mapbox overlay table and seeds it with predefined style ids, all visible and
	 * unselected.
	 */
	private void updateToVersion16(SQLiteDatabase db) {
		
		
		String CREATE_MAPBOX_OVERLAYS_TABLE = "CREATE TABLE IF NOT EXISTS " +
                MAPBOX_TABLE + " (" +
                COL_OID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +	// auto gen. ID
                MAPBOX_MAPID + " TEXT," +			                // MAPBOX map id
                MAPBOX_PREDEFINED + " INTEGER," +                   // 1 - predefined, 0 - user defined Mapbox
                MAPBOX_VISIBILITY + " INTEGER," +                   // is overlay set to visible
                MAPBOX_IS_SELECTED + " INTEGER," +			        // is overlay selected
                MAPBOX_DATE + " NUMBER," +
                MAPBOX_NAME + " TEXT" +
                ");";
        db.execSQL(CREATE_MAPBOX_OVERLAYS_TABLE);
        

		ContentValues row=new ContentValues();
		row = new ContentValues();
		row.put(MAPBOX_NAME, "MapBox Lite");
		row.put(MAPBOX_MAPID, "mapbox.light");
		row.put(MAPBOX_PREDEFINED, 1);
		row.put(MAPBOX_VISIBILITY, 1);
		row.put(MAPBOX_IS_SELECTED, 0);
		// DateAdded values step down by one from each row to the next, so every predefined row
		// carries a distinct value in insert order.
		row.put(MAPBOX_DATE, 1423570741009l);
	    db.insert(MAPBOX_TABLE, null, row);   
		
	    row = new ContentValues();
		row.put(MAPBOX_NAME, "MapBox Streets");
		row.put(MAPBOX_MAPID, "mapbox.streets");
		row.put(MAPBOX_PREDEFINED, 1);
		row.put(MAPBOX_VISIBILITY, 1);
		row.put(MAPBOX_IS_SELECTED, 0);
		row.put(MAPBOX_DATE, 1423570741008l);
	    db.insert(MAPBOX_TABLE, null, row);   
	    
	    row = new ContentValues();
		row.put(MAPBOX_NAME, "MapBox Pencil");
		row.put(MAPBOX_MAPID, "mapbox.pencil");
		row.put(MAPBOX_PREDEFINED, 1);
		row.put(MAPBOX_VISIBILITY, 1);
		row.put(MAPBOX_IS_SELECTED, 0);
		row.put(MAPBOX_DATE, 1423570741007l);
	    db.insert(MAPBOX_TABLE, null, row);  
	    
	    row = new ContentValues();
		row.put(MAPBOX_NAME, "MapBox Run Bike Hike");
		row.put(MAPBOX_MAPID, "mapbox.run-bike-hike");
		row.put(MAPBOX_PREDEFINED, 1);
		row.put(MAPBOX_VISIBILITY, 1);
		row.put(MAPBOX_IS_SELECTED, 0);
		row.put(MAPBOX_DATE, 1423570741006l);
	    db.insert(MAPBOX_TABLE, null, row);    
		
	    row = new ContentValues();
		row.put(MAPBOX_NAME, "MapBox Dark");
		row.put(MAPBOX_MAPID, "mapbox.dark");
		row.put(MAPBOX_PREDEFINED, 1);
		row.put(MAPBOX_VISIBILITY, 1);
		row.put(MAPBOX_IS_SELECTED, 0);
		row.put(MAPBOX_DATE, 1423570741005l);
	    db.insert(MAPBOX_TABLE, null, row); 
	    
	    row = new ContentValues();
		row.put(MAPBOX_NAME, "MapBox High Contrast");
		row.put(MAPBOX_MAPID, "mapbox.high-contrast");
		row.put(MAPBOX_PREDEFINED, 1);
		row.put(MAPBOX_VISIBILITY, 1);
		row.put(MAPBOX_IS_SELECTED, 0);
		row.put(MAPBOX_DATE, 1423570741004l);
	    db.insert(MAPBOX_TABLE, null, row);
	    
	    row = new ContentValues();
		row.put(MAPBOX_NAME, "MapBox Outdors");
		row.put(MAPBOX_MAPID, "mapbox.outdoors");
		row.put(MAPBOX_PREDEFINED, 1);
		row.put(MAPBOX_VISIBILITY, 1);
		row.put(MAPBOX_IS_SELECTED, 0);
		row.put(MAPBOX_DATE, 1423570741003l);
	    db.insert(MAPBOX_TABLE, null, row);
	    
	    row = new ContentValues();
		row.put(MAPBOX_NAME, "MapBox Pirates Style");
		row.put(MAPBOX_MAPID, "mapbox.pirates");
		row.put(MAPBOX_PREDEFINED, 1);
		row.put(MAPBOX_VISIBILITY, 1);
		row.put(MAPBOX_IS_SELECTED, 0);
		row.put(MAPBOX_DATE, 1423570741002l);
	    db.insert(MAPBOX_TABLE, null, row);
	    
	    row = new ContentValues();
		row.put(MAPBOX_NAME, "MapBox Streets Satelite");
		row.put(MAPBOX_MAPID, "mapbox.streets-satellite");
		row.put(MAPBOX_PREDEFINED, 1);
		row.put(MAPBOX_VISIBILITY, 1);
		row.put(MAPBOX_IS_SELECTED, 0);
		row.put(MAPBOX_DATE, 1423570741001l);
	    db.insert(MAPBOX_TABLE, null, row);
	}
	
	/**
	 * Creates the XYZ, WFS and offline map tables, seeds predefined rows, and adds ZINDEX,
	 * Transparency and Extent columns to overlay tables. The order inside matters, because the
	 * ALTER statements and the final insert refer to tables and columns made earlier in this same
	 * method.
	 */
	private void updateToVersion17(SQLiteDatabase db){
		
		/**
		 * ADDED XYZ OVERLAYS TABLE
		 */
		String CREATE_XYZ_OVERLAYS_TABLE = "CREATE TABLE IF NOT EXISTS " +
                XYZ_TABLE + " (" +
                COL_OID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +	// auto gen. ID
                XYZ_MAP_ID + " TEXT," +				                // XYZ map id
                XYZ_PREDEFINED + " INTEGER," +                      // 1 - predefined, 0 - user defined
                XYZ_VISIBILITY + " INTEGER," +                      // is overlay set to visible
                ESRI_IS_SELECTED + " INTEGER," +			            // is overlay selected
                XYZ_URL + " TEXT," +
                XYZ_NAME + " TEXT" +
                ");";
        // The XYZ table's Selected column is declared through ESRI_IS_SELECTED, since no XYZ
        // constant holds that name; the inserts below use the same constant.
        db.execSQL(CREATE_XYZ_OVERLAYS_TABLE);
        
        ContentValues row=new ContentValues();
	    row = new ContentValues();
	    row.put(XYZ_NAME, "US CalTopo -Topographic Map");
 	    row.put(XYZ_URL, "http://s3-us-west-1.amazonaws.com/caltopo/topo");
 	    row.put(XYZ_PREDEFINED, 1);
		row.put(XYZ_VISIBILITY, 1);
		row.put(ESRI_IS_SELECTED, 0);
		row.put(XYZ_MAP_ID, "");
	    db.insert(XYZ_TABLE, null, row);
	    
	    row = new ContentValues();
	    row.put(XYZ_NAME, "New Zeland -Topographic Map");
	    row.put(XYZ_URL, "http://nz1.nztopomaps.com");
	    row.put(XYZ_PREDEFINED, 1);
		row.put(XYZ_VISIBILITY, 1);
		row.put(ESRI_IS_SELECTED, 0);
		row.put(XYZ_MAP_ID, "");
	    db.insert(XYZ_TABLE, null, row);
	    
	    // This row goes into the WMS table. It uses version 1.1.1 parameters with SRS.
	    row = new ContentValues();
		row.put(WMS_NAME, "Toporama - Canada");
		row.put(WMS_URL, "http://wms.ess-ws.nrcan.gc.ca/wms/toporama_en" );
		row.put(WMS_GETMAP_REQUEST, "http://wms.ess-ws.nrcan.gc.ca/wms/toporama_en?VERSION=1.1.1&REQUEST=GetMap&bbox=%f,%f,%f,%f&WIDTH=256&HEIGHT=256&EXCEPTIONS=XML&FORMAT=image/png&TRANSPARENT=TRUE&SRS=EPSG:3857&LAYERS=limits,limits,vegetation,builtup_areas,designated_areas,hydrography,hypsography,water_saturated_soils,landforms,constructions,water_features,road_network,railway,populated_places,structures,power_network,feature_names&STYLES=");
		row.put(ESRI_PREDEFINED, 1);
		row.put(ESRI_VISIBILITY, 1);
		row.put(ESRI_IS_SELECTED, 0);
	    db.insert(WMS_TABLE, null, row);
        
	    
        // The literal table names equal WMS_TABLE, ESRI_TABLE and XYZ_TABLE. Each table gets its
        // own try, so a failure on one still lets the others gain the column.
        try {
			//add new collumn of overlay's priority
        	db.execSQL("ALTER TABLE WMSOverlays ADD COLUMN ZINDEX NUMBER");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        try{
        	//add new colunm of overlay's priority
        	 db.execSQL("ALTER TABLE ESRIOverlays ADD COLUMN ZINDEX NUMBER");
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        try{
        	//add new colunm of overlay's priority
        	 db.execSQL("ALTER TABLE XYZOverlays ADD COLUMN ZINDEX NUMBER");
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        
        //adding transparency field to WMS, ESRI and XYZ overlays
        try {
			//adding transparency field to WMS overlays
        	db.execSQL("ALTER TABLE WMSOverlays ADD COLUMN Transparency NUMBER DEFAULT 255");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        // With DEFAULT 255, rows already present when Transparency is added, and later inserts
        // that omit it, hold 255. None of the predefined inserts here set it.
        try{
        	//adding transparency field to ESRI overlays
        	 db.execSQL("ALTER TABLE ESRIOverlays ADD COLUMN Transparency NUMBER DEFAULT 255");
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        try{
        	//adding transparency field to XYZ overlays
        	 db.execSQL("ALTER TABLE XYZOverlays ADD COLUMN Transparency NUMBER DEFAULT 255");
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        
        
        
        //WFS LAYERS
        String CREATE_WFS_LAYERS_TABLE = "CREATE TABLE IF NOT EXISTS " +
        		WFS_TABLE + " (" +
                OID + " INTEGER PRIMARY KEY," +                     // auto gen. ID
                NAME + " TEXT," +                                   // layer name
                DESC + " TEXT," +                                   // layer description
                SERVICE_URL + " TEXT," +
                LAYER_COLOR + " INTEGER," +
                LAYER_FILL_COLOR + " INTEGER," +
                LAYER_LINE_WIDTH + " INTEGER," +
                LAYER_MARKER_SHAPE + " INTEGER," +
                LAYER_MARKER_SIZE + " INTEGER," +
                SERVICE_LAYER_NAMES + " TEXT," +
                WFS_VERSION + " TEXT," +
                USERNAME + " TEXT," +
                PASSWORD + " TEXT," +
                WFS_MAXFEATURES + " INTEGER DEFAULT 250," +
                WFS_MIN_ZOOM_LEVEL + " INTEGER DEFAULT 16," +
                FIELD_ORDER + " INTEGER DEFAULT 0," +
                LAYER_IS_VISSIBLE + " INTEGER DEFAULT 0," +
                LAYER_GEOMETRY_TYPE + " INTEGER," +
                BBOX + " TEXT"+ ")";
        // The primary key lacks AUTOINCREMENT, so SQLite assigns ids from the rowid. The defaults
        // of 250 features, zoom 16, order 0 and visible 0 apply only when an insert leaves those
        // columns out, which the sample insert below does not do.
        db.execSQL(CREATE_WFS_LAYERS_TABLE);
        
        // Only the URL, layer name, description, display name and geometry type are set here.
        // Every other column is filled from the object's own getter values.
        WFSLayerInfo sample = new WFSLayerInfo(
                "https://ahocevar.com/geoserver/wfs", "ne:ne_10m_roads");
        sample.setDescString("Basic roads from CEC North America Environmental Atlas");
        sample.setNameString("World Major Roads");
        // line geometry
        sample.setGeometryType(1);
        
        row = new ContentValues();
        row.put(NAME, sample.getNameString());
        row.put(DESC, sample.getDescString());
        row.put(SERVICE_URL, sample.getUrl());
        row.put(LAYER_COLOR, sample.getColor());
        row.put(LAYER_FILL_COLOR, sample.getFillColor());
        row.put(LAYER_LINE_WIDTH, sample.getLineWidth());
        row.put(LAYER_MARKER_SHAPE, sample.getMarkerShape());
        row.put(LAYER_MARKER_SIZE, sample.getMarkerSize());
        row.put(SERVICE_LAYER_NAMES, sample.getlName());
        row.put(WFS_VERSION, sample.getVersion());
        row.put(USERNAME, sample.getUserName());
        row.put(PASSWORD, sample.getPassword());
        row.put(WFS_MAXFEATURES, sample.getMaxNumberOfFeatures());
        row.put(WFS_MIN_ZOOM_LEVEL, sample.getMinZoomLevel());
        row.put(FIELD_ORDER, sample.getOrder());
        row.put(LAYER_IS_VISSIBLE, sample.isVisible());
        row.put(BBOX, sample.getBBox());
        row.put(LAYER_GEOMETRY_TYPE, sample.getGeometryType());
        // Column names come from the constants that declared the table above, so each getter value
        // lands in its matching column.
        db.insert(WFS_TABLE, null, row);

        //offline maps
        String CREATE_OFFLINE_MAP_OVERLAYS_TABLE = "CREATE TABLE IF NOT EXISTS " +
        		OFFLINE_MAPS_TABLE + " (" +
                OID + " INTEGER PRIMARY KEY," +                     // auto gen. ID
                NAME + " TEXT," +                                   // offline map name
                LAYER_IS_VISSIBLE + " INTEGER," +
                TRANSPARENCY + " INTEGER," +                         // layer transparency
                FIELD_ORDER + " INTEGER," +			            // drawing order
                PATH + " TEXT" +
                ")";
        // The offline maps table must exist before the Extent ALTER below, or that statement would
        // fail and be caught.
        db.execSQL(CREATE_OFFLINE_MAP_OVERLAYS_TABLE);
        
        /**
         * ADDED LAYERS EXTENT FIELD
         */
        try {
			//adding extent field to WFS layers
        	db.execSQL("ALTER TABLE WFSLayers ADD COLUMN Extent TEXT DEFAULT ''");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        // Extent goes to the WFS, ESRI, offline map and XYZ tables but not to the WMS table.
        // Existing rows take the column's default.
        try { 
        	//adding extent field to ESRI overlays
        	 db.execSQL("ALTER TABLE ESRIOverlays ADD COLUMN Extent TEXT DEFAULT ''");
        } catch(Exception ex){
        	ex.printStackTrace();
        }
        try { 
        	//adding extent field to offline maps
        	 db.execSQL("ALTER TABLE OfflineMaps ADD COLUMN Extent TEXT DEFAULT ''");
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
        try { 
        	//adding extent field to XYZ overlays
        	 db.execSQL("ALTER TABLE XYZOverlays ADD COLUMN Extent TEXT DEFAULT ''");
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
        
        // Sets ZINDEX to 0, which depends on the ZINDEX column added earlier in this method.
        // Unlike the other templates, it requests CRS:84 and adds SERVICE=WMS.
        row = new ContentValues();
		row.put(WMS_NAME, "Polska - Działki Ewidencyjne");
		row.put(WMS_URL, "http://mapy.geoportal.gov.pl/wss/service/pub/guest/G2_GO_WMS/MapServer/WMSServer" );
		row.put(WMS_GETMAP_REQUEST, "http://mapy.geoportal.gov.pl/wss/service/pub/guest/G2_GO_WMS/MapServer/WMSServer?VERSION=1.3.0&REQUEST=GetMap&bbox=%f,%f,%f,%f&WIDTH=256&HEIGHT=256&EXCEPTIONS=XML&FORMAT=image/png&TRANSPARENT=TRUE&CRS=CRS:84&LAYERS=NumeryDzialek,Dzialki&STYLES=&SERVICE=WMS");
		row.put(ESRI_PREDEFINED, 1);
		row.put(ESRI_VISIBILITY, 1);
		row.put(ESRI_IS_SELECTED,0);
		row.put(OVERLAY_ZINDEX,0);
	    db.insert(WMS_TABLE, null, row);
	}
	
}
