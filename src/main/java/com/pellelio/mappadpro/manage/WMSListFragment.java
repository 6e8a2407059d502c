/*
 * Lists the visible WMS overlay services in a list whose cursor comes from a loader over the WMS
 * content table, filtered to rows with Visible=1. Tapping a row records its row id and opens an
 * action mode whose menu sets the service active, hides it, opens it for editing or shares its
 * name and URL. The options menu resets service visibility, opens the add-service dialog, or shows
 * a seek bar that stores an overlay transparency preference. The field mSelectedRow, set on each
 * tap, is what every action-mode command reads, so a row must be tapped before any of them runs.
 */
package com.pellelio.mappadpro.manage;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.content.Loader;

import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.GeoTypes;
import com.pellelio.mappadpro.googleoverlays.AddServiceDialogFragment;
import com.pellelio.mappadpro.googleoverlays.wms.AddWMSService;
import com.pellelio.mappadpro.utilities.Constants;
import com.pellelio.mappadpro.utilities.MapPadFunctions;
import com.pellelio.mappadpro.utilities.ServicesListAdapter;

import java.util.ArrayList;

public class WMSListFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> 
{
	// Loader's id
	private static final int LIST_LOADER = 1;

	// Menu Items Identifiers
	private final static int CHANGE_VISIBILITY = 100;
	private final static int ADD_WMS_SERVICE = 1001;
	private static final int TRANSPARENCY = 1002;

	/**
	 * Cursor-backed adapter; its cursor is replaced by the loader callbacks at the end of the
	 * class.
	 */
	private ServicesListAdapter adapter;
	Context context;

	/**
	 * Database _id of the tapped row, taken from the list's item id; -1 until a row is tapped.
	 */
	int mSelectedRow = -1;
	/**
	 * Alpha value from 0 to 255 written to preferences when Done is pressed; it is the inverse of
	 * the percentage shown on the seek bar.
	 */
	int transparency;

	/**
	 * Row view last tapped, kept so its highlight can be cleared when the action mode ends.
	 */
	View selected;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// initialize cursor loader
		context = getActivity();
		// Starts or reconnects the loader; results arrive in onLoadFinished below.
		getLoaderManager().initLoader(LIST_LOADER, null, this);
		adapter = new ServicesListAdapter(context, null, 101);
		setListAdapter(adapter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		super.onCreateOptionsMenu(menu, inflater);

		// A single overflow submenu (id -1, always shown in the bar) holds all three commands,
		// ordered by their order values 0, 1 and 2.
		SubMenu goToMenu = menu.addSubMenu(Menu.NONE, -1,
				Menu.NONE, getResources().getString(R.string.menu));
		MenuItem menuItem = goToMenu.getItem();
		menuItem.setIcon(R.drawable.ic_menu_moreoverflow_holo_dark);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		goToMenu.add(0, CHANGE_VISIBILITY, Menu.NONE, getResources().getString(R.string.change_visibility));
		goToMenu.add(0, ADD_WMS_SERVICE, 1, getResources().getString(R.string.add_wms_title));
		goToMenu.add(0, TRANSPARENCY, 2, getResources().getString(R.string.transparency));
	}

	/*
	 * Perform the menu actions
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case CHANGE_VISIBILITY:
			MapPadFunctions.resetServicesVisibility(context, GeoTypes.WMS_SERVICE);
			return true;
		case ADD_WMS_SERVICE:
			AddServiceDialogFragment addDialogue = AddServiceDialogFragment.newInstance(R.string.add_wms_title, R.string.add_service_title, GeoTypes.WMS_SERVICE);
			addDialogue.show(getFragmentManager(), "ADD_WMS");
			return true;
		case TRANSPARENCY:


			// Builds a dialog around a seek bar; Cancel discards changes, Done saves the field
			// transparency as it stands at that moment.
			final LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View transparencyView = li.inflate(R.layout.transparency_dialog, null);
			AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(transparencyView).create();
			dialog.setTitle(R.string.transparency);

			// On pressing cancel button
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel)
					,new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
			});
			// On pressing Done, setting the effect to the Prefrences
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.done)
					,new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					PreferencesUtils.setInt(context, R.string.pkey_overlayTransparency_value, transparency);
					dialog.dismiss();
				}
			});
			dialog.show();

			// The stored alpha (default 255) is turned into a percentage and inverted, so 255
			// shows 0% and 128 shows 100 - 12800/255 = 100 - 50 = 50%.
			SeekBar seekProgress = (SeekBar)transparencyView.findViewById(R.id.progress);
			transparency = PreferencesUtils.getInt(context, R.string.pkey_overlayTransparency_value, 255);
			int realValue = (int) Math.round((double)(transparency * 100 / 255));
			realValue = 100-realValue;
			seekProgress.setProgress(realValue);
			final String desc = context.getResources().getString(R.string.transparency) + ": ";
			final TextView descView = (TextView)transparencyView.findViewById(R.id.mapDescText);
			descView.setText(desc + String.valueOf(realValue) + "%");
			seekProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser)
				{
					// Reverse of the mapping above: progress 30 gives 7650/100 = 76, so
					// transparency becomes 255 - 76 = 179.
					double trans = (progress*255)/100;
					transparency = (int) Math.round(trans);
					transparency = 255 - transparency;


					descView.setText(desc + String.valueOf(progress) + "%");
				}

				public void onStartTrackingTouch(SeekBar seekBar){}
				public void onStopTrackingTouch(SeekBar seekBar){}
			});

			return true;
		default:
			return false;
		}
	}

	/*
	 * Action triggered on selecting a map from the list
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		// The adapter's item id is the cursor's _id column, so this is the database row id, not
		// the list position.
		mSelectedRow = (int) id;
		v.setSelected(true);
		selected = v;
		((AppCompatActivity) getActivity()).startSupportActionMode(modeCallBack);
		v.setSelected(true);
	}

	/*
	 * Action mode context menu for selected list item
	 */
	private ActionMode.Callback modeCallBack = new ActionMode.Callback() 
	{
		@Override
		public boolean onPrepareActionMode(ActionMode amode, Menu menu) 
		{
			// Hands the live action mode to a static field on ManageWMSActivity; returning false
			// means the menu is not changed here.
			ManageWMSActivity.amode = amode;
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) 
		{
			if(selected != null)
				selected.setSelected(false);
		}


		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) 
		{
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.list_item, menu);
			return true;
		}

		@Override
		public boolean onActionItemClicked(final ActionMode amode, MenuItem item) 
		{
			ManageWMSActivity.amode = amode;
			switch (item.getItemId()) 
			{
			case R.id.set_active:
				// Clears pkey_selectedWMS, stores the row id under pkey_selectedWMS_id, marks the
				// row selected and closes the screen with result 10021.
				PreferencesUtils.setInt(getActivity().getApplicationContext(), R.string.pkey_selectedWMS, -1);
				PreferencesUtils.setInt(getActivity().getApplicationContext(), R.string.pkey_selectedWMS_id, mSelectedRow);
				getActivity().setResult(10021);
				MapPadFunctions.setServiceSelected(context, GeoTypes.WMS_SERVICE, mSelectedRow, 1);
				getActivity().finish();
				return false;
			case R.id.remove_map:
				getActivity().setResult(1003);
				// Sets the row's visibility to 0, which drops it from this list because the loader
				// only returns Visible=1 rows.
				MapPadFunctions.updateOverlayVisibility(context, GeoTypes.WMS_SERVICE, mSelectedRow, 0);
				MapPadFunctions.clearServicesSelection(context);
				return false;
			case R.id.edit_service:
				// The helper's list holds the name at index 0 and the URL at index 1; both go to
				// the edit screen in the "ADD_WMS" bundle with the EDIT_SERVICE action.
				ArrayList<String> serviceUrl = MapPadFunctions.getServiceNameAndURL(context, GeoTypes.WMS_SERVICE, mSelectedRow);
				String name = serviceUrl.get(0);
				String URL = serviceUrl.get(1);
				Intent i = new Intent(context, AddWMSService.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle extras = new Bundle();
				extras.putString("SERVICE_URL", URL);
				extras.putString("SERVICE_NAME", name);
				extras.putInt("ACTION", Constants.EDIT_SERVICE);
				extras.putInt("LAYERID", mSelectedRow);
				i.putExtra("ADD_WMS", extras);
				context.startActivity(i);
				return false;
			case R.id.share:
				ArrayList<String> results = MapPadFunctions.getServiceNameAndURL(context, GeoTypes.WMS_SERVICE, mSelectedRow);
				String layerName = results.get(0);
				// Only the part before the first '?' is shared, so "a/b?x=1" becomes "a/b".
				String serviceURL = results.get(1).split("[?]")[0];
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				String text = getResources().getString(R.string.share_WMS)
						+ System.getProperty("line.separator") 
						+ System.getProperty("line.separator");
				text += System.getProperty("line.separator") + getResources().getString(R.string.service_name)+ ": " + layerName;
				text += System.getProperty("line.separator") + getResources().getString(R.string.service_url)+ ": " + serviceURL;
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						"MapPad Pro - " + getResources().getString(R.string.share) + " " + 
								getResources().getString(R.string.wms_service));
				sendIntent.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(sendIntent,
						getResources().getString(R.string.share)));
				return false;
			default:
				return false;   
			}            
		}
	}; 

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) 
	{
		// "_id" must be present because the cursor adapter uses it as the item id.
		String[] projection = {
				"_id",
				"Name",
				"MapId",
				"Predefined",
				"Visible",
				"Request",
				"Selected" };
		return new CursorLoader(
				context,   			// Parent activity context
				DbProvider.WMS_URI,        			// Table to query
				projection,     				 // Projection to return
				"Visible=1",			 // data filter
				null, 
				null            				 // Default sort order
				);         	
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) 
	{
		// Set data to the list
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) 
	{
		// Drops the adapter's reference to the old cursor when the loader resets.
		adapter.swapCursor(null);
	}

}
