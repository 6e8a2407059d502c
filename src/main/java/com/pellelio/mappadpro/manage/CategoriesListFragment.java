/*
 * Lists the categories from the content provider through a CursorLoader and a SimpleCursorAdapter,
 * and lets the user edit, delete or export one picked row through a support action mode. Tapping a
 * row stores its database id in mSelectedRow, which the edit, delete and export actions all read.
 * Deletion first refuses the two default categories from preferences, then counts the category's
 * waypoints: an empty category is removed at once, otherwise a confirmation dialog removes the
 * category and its points. Export is a chain of dialogs (destination, then format, then file name)
 * that fill fields, after which ExportSelected packs them into an ExportBag and runs
 * ExportFeaturesAsyncTask. Dropbox export needs a saved token; if there is none, authorization is
 * started and onResume saves the token when the user comes back.
 */
package com.pellelio.mappadpro.manage;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.billing.ExtensionsInfo;
import com.pellelio.mappadpro.billing.fragments.BillingDialogFragment;
import com.pellelio.mappadpro.dropbox.DropboxConnection;
import com.pellelio.mappadpro.utilities.export.ExportBag;
import com.pellelio.mappadpro.utilities.export.ExportFeaturesAsyncTask;

import java.util.ArrayList;

public class CategoriesListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{

	private static final int ID_EDIT = 101;
	private static final int ID_EXPORT = 102;
	private static final int ID_DELETE = 103;
	
	SimpleCursorAdapter adapter;
	Context context;
	
	int mSelectedRow = -1; // DATABASE ROW ID of the selected viewholder of the ListView
	
	private CategoriesActivity activity;
	
	int export_cat_id = -1;   //id of the category to export
	int export_format = -1;   //format of the exported file
	private ArrayList<Integer> selectedIds;
	/**
	 * Replaced with a fresh instance on every resume and again when Dropbox is picked as the
	 * export target.
	 */
	DropboxConnection dropboxConnection;  
	private boolean dropBoxAccountLInked = false;	
	String dropboxToken;
	  
	/**
	 * Set to 0, 1 or 2 (device, remote server, Dropbox) by showExportTypeDialog, then read by the
	 * format dialog and copied into the ExportBag.
	 */
	int export_type = ExportBag.EXP_TYPE_SD_CARD;   //0 = on file system
	/**
	 * Only updated when CSV is chosen, so other formats carry whatever value was last stored, 0 at
	 * first.
	 */
	int selectedSR = 0;    //CRS epsg id (srid)
	
	/**
	 * Result of the last check_category call; true means no waypoint refers to the selected
	 * category.
	 */
	boolean is_ok_for_remove = false;
	
	private static final int LIST_LOADER = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		activity = (CategoriesActivity) getActivity();  
		context = this.getActivity();			
						
		// Columns and view ids pair by position: Cat_Title fills cat_name and Cat_Desc fills
		// cat_descr.
		String[] columns = new String[] { "Cat_Title", "Cat_Desc" };
		int[] layouts = new int[] { R.id.cat_name, R.id.cat_descr };
			
		// The adapter starts with no cursor; onLoadFinished hands it the loaded categories and
		// onLoaderReset takes them away.
		getLoaderManager().initLoader(LIST_LOADER, null, this);
		
		// The list is kept in step with content changes.
		adapter = new SimpleCursorAdapter(context, R.layout.category_list_item, null, columns, layouts, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER); 

		this.setListAdapter(adapter);
	}
	/**
	 * Set when the format dialog launches Dropbox authorization, so the next onResume knows to
	 * store the token the user just granted.
	 */
	boolean authorizationStarted = false;
	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
		dropboxConnection = new DropboxConnection();
		// After returning from authorization, the token is persisted before it is read back, and
		// the flag is cleared so later resumes only read the saved token.
		if(authorizationStarted){
			dropboxConnection.saveDropboxToken(context);
			dropboxToken = dropboxConnection.getSavedToken(context);
			
			authorizationStarted = false;
		}
		else{
			dropboxToken = dropboxConnection.getSavedToken(context);
		}
	}
	
	/**
	 * Deletes the single category row whose _id equals c_id, then sets the shared static
	 * MapPadActivity.CURRENT_ACTION to 2.
	 */
	final void delete_category(long c_id) {
		String where="_id"+"="+c_id;		
		
		getActivity().getContentResolver().delete(DbProvider.CATEGORIES_URI, where, null);
		MapPadActivity.CURRENT_ACTION = 2;		
	}
	
	/**
	 * Deletes every waypoint whose Category column equals c_id, so it must be given the same id as
	 * the removed category.
	 */
	final void delete_points_byCatId(long c_id) {
		String where="Category"+"="+c_id;		
		
		getActivity().getContentResolver().delete(DbProvider.WAYPOINTS_URI, where, null);
		MapPadActivity.CURRENT_ACTION = 2;		
	}
	
	/**
	 * Returns the IsProject value of the category row, or 0 when no row matches or reading the
	 * column throws; for example, a category stored with IsProject 1 returns 1.
	 */
	final int isProject(int c_id) {
		Cursor cursor;
		String[] columns = new String[] {
							"_id",
							"IsProject"	
							};	
			
		String where = "_id"+"="+c_id;
		
		cursor = getActivity().getContentResolver().query(DbProvider.CATEGORIES_URI, columns, where, null, null);
		int tmp = 0;
		
		if (cursor.moveToNext()) {			
			try {
				tmp = cursor.getInt(cursor.getColumnIndex("IsProject"));
			} catch (Exception e) {}
		}
		cursor.close();
		return tmp;
	}
	
	int associated_points_count = 0;
	/**
	 * Returns true only when no waypoint refers to mSelectedRow; otherwise returns false and
	 * records the count, so 4 linked waypoints give false and associated_points_count 4.
	 */
	final boolean check_category() {
		Cursor cursor;
		String[] columns = new String[] {
							"_id",
							"Category"	
							};	
			
		String where = "Category"+"="+mSelectedRow;
		
		cursor = getActivity().getContentResolver().query(DbProvider.WAYPOINTS_URI, columns, where, null, null);
		
		boolean tmp = false;
		if(cursor.getCount()>0){
			associated_points_count = cursor.getCount();
		}
		else{
			tmp = true;
		}
		cursor.close();
		return tmp;
	}
	
	/**
	 * Default ids come from preferences as strings, with "1" for points and "2" for projects when
	 * unset; a non-numeric stored value makes parseInt throw.
	 */
	final boolean check_default_settings(){
		int default_cat_point = Integer.parseInt(PreferencesUtils.getString(getActivity(), R.string.pref_category, "1"));							
		int default_cat_project = Integer.parseInt(PreferencesUtils.getString(getActivity(), R.string.pref_projcat, "2"));
			
		boolean tmp = false;
		// The selection passes only if it is neither default; otherwise the warning dialog is
		// shown and false is returned, which stops the delete.
		if(default_cat_point != mSelectedRow && default_cat_project != mSelectedRow){
			tmp = true;
		}
		else{
			
			new AlertDialog.Builder(getActivity())
			.setTitle(getResources().getString(R.string.warning))
			.setIcon(android.R.drawable.ic_dialog_info)
			.setMessage(getResources().getString(R.string.delete_default_category_err))							
			.setPositiveButton(getResources().getString(R.string.ok),  new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();				
				}
			})
			.show();							
		}
		
		return tmp;
	}
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);        
        
        // The item id is the row's _id, because the loader projection includes _id; it must be
        // stored before the action mode starts, since onPrepareActionMode reads it.
        mSelectedRow = (int) id;
        AppCompatActivity mAppActivity = (AppCompatActivity)getActivity();
	    mAppActivity.startSupportActionMode(modeCallBack);	        
	    v.setSelected(true);
    }
	
	/**
	 * Shared by every row: each callback reads mSelectedRow instead of receiving the row.
	 */
	private ActionMode.Callback modeCallBack = new ActionMode.Callback(){
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Clearing before inflating keeps repeated prepares from adding the menu items twice.
			menu.clear();
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.categories_selected_ctx_menu, menu);
			MenuItem con_edit = menu.findItem(R.id.cs_ctxmn_del);
			// Delete is offered only for ids 3 and above that are not project categories: id 2
			// hides it, and id 7 with IsProject 0 shows it.
			if (mSelectedRow >= 3) {
				if (isProject(mSelectedRow) != 1) {   //don't delete system "Project" category
					con_edit.setVisible(true);
				}
				else con_edit.setVisible(false);
			}
			else con_edit.setVisible(false);
			
			return false;
		}
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.cs_ctxmn_del:
				// Two gates in order: the default-category check, then the waypoint count that
				// decides between deleting at once and asking first.
				boolean checked_category = check_default_settings();
				if(checked_category){
					is_ok_for_remove=check_category();
					
					if(is_ok_for_remove){
						delete_category(mSelectedRow);						
						adapter.notifyDataSetChanged();
					}
					else{
						
						String warning_text=getResources().getString(R.string.delete_category_warning_text);
						// The {0} placeholder in the warning text is replaced by the count from
						// check_category, for example "4".
						String warning_text2=warning_text.replace("{0}", Integer.toString(associated_points_count));
						
						new AlertDialog.Builder(getActivity())
						.setTitle(getResources().getString(R.string.warn))							
							.setMessage(getResources().getString(R.string.delete_category_confirmation)+"\n\n"+warning_text2+"\n")
							.setPositiveButton(getResources().getString(R.string.yes),  new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Uses mSelectedRow as it is when Yes is tapped; the category
									// row goes first, then its waypoints.
									delete_category(mSelectedRow);	
									delete_points_byCatId(mSelectedRow);
									adapter.notifyDataSetChanged();
									
									dialog.cancel();				
								}
							})
							.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();						
								}
							})
							.show();	
					}
				}
				break;
			case R.id.cs_ctxmn_export:
				// The id is copied here so the export chain keeps this category even after the
				// dialogs open.
				export_cat_id = mSelectedRow;				
				showExportTypeDialog();
				break;
			case R.id.cs_ctxmn_edit:
				Intent editCategoryIntent = new Intent();				
				Bundle b = new Bundle();
				// Passed as a long under "CATID" for EditCategoryActivity to read.
				b.putLong("CATID", mSelectedRow);
				editCategoryIntent.setClass(getActivity(), EditCategoryActivity.class);	
				editCategoryIntent.putExtras(b);
				startActivity(editCategoryIntent);
				break;
			default:
				return false;
			}						
			return false;
		}
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Returning true lets the action mode be created; the menu itself is filled in
			// onPrepareActionMode.
			return true;
		}
		@Override
		public void onDestroyActionMode(ActionMode mode) {}			
	};
			
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// CursorAdapter needs the _id column, and it is also the id that onListItemClick receives.
		String[] columns = new String[] {
										 "_id",
										 "Cat_Title",
										 "Cat_Desc"
										};
		
		return new CursorLoader(context, DbProvider.CATEGORIES_URI, columns, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor does not close the old cursor; the loader owns and closes the cursors it
		// delivers.
		adapter.swapCursor(cursor);			
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader closes the cursor.
		adapter.swapCursor(null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	final void showExportFormatsDialog() {
		// Positions here must stay in step with the switch below, which maps index 0 to 6 to
		// ExportBag format constants.
		String[] formats = new String[] {"SHP File", "Geo JSON", "KML", "Arc JSON", "GPX", "CSV", "OV2 - TomTom POI"};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(getResources().getString(R.string.export_title));
		builder.setSingleChoiceItems(formats, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {	
						case 0:
							export_format = ExportBag.EXP_FORMAT_SHP;							
							break;						
						case 1:
							export_format = ExportBag.EXP_FORMAT_GEOJSON;								
							break;
						case 2:
							export_format = ExportBag.EXP_FORMAT_KML;								
							break;
						case 3:
							export_format = ExportBag.EXP_FORMAT_ARCGEOJSON;								
							break;
						case 4:
							export_format = ExportBag.EXP_FORMAT_GPX;								
							break;	
						case 5:
							export_format = ExportBag.EXP_FORMAT_CSV;
							// CSV also takes the spatial reference id from preferences, defaulting
							// to "0".
							selectedSR = Integer.parseInt(PreferencesUtils.getString(context, R.string.pref_export_srid, 0+""));
							break;
						case 6:
							export_format = ExportBag.EXP_OV2;
							
							break;
						}
						
						// Device and remote exports go straight to the file name; Dropbox first
						// needs a token.
						if (export_type == ExportBag.EXP_TYPE_SD_CARD) {
							show_GetName_Dialog();
							dialog.dismiss();
						}
						if (export_type == 1) {
							show_GetName_Dialog();
							dialog.dismiss();
						}
						if (export_type == ExportBag.EXP_TYPE_DROPBOX) {							
							dropboxConnection = new DropboxConnection();
							dropboxToken = dropboxConnection.getSavedToken(context);
							if(dropboxToken != null){
								show_GetName_Dialog();
								dialog.dismiss();								
							}					
							else{
								// Without a token the format dialog is left open while
								// authorization runs, and onResume stores the token once the user
								// returns.
								dropboxConnection.startDropboxAuthorization(context);
								authorizationStarted = true;
								
							}
						}						
					}
				});						
		builder.show();
	}
	
	final void showExportTypeDialog() {
		String[] exp_type = new String[] { 
				getResources().getString(R.string.exp_type_device), 
				getResources().getString(R.string.exp_type_remote),
				getResources().getString(R.string.exp_type_dropbox)};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(getResources().getString(R.string.export_layer_to_hint));
		builder.setSingleChoiceItems(exp_type, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the full version goes on to the format dialog; the trial closes this dialog
				// and shows the billing fragment.
				if(ExtensionsInfo.IS_MAPPADPRO){  //full version
					switch (which) {
					case 0:  //export to device
						export_type = 0;
						showExportFormatsDialog();
						dialog.dismiss();
						break;
					case 1:  //export to remote server
						export_type = 1;
						showExportFormatsDialog();
						dialog.dismiss();
						break;
					case 2:  //export to dropbox
						export_type = 2;
						showExportFormatsDialog();
						dialog.dismiss();
						break;
					}
				}
				else{ //MapPad Trial
					dialog.dismiss();  
					
					BillingDialogFragment frgBilling = BillingDialogFragment.newInstance(R.string.mpp_only, R.string.mpp_only_hint, -1, 0); 
					frgBilling.show(getFragmentManager(), "PRO");
				}	
			}
		});
		
		builder.show();		
	}
	
	final void show_GetName_Dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(getResources().getString(R.string.input_filename));
		builder.setMessage(getResources().getString(R.string.file_name_hint));
		// Declared final so the Ok listener can read the typed name; the text is passed on as
		// typed, even when empty.
		final EditText text = new EditText(getActivity());
				
		builder.setView(text);

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String file_name = text.getText().toString();				
						
				ExportSelected(file_name);	
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Exports the single category held in export_cat_id using the format, target and spatial
	 * reference gathered by the dialogs, with geometry type 0.
	 */
	public void ExportSelected(String filename_export) {
		String file_desc = "Exported from MapPad";
		// A new list is built on each call, so an export only ever carries the one current
		// category.
		selectedIds = new ArrayList<Integer>();		
		selectedIds.add(export_cat_id);			
		
		ExportBag bag = new ExportBag();
		bag.setExport_format(export_format);
		bag.setFile_name(filename_export);
		bag.setDescription(file_desc);
		bag.setExport_geometry_type(0);
		bag.setExport_shape_ids(selectedIds);
		bag.setExportType(export_type);
		bag.setExportSR(selectedSR);
		// The token is attached only for Dropbox exports; the other targets leave it unset.
		if(bag.getExportType() == ExportBag.EXP_TYPE_DROPBOX){   //export to dropbox
			bag.setDropboxToken(dropboxToken);
		}
		// The file is written by ExportFeaturesAsyncTask off the main thread, so this method
		// returns without waiting for it.
		ExportFeaturesAsyncTask async = new ExportFeaturesAsyncTask(getActivity(), bag);	
		async.execute();	
	}
}
