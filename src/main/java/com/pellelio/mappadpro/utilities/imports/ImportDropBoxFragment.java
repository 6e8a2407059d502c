/*
 * Lists the KML and GPX files of a Dropbox folder and lets the user import one of them. Once the
 * view exists, connectToDropBox reads a saved token; with one it hides the connect button and
 * starts an asynchronous listing, and without one it shows a button that starts authorization and
 * sets authorizationStarted, so the next onResume saves the token and reconnects. The listing
 * comes back through onDataLoaded into populateListView, which groups files by extension. Tapping
 * a file stores it and opens an action mode whose import item downloads the file to a temp file.
 * onDownloadComplete then hands that file to the KML or GPX import task, chosen by its extension.
 */
package com.pellelio.mappadpro.utilities.imports;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.Log;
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
import com.pellelio.appsutils.dropbox_v2.DropBoxAPI;
import com.pellelio.appsutils.dropbox_v2.GetDropboxFileTask;
import com.pellelio.appsutils.dropbox_v2.ListDropboxFolderTask;
import com.pellelio.appsutils.utilities.UtilsFunctions;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.dropbox.DropboxConnection;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.io.File;
import java.util.ArrayList;

public class ImportDropBoxFragment extends Fragment implements GetDropboxFileTask.Callback, ListDropboxFolderTask.Callback {

	ImportDropBoxListAdapter adapter; 	
	ExpandableListView listView;
	Context context;
	private View mFragmentView;
	private String dropboxToken;
	private DropBoxAPI api;
	DropboxConnection dc;
	private Button connect;	
	/**
	 * Parallel to children: groups.get(i) is the heading for children.get(i), and a group is added
	 * only when it has at least one file, KML before GPX.
	 */
	private ArrayList<String> groups = new ArrayList<String>();
	private ArrayList<ArrayList<FileMetadata>> children = new ArrayList<ArrayList<FileMetadata>>();
    /**
     * Set by a child click and read by the import action; while it is null, import_file returns at
     * once.
     */
    FileMetadata selectedFile;
    View selected;
    /**
     * Tells a resume after Dropbox authorization apart from an ordinary resume; it is set by the
     * connect button and cleared in onResume.
     */
    boolean authorizationStarted = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
	}
    
    /**
     * Contextual bar with the import item, started from a child click in populateListView.
     */
    ActionMode.Callback modeCallBack = new ActionMode.Callback() {
        
    	@Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        	ImportFilesActivity.amode = mode;
            int id = item.getItemId();
            switch (id) {
            	case R.id.action_import:
           		 	adapter = (ImportDropBoxListAdapter) listView.getExpandableListAdapter();
           		 	import_file(selectedFile);
                    break;	                    
	            default:                    
	            	break;                
            }
            // Returns false and never calls mode.finish, so the bar stays open after an import
            // starts.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.import_menu, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Removes the highlight that the child click put on the tapped row.
            if (selected != null) {
            	selected.setSelected(false);
            }
        }

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			ImportFilesActivity.amode = mode;
			return false;
		}


    };
    
    final void import_file(FileMetadata file) {
    	if (file == null) { return; }
    	try {
    		// The temp file keeps the Dropbox file name, so onDownloadComplete can pick the
    		// importer from its extension.
    		File f = MapPadFunctions.createTempFileIfNotExists(file.getName());    	
    		// The download runs asynchronously and delivers the local file to onDownloadComplete.
    		api.getDropboxFile(this, f, file);
		} catch (Exception e) {
			e.getStackTrace();
		}
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		
        mFragmentView = inflater.inflate(
                R.layout.list_import_fragment, container, false);
        listView = (ExpandableListView) mFragmentView.findViewById(R.id.list);
    	connect = (Button) mFragmentView.findViewById(R.id.bConnect);
    	
    	return mFragmentView;
    }
    
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Called here and not in onCreateView's caller chain earlier, because connectToDropBox
		// needs connect, listView and mFragmentView, which onCreateView sets.
		connectToDropBox();		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		dc = new DropboxConnection();		
		if (authorizationStarted) {			
			// The token must be saved before getSavedToken reads it, and the flag is cleared
			// before reconnecting so a later resume does not save again.
			dc.saveDropboxToken(context);
			dropboxToken = dc.getSavedToken(context);
			authorizationStarted = false;
			connectToDropBox();
		}
		else {
			// An ordinary resume only refreshes the token and does not list the folder again.
			dropboxToken = dc.getSavedToken(context);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	} 
	
	public void connectToDropBox() {
		
		dc = new DropboxConnection();
		dropboxToken = dc.getSavedToken(context);		
		if (dropboxToken != null) {
        	connect.setVisibility(View.GONE);		
			TextView emptyText = (TextView) mFragmentView.findViewById(android.R.id.empty);
			listView.setEmptyView(emptyText);
			// Clears a no-files message left by an earlier empty listing.
			emptyText.setText("");			
    		// adapter stays null until the first listing has been shown, so there is nothing to
    		// clear on the first connect.
    		if (adapter!=null && listView!=null) { 	adapter.clear();
    												listView.invalidateViews(); 
			}
			api = new DropBoxAPI(context, dropboxToken);
			// The result arrives in onDataLoaded.
			api.listDropboxFolder("", this);
		}
		else {
    		if (adapter!=null && listView!=null) { 	adapter.clear();
    												listView.invalidateViews(); }
        	 connect.setVisibility(View.VISIBLE);
        	 connect.setOnClickListener(new View.OnClickListener() {
        		 @Override
        		 public void onClick(View v) {
        			// The flag is set before the authorization flow leaves the screen, so onResume
        			// knows to save the token on return.
        			authorizationStarted = true;
        			dc.startDropboxAuthorization(context);		
        		 }
        	 });
		}
	}	
	
	private void populateListView(ListFolderResult res) {
    	
    	ArrayList<FileMetadata> allKmls = new ArrayList<FileMetadata>();
		ArrayList<FileMetadata> allGpx = new ArrayList<FileMetadata>();

		// A null result, null entries or an empty folder shows the no-files message and returns
		// before any adapter is set.
		if (res == null || res.getEntries() == null || res.getEntries().size() <= 0) { 
			TextView emptyText = (TextView) mFragmentView.findViewById(android.R.id.empty);
			listView.setEmptyView(emptyText);
			emptyText.setText(getResources().getString(R.string.db_no_files_links));			
			return; 
		}
		
	    for (Metadata md : res.getEntries()) {
	    	// Entries that are not FileMetadata are skipped.
	    	if (md instanceof FileMetadata) {	    		
	    		FileMetadata file = (FileMetadata) md;
	    		String ext = UtilsFunctions.getExtension(file.getName());
	        	// The comparison ignores case, so an extension read as "GPX" goes to the GPX
	        	// group; files with any other extension are dropped.
	        	if (ext.equalsIgnoreCase ("kml")) {
		    		allKmls.add(file);
		    	}
		    	if (ext.equalsIgnoreCase ("gpx")) {
		    		allGpx.add(file);
		    	}	    		
	    	}	    	
	    }        
		if (allKmls.size() > 0) {
			children.add (allKmls);
			groups.add (getResources().getString(R.string.kml_files));
		}
		if (allGpx.size() > 0) {
			children.add (allGpx);
			groups.add (getResources().getString(R.string.gpx_files));
		}

		// The adapter is given the same groups and children lists that the loops above append to.
		adapter = new ImportDropBoxListAdapter (getActivity().getApplicationContext(), groups, children);
		listView.setAdapter(adapter);
		
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener () {
		        @Override
		        public boolean onChildClick(ExpandableListView parent , View v, int groupPosition, int childPosition, long id) { 
					 // The adapter is read back from the list view so that selectedFile comes from
					 // the adapter actually shown.
					 adapter = (ImportDropBoxListAdapter ) listView.getExpandableListAdapter();
					 selectedFile = (FileMetadata )  adapter.getChild(groupPosition, childPosition);					 
		        	 v.setSelected(true);
		             ((AppCompatActivity)getActivity()).startSupportActionMode(modeCallBack);
		             selected = v;		            
		        	 return false;		        	
		        }		        
		    });		
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener () {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {			
				return false;
			}
			
		});		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {				
				return false;
			}
		});
	}

	@Override
	public void onDownloadComplete(File result) {
        // A null file or a fragment no longer attached to an activity ends here without importing.
        if (result != null && getActivity() != null) {
        	String ext = UtilsFunctions.getExtension(result.getName());
        	if (ext.equalsIgnoreCase ("kml")) {
        		Log.e("IMPORTING", "KML");
        		// The import tasks take the platform FragmentManager from the activity, which they
        		// use to show their result dialogs.
        		new ImportDropBoxKML(context, result, getActivity().getFragmentManager()).execute(); 
        	}        	
        	if (ext.equalsIgnoreCase ("gpx")) {
        		Log.e("IMPORTING", "GPX");
        		new ImportDropBoxGPX(context, result, getActivity().getFragmentManager()).execute(); 
        	}
        }
	}

	@Override
	public void onDataLoaded(ListFolderResult result) {
		// a screen left before the listing returned has no activity and no resources
		if (getActivity() != null) {
			populateListView(result);
		}
	}

	@Override
	public void onError(Exception e) {
		
	}
	
	

}
