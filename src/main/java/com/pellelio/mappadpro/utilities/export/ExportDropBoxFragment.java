/*
 * Lists the files in the linked Dropbox account in an expandable list, grouped by file extension,
 * and lets the user delete one through an action mode. connectToDropBox reads the saved token:
 * with one, it hides the connect button and asks for the folder listing without waiting; without
 * one, it shows a button that starts authorization. The listing comes back in onDataLoaded, which
 * passes it to fill_the_list to build groups and children and attach a new adapter. onResume
 * finishes an authorization the button started by saving the token and connecting again. The
 * adapter shares the groups and children lists, so clearing the adapter empties them before each
 * new listing appends to them.
 */
package com.pellelio.mappadpro.utilities.export;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.pellelio.appsutils.dropbox_v2.DeleteDropboxFileTask;
import com.pellelio.appsutils.dropbox_v2.DropBoxAPI;
import com.pellelio.appsutils.dropbox_v2.ListDropboxFolderTask;
import com.pellelio.appsutils.utilities.UtilsFunctions;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.dropbox.DropboxConnection;

import java.util.ArrayList;

public class ExportDropBoxFragment extends Fragment 
implements DeleteDropboxFileTask.Callback,
ListDropboxFolderTask.Callback
{
	Context context;
	DropBoxAPI api;
	
	ExportDropBoxListAdapter adapter;
	ExpandableListView listView;
	View selected;
	
	private ArrayList<String> groups = new ArrayList<String>();
	private ArrayList<ArrayList<FileMetadata>> children = new ArrayList<ArrayList<FileMetadata>>();
	FileMetadata selectedFile;
	
	/**
	 * Set to true once a listing has been put on screen; only the public getter and setter read it
	 * or reset it.
	 */
	private boolean DropBoxChecked = false;
	private View mFragmentView;
	private Button connect;
	/**
	 * Set when the connect button is pressed, so the next onResume, after the user comes back from
	 * authorization, knows to save the new token.
	 */
	boolean authorizationStarted = false;
	DropboxConnection dc;
	private String dropboxToken;
	
	 @Override
	    public void onCreate(Bundle saved) {
	        super.onCreate(saved);
	        context = this.getContext();
	    }
	 
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 mFragmentView = inflater.inflate(R.layout.export_dropbox_fragment, container, false);
		 
	     listView = (ExpandableListView) mFragmentView.findViewById(R.id.dropbox_list);
	     connect = (Button) mFragmentView.findViewById(R.id.dropboxConnect);
	     return mFragmentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Connecting here rather than in onCreate means that connect, listView and mFragmentView
		// are already assigned when connectToDropBox uses them.
		connectToDropBox();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu,  inflater);
	}

	public void connectToDropBox(){
		dc = new DropboxConnection();
		// A null token counts as not linked; any other value is used to list the folder.
		dropboxToken = dc.getSavedToken(context);
		
		if(dropboxToken !=null){
			
			connect.setVisibility(View.GONE);
			TextView emptyte = (TextView)mFragmentView.findViewById(android.R.id.empty);
			listView.setEmptyView(emptyte);
			emptyte.setText("");
			
			// The adapter wraps the same groups and children lists, so clearing it empties them;
			// without this, a relist would append new groups after the old ones. The null check
			// covers the first call, before any listing has built an adapter.
			if(adapter!=null && listView!=null){
				adapter.clear();
				listView.invalidateViews();
			}
			
			api = new DropBoxAPI(context, dropboxToken);
			// The result arrives later through onDataLoaded, or through onError on failure.
			api.listDropboxFolder("", this);
			
			
		}else{
			if(adapter!=null && listView!=null){
				adapter.clear();
				listView.invalidateViews();
			}
			
			
			connect.setVisibility(View.VISIBLE);
			connect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					authorizationStarted = true;
					// Authorization takes the user out of this screen; the token is collected in
					// onResume when they come back.
					dc.startDropboxAuthorization(context);
				}
			});
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Log in to our Dropbox account
		dc = new DropboxConnection();
		
		// Only right after the connect button was pressed is the token saved and the list
		// reloaded; otherwise the saved token is just read again.
		if(authorizationStarted){
			dc.saveDropboxToken(context);
			dropboxToken = dc.getSavedToken(context);
			authorizationStarted = false;
		    
		    connectToDropBox();
		}else{
			dropboxToken = dc.getSavedToken(context);
		}
		
	    
	}
	
	private void fill_the_list(ListFolderResult ls){
		ArrayList<FileMetadata> kml = new ArrayList<FileMetadata>();	
		ArrayList<FileMetadata> gpx = new ArrayList<FileMetadata>();	
		ArrayList<FileMetadata> csv = new ArrayList<FileMetadata>();	
		ArrayList<FileMetadata> dxf = new ArrayList<FileMetadata>();	
		ArrayList<FileMetadata> geojson = new ArrayList<FileMetadata>();	
		ArrayList<FileMetadata> zip = new ArrayList<FileMetadata>();	
		ArrayList<FileMetadata> json = new ArrayList<FileMetadata>();	

			
		
		// A missing or empty result shows the no-files text but still goes on to build an adapter,
		// which then has no groups.
		if(ls==null || ls.getEntries()==null || ls.getEntries().size()<=0){
			TextView emptyte = (TextView)mFragmentView.findViewById(android.R.id.empty);
			listView.setEmptyView(emptyte);
			emptyte.setText(getResources().getString(R.string.no_files));
		}else{
			for (Metadata md : ls.getEntries()) {
			    if (md instanceof FileMetadata) {
			        // This is a file.
			    	FileMetadata file = (FileMetadata)md;
			    	
			    	String name = file.getName();
			    	String ext = UtilsFunctions.getExtension(name);
			    	// Matching ignores case, so an extension of KML goes into kml. Each extension
			    	// fits only one bucket, and folders and files with any other extension are
			    	// dropped.
			    	if(ext.equalsIgnoreCase("kml"))
			    		kml.add(file);
			    	
			    	if(ext.equalsIgnoreCase("gpx"))
			    		gpx.add(file);
			    	
			    	if(ext.equalsIgnoreCase("csv"))
			    		csv.add(file);
			    	
			    	if(ext.equalsIgnoreCase("dxf"))
			    		dxf.add(file);
			    	
			    	if(ext.equalsIgnoreCase("json"))
			    		json.add(file);
			    	
			    	if(ext.equalsIgnoreCase("geojson"))
			    		geojson.add(file);
			    	
			    	if(ext.equalsIgnoreCase("zip"))
			    		zip.add(file);
			    	
			    }			    	  
			}
			 
			  // A group is added only when it has files, so the order is kml, gpx, dxf, csv, zip,
			  // geojson, json with empty ones skipped, and groups and children stay index-aligned.
			  if(kml.size()>0){
				  children.add(kml);
				  groups.add(getResources().getString(R.string.kml));
			  }
			  
			  if(gpx.size()>0){
				  children.add(gpx);
				  groups.add(getResources().getString(R.string.gpx));
			  }
			  
			  if(dxf.size()>0){
				  children.add(dxf);
				  groups.add(getResources().getString(R.string.dxf));
			  }
			  
			  if(csv.size()>0){
				  children.add(csv);
				  groups.add(getResources().getString(R.string.csv));
			  }
			  
			  if(zip.size()>0){
				  children.add(zip);
				  groups.add(getResources().getString(R.string.zip_shape));
			  }
			  
			  if(geojson.size()>0){
				  children.add(geojson);
				  groups.add(getResources().getString(R.string.geojson));
			  }
			  
			  if(json.size()>0){
				  children.add(json);
				  groups.add(getResources().getString(R.string.json));
			  }
		}
		
		
		// A new adapter is made for each listing, and it wraps the fragment's lists directly
		// rather than copies of them.
		adapter = new ExportDropBoxListAdapter(getActivity().getApplicationContext(), groups, children);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			  public boolean onChildClick(ExpandableListView parent, View v,
			                                    int groupPosition, int childPosition, long id) {
			    
			   // The tapped file and view are kept in fields because the action mode's delete
			   // button acts on selectedFile.
			   adapter = (ExportDropBoxListAdapter) listView.getExpandableListAdapter();
			   selectedFile = (FileMetadata) adapter.getChild(groupPosition, childPosition);
			   
			   ((AppCompatActivity)getActivity()).startSupportActionMode(modeCallBack);
			   v.setSelected(true);
			   selected = v;
			   return false;   
			 }
		});
		
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		  public boolean onGroupClick(ExpandableListView listview, View itemView, int groupPosition, long id) {
		    return false;	    
		  }
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});
		
	
		DropBoxChecked = true;		
	}
	
	
	public boolean isDropBoxChecked(){
		return DropBoxChecked;
	}
	
	public void setDropBoxChecked(boolean check){
		DropBoxChecked = check;
	}

	ActionMode.Callback modeCallBack =new ActionMode.Callback(){
		  
		  
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Passes the live mode out through the static ExportedFilesActivity.amode; returning
			// false tells the framework the menu was not changed.
			ExportedFilesActivity.amode = mode;
			return false;
		}
		
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Removes the highlight set on the child view when it was tapped.
			if(selected!=null)
				selected.setSelected(false);
		}
		
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.export_menu, menu);
			return true;
		}
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			ExportedFilesActivity.amode = mode;
		    switch(item.getItemId()){
		        case R.id.toolbar_done:
		        	adapter = (ExportDropBoxListAdapter) listView.getExpandableListAdapter();
		        	// Deletion is handed to the API, and the list is then cleared and fetched
		        	// again straight away; the delete's own callback, onFileRemoved, takes no
		        	// action.
		        	api.deleteDropboxFile(ExportDropBoxFragment.this, selectedFile);
		        	adapter.clear();
		        	listView.invalidateViews();
		        	connectToDropBox();
		        	
		        break;

		    }
		    return false;
	}
		};
	
	
	
		
		
		@Override
		public void onFileRemoved(Boolean removed) {
			
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			return false;
		}
	
		// Dropbox listener
		@Override
		public void onDataLoaded(ListFolderResult ls) {
			// a screen left before the listing returned has no activity and no resources
			if(getActivity()!=null)
				fill_the_list(ls);
		}

		/**
		 * A failed listing is only printed, so the list keeps whatever it showed last.
		 */
		@Override
		public void onError(Exception e) {
			e.printStackTrace();
		}



}
