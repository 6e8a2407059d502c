/*
 * Shows the offline MBTiles maps stored in the content provider as a drag-to-reorder list and
 * keeps those rows in step with the map files on disk. On each resume, refreshListInDB inserts
 * rows for new files and deletes rows whose file is gone, and displayItemList rebuilds the list.
 * Each rebuild and each pause first saves the dragged order through the adapter's persistChanges.
 * The package-private fields hold the selection and action-mode state that the click, action-mode,
 * dialog and seek-bar helper classes read and write. Zooming reads a map's bounds from its
 * metadata table, passes them to MapPadActivity in static fields and finishes the activity.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mobeta.android.dslv.DragSortListView;
import com.pellelio.appsutils.views.fab.AddFloatingActionButton;
import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappadpro.R;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.geo.GeoTypes;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.io.File;
import java.util.ArrayList;

public class OfflineMapsListFragmentDrag extends Fragment {
	
	/**
	 * Hidden in onCreateView; the list offers no add action.
	 */
	private AddFloatingActionButton add;
	
	/**
	 * Stays null while the provider has no map rows, because an adapter is created only for a
	 * non-empty cursor.
	 */
	MapListAdapter mMAdapter;
	
	/**
	 * Holds the _id of the tapped row, used in the "_id=" clauses of updates; -1 until a row is
	 * tapped.
	 */
	int mSelectedRow = -1;
	/**
	 * Built from the tapped row's cursor values and read by ActionModeCallback; it is not reloaded
	 * after a write.
	 */
	OfflineMap mSelectedMap;
	
	Context context;
	
	/**
	 * Set when the action mode is created; finished after an edit and when a drag handle is
	 * touched.
	 */
	ActionMode amode;
	MenuItem zoom;
	View selected;
	/**
	 * Stored transparency on a 0..255 scale, changed as the seek bar moves and written only when
	 * OK is pressed.
	 */
	int transparency;
	
	/**
	 * Root view from onCreateView; onResume uses null here to mean the view does not exist yet.
	 */
	View listLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//enable fragment menu
		this.setHasOptionsMenu(true);
        
		context = getActivity();
	}
	
	@Override
    public void onPause() {
    	super.onPause();
    	// save changes of map order in db
    	try{
    		// When the list was empty the adapter is null; the resulting exception is printed and
    		// the pause continues.
    		mMAdapter.persistChanges();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
	@Override
    public void onResume() {
    	super.onResume();
    	if(listLayout != null){ // skip if view is not created
    		// sync saved maps list with the map files
        	refreshListInDB();
        	// refresh displayed list
        	displayItemList(listLayout);
    	}
    }
    
    /**
     * Paths are compared with nested loops. For example, saved {a, b} and files {b, c} insert c,
     * delete a and keep b.
     */
    private void refreshListInDB(){
    	// compare saved maps list with the current list of files on the filesystem
    	try{
    		// get saved list
        	ArrayList<OfflineMap> savedmaps = MapPadFunctions.getSavedOfflineMaps(context);
        	// A null saved list counts as empty, so every file found gets inserted.
        	if(savedmaps == null){
        		savedmaps = new ArrayList<>();
        	}
        	// get current list of maps files on the filesystem
        	ArrayList<File> filesmaps = MapPadFunctions.getOfflineMaps(null, GeoTypes.MBTILES);
        	ArrayList<OfflineMap> maps = new ArrayList<>();
        	if(filesmaps != null && filesmaps.size() > 0){ 
        		for(int ii = 0; ii < filesmaps.size(); ii++){ 
        			// add them to the saved list if not already there
        			OfflineMap newmap = new OfflineMap();
        			newmap.setName(filesmaps.get(ii).getName());
        			newmap.setPath(filesmaps.get(ii).getPath());
        			maps.add(newmap);
        			boolean found = false;
        			for(int jj = 0; jj < savedmaps.size(); jj++){
        				// Matches on the full file path, so a file with the same name in another
        				// folder counts as a different map.
        				if(newmap.getPath().equals(savedmaps.get(jj).getPath())){
        					found = true;
        					break;
        				}
        			}
        			if(!found){
        				ContentValues values = new ContentValues();
        				values.put("Name", newmap.getName());
        				values.put("Path", newmap.getPath());
        				// New rows start hidden; transparency and priority come from a fresh
        				// OfflineMap's defaults.
        				values.put("Visible", 0);
        				values.put("Transparency", newmap.getTransparency());
        				values.put("Priority", newmap.getOrder());
        				context.getContentResolver().insert(DbProvider.OFFLINE_MAPS_URI, values);
        			}
        		}
        		// remove saved maps that do not exist on the filesystem
        		for(int ii = 0; ii < savedmaps.size(); ii++){
        			boolean remove = true;
        			for(int jj = 0; jj < maps.size(); jj++){
        				if(savedmaps.get(ii).getPath().equals(maps.get(jj).getPath())){
        					remove = false;
        					break;
        				}
        			}
        			if(remove){
        				String where = "_id=" + savedmaps.get(ii).getId();
            	    	context.getContentResolver().delete(DbProvider.OFFLINE_MAPS_URI, where, null);
        			}
        		}
        	}else{
        		// With no map files found at all, every row with a positive _id is removed.
        		String where = "_id>0";
            	context.getContentResolver().delete(DbProvider.OFFLINE_MAPS_URI, where, null);
        	}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_view_with_list, container, false);
	
		add = (AddFloatingActionButton)layout.findViewById(R.id.add_button);
		add.setVisibility(View.GONE);
		
		listLayout = layout;
	
		displayItemList(layout);
		
		return layout;
	}
	
	/**
	 * Saving the old adapter's order before querying means the new cursor reads the priorities
	 * just written.
	 */
	final void displayItemList(View layout){		
		
		try{
			if(mMAdapter != null)
				mMAdapter.persistChanges();
		}catch(Exception e){
    		e.printStackTrace();
    	}
		
		String[] from = new String[] { "Name" };
    	int[] to = new int[] { R.id.item_title };
   
    	Cursor mapsCursor = OverlaysDBFunctions.getAllOfflineMapRecords(context); 	
    	
		TextView emptytv = (TextView)listLayout.findViewById(android.R.id.empty); 
		if(mapsCursor != null && mapsCursor.getCount() > 0){
    		
    		emptytv.setVisibility(View.GONE);
	
			// The adapter starts without a cursor and gets one only after it is attached to the
			// list.
			mMAdapter = new MapListAdapter(this, getActivity(), R.layout.maplist_item_handle, null, from, to, 0);
			
			DragSortListView mdslListView = (DragSortListView) layout.findViewById(R.id.drag_list);
	        mdslListView.setDragScrollProfile(ssProfile);
			mdslListView.setAdapter(mMAdapter);
			mMAdapter.changeCursor(mapsCursor);
			
			//item click listener
    		mdslListView.setOnItemClickListener(new OnMapItemClickListener(this));
    		//item long click listener
    		mdslListView.setOnItemLongClickListener(new OnMapItemLongClickListener(this));
    		
    	}else{
    		emptytv.setVisibility(View.VISIBLE);
    		//show empty list message
    		emptytv.setText(R.string.download_maps_message);
    		// Makes any links in the empty-list message tappable.
    		emptytv.setMovementMethod(LinkMovementMethod.getInstance());
    	}
	}

	/**
	 * Field initialisers run when the fragment is constructed, so the profile and callback exist
	 * before any view is built.
	 */
	private DragSortListView.DragScrollProfile ssProfile = new ScrollSpeedProfile(this);
	
	ActionMode.Callback modeCallBack = new ActionModeCallback(this);

    final void zoomToMbTilesExtent(String mbtilesdb){
        LatLngBounds bounds = null;
        try{
            SQLiteDatabase mapsDb = SQLiteDatabase.openDatabase(mbtilesdb, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if(mapsDb != null && mapsDb.isOpen()){
                // MBTiles stores its extent as a metadata row named "bounds".
                Cursor boundsC = mapsDb.query("metadata", new String[]{"value"}, "name = ?", new String[]{"bounds"}, null, null, null);
                boundsC.moveToFirst();
                while (!boundsC.isAfterLast()) {
                    String rowbounds = boundsC.getString(0);
                    // Expects "minLon,minLat,maxLon,maxLat" with optional spaces after the commas;
                    // "-10.5, 35.0, 5.2, 44.1" gives southwest (35.0, -10.5) and northeast (44.1,
                    // 5.2).
                    String[] coords = rowbounds.split(",\\s*");
                    double minLon = Double.parseDouble(coords[0]);
                    double minLat = Double.parseDouble(coords[1]);
                    double maxLon = Double.parseDouble(coords[2]);
                    double maxLat = Double.parseDouble(coords[3]);

                    LatLng northeast = new LatLng(maxLat, maxLon);
                    LatLng southwest = new LatLng(minLat, minLon);

                    LatLngBounds.Builder boundsbuilder = new LatLngBounds.Builder();
                    boundsbuilder.include(northeast);
                    boundsbuilder.include(southwest);
                    bounds = boundsbuilder.build();

                    // Only the first bounds row is used.
                    break;
                }
                boundsC.close();
                mapsDb.close();
            }

            // With no bounds row, or a parse error caught below, the activity stays open and
            // nothing is passed back.
            if(bounds != null){
                MapPadActivity.CURRENT_ACTION = 14;
                MapPadActivity.MBTILES_BOUNDS = bounds;
                getActivity().finish();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false leaves option item handling to other handlers.
		return false;
	}
}
