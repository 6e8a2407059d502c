/*
 * Edits one category row from the categories content provider, chosen by the "CATID" intent extra.
 * onCreate loads the title, description, marker color and project flag through getCategoryDetails,
 * then fills the form and the visibility switch. Save writes the text fields, a fixed marker size
 * and shape, and the picked color back to that row, while the switch writes the active column at
 * once on every change. The options menu can remove the category: it refuses if preferences name
 * it as a default category, and asks before deleting it together with its waypoints. Each write
 * also sets MapPadActivity.CURRENT_ACTION to 2.
 */
package com.pellelio.mappadpro.manage;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.appsutils.utilities.UtilsFunctions;
import com.pellelio.preferences.AlphaPatternDrawable;
import com.pellelio.preferences.ColorPickerDialog;

/**
 * This class used to edit a Category and set the default points settings
 */
public class EditCategoryActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,
        ColorPickerDialog.OnColorChangedListener {

    /**
     * Row id of the category being edited. It is read from the intent, then replaced by the _id
     * column of the loaded row, and used in every where clause below.
     */
    long category_id;
    private ImageView iv_c;
    private EditText txt_title;
    private EditText txt_desc;
    private Button save;
    private Button cancel;
    /**
     * Marker color as a packed ARGB int. It starts at 0 (fully transparent) and stays so if no row
     * is found, changes only through onColorChanged, and reaches the database only when Save is
     * pressed.
     */
    int FEATURES_COLOR = 0;
    private Switch show_hide;
    /**
     * Result of the latest removal check, reused for both checks in onOptionsItemSelected.
     */
    private boolean is_ok_for_remove = false;
    /**
     * Number of waypoints found by check_category, shown in the removal warning; it stays 0 when
     * none are found.
     */
    private int associated_points_count = 0;
    /**
     * IsProject column value; 1 disables title editing and keeps the Remove item out of the menu.
     */
    private int isProject = 0;

    /**
     * The category description.
     */
    private String mDesc;
    /**
     * The category name.
     */
    private String mTitle;
    /**
     * Item id added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int MENU_ITEM_REMOVE = 0;
    /**
     * Screen density, scaling the preview bitmap and its background pattern. It must be read in
     * onCreate before setPreviewColor runs, or createBitmap would be given a size of 0.
     */
    private float mDensity = 0;

    /**
     * Opens the picker seeded with the current color, with the alpha slider shown. After show the
     * dialog window is resized to 300 dp wide with content height. Picks come back through
     * onColorChanged.
     */
    private View.OnClickListener onFeatureColorClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(EditCategoryActivity.this, FEATURES_COLOR, ColorPickerDialog.COLOR_TYPE_BASE);
            colorPickerDialog.setAlphaSliderVisible(true);
            colorPickerDialog.setOnColorChangedListener(EditCategoryActivity.this);
            colorPickerDialog.show();
            ViewGroup.LayoutParams params = colorPickerDialog.getWindow().getAttributes();
            params.width = (int) UtilsFunctions.convertDpToPixel(300, EditCategoryActivity.this);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            colorPickerDialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
        }

    };

    /**
     * Order matters here: density is read before the preview is drawn, and getCategoryDetails runs
     * before any view is filled so the title, description, color and project flag are ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_cat_dialog_layout);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mDensity = metrics.density;

        // Create the toolbar from the layout
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);

        if (mActionBarToolbar != null) {

            mActionBarToolbar.setTitle(R.string.category);
            mActionBarToolbar.setSubtitle(R.string.edit);

            // Set the toolbar as the activity action bar
            setSupportActionBar(mActionBarToolbar);

            // The toolbar navigation button leaves without saving, like Cancel.
            mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // get category ID from the intent
        category_id = getIntent().getExtras().getLong("CATID");
        getCategoryDetails();

        RelativeLayout Features_color = (RelativeLayout) findViewById(R.id.color_config_features);
        Features_color.setOnClickListener(onFeatureColorClicked);

        iv_c = (ImageView) findViewById(R.id.imageColor);
        setPreviewColor(iv_c, FEATURES_COLOR);

        save = (Button) findViewById(R.id.SaveCatEdit);
        save.setOnClickListener(save_cat);
        cancel = (Button) findViewById(R.id.cancel_CatEdit);
        cancel.setOnClickListener(cancel_add_cat);

        txt_title = (EditText) findViewById(R.id.edit_category_title);
        txt_desc = (EditText) findViewById(R.id.edit_cat_description);
        txt_title.setText(mTitle);

        if (isProject == 1) {
            // project categories keep their title
            txt_title.setEnabled(false);
        }

        txt_desc.setText(mDesc);

        // Read from the active column; 1 when no row matches.
        int is_visible = isVisible();

        show_hide = (Switch) findViewById(R.id.Switch_show_layer);

        // The listener is attached before setChecked. So if the switch starts unchecked, setting
        // it true for an active category fires onCheckedChanged and writes active=1 again right
        // away.
        if (show_hide != null) {
            show_hide.setOnCheckedChangeListener(this);

            show_hide.setTextOff(getResources().getString(R.string.disabled));
            show_hide.setTextOn(getResources().getString(R.string.enabled));

            if (is_visible == 1) {
                show_hide.setChecked(true);
            } else {
                show_hide.setChecked(false);
            }
        }
    }


    /**
     * Category visible state.
     *
     * @return the int
     */
    private int isVisible() {

        // get record from catagories
        String[] CategoryFields = {"_id", "active"};
        // Queries only the active column of this row; with no matching row the default of 1
        // (visible) is returned.
        String CATClause = "_id=" + category_id;
        Cursor CatCursor = getContentResolver().query(DbProvider.CATEGORIES_URI, CategoryFields, CATClause, null, null);

        int is_visible = 1;
        if (CatCursor.moveToFirst()) {
            is_visible = CatCursor.getInt(CatCursor
                    .getColumnIndex("active"));
        }

        return is_visible;

    }

    /**
     * This method will update the category default settings.
     */
    final void edit_new_category() {


        // Values are collected before validation. Marker size 20 and shape 1 are written as fixed
        // values on every save, replacing whatever the row held.
        ContentValues mtempdbValues = new ContentValues();

        mtempdbValues.put("Cat_Desc", txt_desc.getText().toString());
        mtempdbValues.put("Cat_Title", txt_title.getText().toString());
        mtempdbValues.put("M_size", 20);
        mtempdbValues.put("M_shape", 1);
        // Stored as an 8-digit ARGB hex string. For example, opaque red 0xFFFF0000 becomes
        // "#FFFF0000", which Color.parseColor in getCategoryDetails reads back to the same int. %X
        // prints negative ints as unsigned, so alpha above 0x7F still gives 8 digits.
        mtempdbValues.put("M_color", String.format("#%08X", FEATURES_COLOR));

        // An empty title stops the save and shows an alert; the activity stays open so the user
        // can enter one.
        if (txt_title.getText().toString().length() < 1) {
            // Title is required

            AlertDialog ad = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.missing_title))
                    .setMessage(
                            getResources().getString(
                                    R.string.missing_Category_title))
                    .setPositiveButton(
                            getResources().getString(R.string.ok), null)
                    .show();
        } else {

            String clause = "_id=" + category_id;

            getContentResolver().update(DbProvider.CATEGORIES_URI, mtempdbValues, clause, null);

            // Exit activity and tell Map Activity to reload the DB
            MapPadActivity.CURRENT_ACTION = 2;
            finish();
        }
    }

    /**
     * This method will update the category active state
     */

    private void save_active_state(int active) {
        // Called on every switch toggle, so visibility is saved at once, apart from Save or
        // Cancel, and sets the shared action flag like the other writes.
        String clause = "_id=" + category_id;

        ContentValues mtempdbValues = new ContentValues();
        mtempdbValues.put("active", active);
        getContentResolver().update(DbProvider.CATEGORIES_URI, mtempdbValues, clause, null);
        MapPadActivity.CURRENT_ACTION = 2;
    }

    /**
     * Checks for associated points to this category.
     *
     * @return true, if associated points not found
     */

    private boolean check_category() {
        // Counts waypoints whose Category column equals this id. It returns true only when there
        // are none; otherwise it stores the count for the warning and returns false.
        boolean is_ok_delete = false;

        // search for point in geoPoints table with this category
        Cursor GPcursor;
        String[] GPfields = {"_id", "Category"};
        String GPClause = "Category=" + category_id;
        GPcursor = getContentResolver().query(DbProvider.WAYPOINTS_URI, GPfields, GPClause, null, null);

        if (GPcursor.getCount() > 0) {
            associated_points_count = GPcursor.getCount();
        } else {
            is_ok_delete = true;
        }

        GPcursor.close();

        return is_ok_delete;
    }

    /**
     * Check category against default settings.
     *
     * @return true, if category is not default
     */

    private boolean check_default_settings() {
        // Preferences hold default categories as strings, falling back to "1" for GPS and "2" for
        // manual. If either equals this id, an info dialog is shown and false is returned, which
        // stops removal. For example, default_gps_cat "5" blocks removal of category 5.
        boolean is_ok_delete = true;

        // check if this category is configured as default GPS category.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        int default_GPS_category = Integer.parseInt(sharedPref.getString("default_gps_cat", "1"));
        int default_manual_category = Integer.parseInt(sharedPref.getString("default_manual_cat", "2"));

        if (default_GPS_category == category_id || default_manual_category == category_id) {
            // Show alert to user
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.action_settings))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(getResources().getString(R.string.alert_on_default_edit_existing))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            }).show();
            is_ok_delete = false;
        }

        return is_ok_delete;
    }


    /**
     * Delete this category.
     *
     * @param cat_id the cat_id
     */

    final void delete_category(long cat_id) {
        // Deletes only the category row; its waypoints are removed separately by
        // delete_points_byCatId.
        String where = "_id=" + cat_id;
        getContentResolver().delete(DbProvider.CATEGORIES_URI, where, null);
        MapPadActivity.CURRENT_ACTION = 2;
    }


    /**
     * Delete all points with specific category id.
     *
     * @param cat_id the cat_id
     */

    final void delete_points_byCatId(long cat_id) {
        // Removes every waypoint whose Category column equals cat_id, then sets the shared action
        // flag.
        String where = "Category=" + cat_id;
        getContentResolver().delete(DbProvider.WAYPOINTS_URI, where, null);
        MapPadActivity.CURRENT_ACTION = 2;
    }

    /**
     * Cancel and go back to the home page.
     *
     * @param keyCode the key code
     * @param event   the event
     * @return true, if successful
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event, not auto-repeats, closes the activity without saving; other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            getBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Get the category details.
     */
    private void getCategoryDetails() {

        //get values from the category tables
        String[] categoryFields = {
                "_id", "Cat_Title",
                "Cat_Desc", "M_color", "IsProject"
        };
        // Loads this row. When no row matches, title and description stay null and FEATURES_COLOR
        // stays 0.
        String CATClause = "_id=" + Long.toString(category_id);
        Cursor CatCursor = getContentResolver().query(DbProvider.CATEGORIES_URI, categoryFields, CATClause, null, null);

        if (CatCursor.moveToFirst()) {
            mTitle = CatCursor.getString(CatCursor.getColumnIndex("Cat_Title"));
            mDesc = CatCursor.getString(CatCursor.getColumnIndex("Cat_Desc"));
            FEATURES_COLOR = Color.parseColor(CatCursor.getString(CatCursor.getColumnIndex("M_color")));
            category_id = CatCursor.getLong(CatCursor.getColumnIndex("_id"));
            try {
                // If reading IsProject throws, the category is treated as a normal one (0).
                isProject = CatCursor.getInt(CatCursor.getColumnIndex("IsProject"));
            } catch (Exception e) {
                isProject = 0;
            }
        }

    }


    //Cancel and go back to the home page
    final void getBack() {
        // Finishes without writing anything; a visibility change has already been saved by the
        // switch.
        finish();
    }


    // Save button click action
    View.OnClickListener save_cat = new View.OnClickListener() {
        public void onClick(View v) {
            edit_new_category();
        }
    };

    // Close the dialog box
    View.OnClickListener cancel_add_cat = new View.OnClickListener() {
        public void onClick(View v) {
            getBack();
        }
    };

    /**
     * Create a Remove option for this category.
     *
     * @param menu the menu
     * @return true, if successful
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 get no menu, since returning false keeps it from showing. Higher ids get
        // Remove only when the category is not a project category.
        boolean supRetVal = true;

        if (category_id > 2) {

            if (isProject == 0) {
                // Add the remove button
                menu.add(0, MENU_ITEM_REMOVE, 0, "Remove").setIcon(R.drawable.ic_action_content_remove).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } else {
            supRetVal = false;
        }

        return supRetVal;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case MENU_ITEM_REMOVE:

                // Removal first requires that the category is not a preference default; only then
                // are its waypoints counted. With no waypoints the category is deleted at once,
                // without asking.
                is_ok_for_remove = check_default_settings();

                if (is_ok_for_remove) {
                    // check if we can remove this category
                    is_ok_for_remove = check_category();

                    if (is_ok_for_remove) {

                        // delete category
                        delete_category(category_id);
                        getBack();

                    } else {


                        // The count fills the {0} placeholder, so 3 points turns "{0}" into "3".
                        String str_warning = getResources()
                                .getString(R.string.edit_cat_warning_delete).replace("{0}", Integer.toString(associated_points_count));


                        AlertDialog ADdelete_cat = new AlertDialog.Builder(this)
                                .setTitle(
                                        getResources().getString(
                                                R.string.delete_category))
                                .setMessage(
                                        getResources().getString(
                                                R.string.alert_on_delete_category_edit_existing)
                                                + "\n\n"
                                                + str_warning
                                                + "\n")
                                .setPositiveButton(
                                        getResources().getString(R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            // Yes removes the category row first, then all its
                                            // waypoints, then closes the activity; No only
                                            // dismisses the dialog and keeps everything.
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {

                                                // remove the category and all waypoints with this category.
                                                delete_category(category_id);

                                                delete_points_byCatId(category_id);
                                                getBack();

                                            }
                                        })
                                .setNegativeButton(
                                        getResources().getString(R.string.no),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.cancel();
                                            }
                                        }).show();


                    }
                }
                break;

            default:
                // Items this activity did not add return false so other handlers can process them.
                return false;
        }

        return true;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked maps to active 1 and unchecked to 0, written straight to the database.
        if (isChecked) {
            save_active_state(1);
        } else {
            save_active_state(0);
        }
    }

    /**
     * Sets the preview color.
     *
     * @param iv    the iv
     * @param color the color
     */
    private void setPreviewColor(ImageView iv, int color) {
        // The AlphaPatternDrawable sits behind the bitmap, so any transparent part of the color
        // shows it through.
        iv.setBackgroundDrawable(new AlphaPatternDrawable((int) (5 * mDensity)));
        iv.setImageBitmap(getPreviewBitmap(color));
    }

    /**
     * Gets the preview bitmap.
     *
     * @param color the color
     * @return the preview bitmap
     */
    private Bitmap getPreviewBitmap(int color) {
        // Builds a 31 dp square whose outer two pixels on each side are gray, with the color
        // filling the rest. The loops visit only cells with j at or above i and mirror each one to
        // (j, i). Because the border test is symmetric, the mirrored pixel gets the same value. At
        // density 2 the bitmap is 62 by 62, and indexes 2 through 59 take the color.
        int width = (int) (31 * mDensity);
        int height = (int) (31 * mDensity);

        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int w = bm.getWidth();
        int h = bm.getHeight();
        int c = 0;
        for (int i = 0; i < w; i++) {
            for (int j = i; j < h; j++) {
                // two-pixel gray border around the color
                if (i > 1 && j > 1 && i < w - 2 && j < h - 2) {
                    c = color;
                } else {
                    c = Color.GRAY;
                }
                bm.setPixel(i, j, c);
                if (i != j) {
                    bm.setPixel(j, i, c);
                }
            }
        }

        return bm;
    }

    @Override
    public void onColorChanged(int color, int colorType) {
        // Only base-color picks are applied. They update the field and the preview, but reach the
        // database only when Save is pressed.
        if (colorType == ColorPickerDialog.COLOR_TYPE_BASE) {
            FEATURES_COLOR = color;
            setPreviewColor(iv_c, FEATURES_COLOR);
        }

    }

}
