/*
 * Dialog for editing the name, description, size, marker shape and colors of a stored WFS layer.
 * newInstance puts the layer into the arguments, and onCreateDialog reads it back, inflates the
 * form and fills it from the layer. Labels and controls are chosen by the geometry code: 0 point,
 * 1 line, 2 polygon. Color picks from ColorPickerDialog come back through onColorChanged and are
 * written to the layer and previewed at once. Name, description, size and shape are written only
 * when Save is pressed, which then stores the layer through MapPadFunctions.editWFSLayer and
 * refreshes a shown WFS list.
 */
package com.pellelio.mappadpro.googleoverlays.wfs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellelio.appsutils.geo.wfs.WFSLayerInfo;
import com.pellelio.preferences.AlphaPatternDrawable;
import com.pellelio.preferences.ColorPickerDialog;
import com.pellelio.appsutils.utilities.UtilsFunctions;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.util.ArrayList;

public class EditWFSLayerDialogFragment extends DialogFragment implements ColorPickerDialog.OnColorChangedListener  {

    /**
     * Host activity, cast in onCreateDialog; it also serves as the context for the color pickers
     * and the save call.
     */
    AppCompatActivity activity;

    EditText name;
    EditText desc;

    /**
     * Shared size control: marker size for points, line width for lines and polygons.
     */
    SeekBar size;
    TextView sizeText;


    //marker shape
    Spinner markerShape;
    private TextView shapeText;

    private RelativeLayout colorContainer;
    //fill color for polygon
    private RelativeLayout colorFillContainer;
    //view for setting color
    private TextView setColor;
    //view for setting fill color of polygons
    private TextView setFillColor;

    private ImageView iv_c;
    private ImageView iv_fc;
    //preview density
    private float mDensity = 0f;

    private OnColorChangedListener mListener;

    /**
     * Label prefix chosen by geometry type and reused by the seek bar listener; it stays empty for
     * any other code.
     */
    String sizeLabel = "";

    /**
     * Layer being edited; it is read from the arguments in onCreateDialog and changed in place by
     * color picks and by Save.
     */
    WFSLayerInfo layerInfo;

    /**
     * The layer travels as a Parcelable under "WFS_LAYER_INFO", so the dialog can be rebuilt from
     * its arguments.
     */
    public static EditWFSLayerDialogFragment newInstance(WFSLayerInfo layerInfo) {
        EditWFSLayerDialogFragment fragment = new EditWFSLayerDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable("WFS_LAYER_INFO", layerInfo);
        fragment.setArguments(args);

        return fragment;
    }

    // Required empty public constructor
    public EditWFSLayerDialogFragment() {

    }



    /*
       * ####################################################
       * LIFECYCLE METHODS
       * ####################################################
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        layerInfo = getArguments().getParcelable("WFS_LAYER_INFO");

        // The host must be an AppCompatActivity with a support action bar, since that bar's themed
        // context is used for the builder.
        activity = (AppCompatActivity) getActivity();

        // Screen density scales the preview sizes; for density 2, a 31 dp preview becomes 62 px.
        mDensity = getActivity().getResources().getDisplayMetrics().density;


        AlertDialog.Builder builder = new AlertDialog.Builder(activity.getSupportActionBar().getThemedContext(), R.style.AppTheme_Dialog_DarkActionBar);



        // Inflating against a throwaway LinearLayout with attach false gives the root layout
        // params without adding it to any parent.
        View v = getActivity().getLayoutInflater().inflate(R.layout.ml_layer_edit_wfs_layer_info, new LinearLayout(getActivity()), false);

        initDialog(v);
        builder.setView(v);
        // Add title and action buttons
        builder.setTitle(R.string.ml_edit_wfs_layer_title);

        builder.setPositiveButton(getResources().getString(R.string.save), okDialogButtonOnClickListener);
        builder.setNegativeButton(getResources().getString(R.string.close), closeButtonOnClickListener);

        // Get the AlertDialog from create()
        return builder.create();
    }

    public void initDialog(View v){

        name = (EditText) v.findViewById(R.id.ml_edit_wfs_name);
        desc = (EditText) v.findViewById(R.id.ml_edit_wfs_desc);


        sizeText = (TextView) v.findViewById(R.id.ml_edit_wfs_feature_size_label);
        size = (SeekBar) v.findViewById(R.id.ml_edit_wfs_feature_size);
        // Sizes range from 0 to 20; a stored value above 20 is shown as 20 and is saved back as
        // 20.
        size.setMax(20);
        shapeText = (TextView) v.findViewById(R.id.ml_edit_wfs_feature_marker_shape_label);
        markerShape = (Spinner) v.findViewById(R.id.ml_edit_wfs_feature_marker_shape);


        if(layerInfo.getGeometryType() == 1){
            // Line width is truncated to int for the seek bar, so a width of 3.7 shows as 3 and
            // Save writes back 3.
            size.setProgress((int)layerInfo.getLineWidth());
            sizeLabel = getString(R.string.size_label_line);
        }
        if(layerInfo.getGeometryType() == 2){
            size.setProgress((int)layerInfo.getLineWidth());
            sizeLabel = getString(R.string.size_label_polygon);
        }
        if(layerInfo.getGeometryType() == 0){
            shapeText.setText(R.string.marker_shape);
            size.setProgress(layerInfo.getMarkerSize());

            sizeLabel = getString(R.string.size_label_point);

            /**init marker shape spinner*/

            ArrayList<String> list = new ArrayList<>();
            list.add(getString(R.string.markerCircle));
            list.add(getString(R.string.markerSquare));

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.spinner_item, list);
            markerShape.setAdapter(adapter);
            // The spinner position is the stored marker shape: 0 circle, 1 square, following the
            // order the items are added.
            markerShape.setSelection(layerInfo.getMarkerShape());

            markerShape.setVisibility(View.VISIBLE);
            shapeText.setVisibility(View.VISIBLE);

        }

        // For a marker size of 5 this shows the point label followed by " [ 5 ]"; the listener
        // keeps the number in step while dragging.
        sizeText.setText(sizeLabel + " [ " + size.getProgress() + " ]");
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeText.setText(sizeLabel + " [ " + progress + " ]");
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });




        //add onclick listeners on color containers
        colorContainer = (RelativeLayout) v.findViewById(R.id.ml_edit_feature_color);
        colorFillContainer = (RelativeLayout) v.findViewById(R.id.ml_edit_feature_fill_color);
        setColor = (TextView) v.findViewById(R.id.ml_edit_set_feature_color);
        setFillColor = (TextView) v.findViewById(R.id.ml_edit_set_feature_fill_color);
        iv_c = (ImageView) v.findViewById(R.id.ml_edit_color);
        iv_fc = (ImageView) v.findViewById(R.id.ml_edit_fill_color);
        colorContainer.setOnClickListener(onFeatureColorClicked);
        colorFillContainer.setOnClickListener(onFeatureFillColorClicked);

        name.setText(layerInfo.getNameString());
        desc.setText(layerInfo.getDescString());

        setColorSelectors(layerInfo.getGeometryType());

    }

    /**
     * For lines, only the color row is relabelled; polygons also show the fill row and its
     * preview. The base color preview is set for every type, and points keep the layout's default
     * label.
     */
    private void setColorSelectors(int type){

        // line
        if (type == 1){
            setColor.setText(R.string.color_label_line);


        }
        // polygon
        if (type == 2){
            colorFillContainer.setVisibility(View.VISIBLE);
            setColor.setText(R.string.color_label_polygon);
            setFillColor.setText(R.string.color_label_polygon_fill);

            setPreviewColor(iv_fc,  layerInfo.getFillColor());
        }
        setPreviewColor(iv_c, layerInfo.getColor());
    }

    private void setPreviewColor(ImageView iv, int color){
        // The background drawable is created with 5 dp in pixels, and the color bitmap is drawn
        // over it.
        iv.setBackgroundDrawable(new AlphaPatternDrawable((int) (5 * mDensity)));
        iv.setImageBitmap(getPreviewBitmap(color));
    }

    private Bitmap getPreviewBitmap(int c){
        // Square preview of 31 dp; with density 2 that is 62 by 62 px.
        int d = (int) (31 * mDensity);

        Bitmap bm = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        int w = bm.getWidth();
        int h = bm.getHeight();
        int color = 0;

        // Walks only the triangle j >= i and mirrors each pixel to (j, i), which fills the whole
        // square because width equals height. Pixels within two of any edge are gray, and the rest
        // take the chosen color; for 62 px the gray indexes are 0, 1, 60 and 61.
        for (int i = 0; i < w; i++) {
            for (int j = i; j < h; j++) {
                if(i <= 1 || j <=1 || i >= w-2 || j >= h -2)
                    color = Color.GRAY;
                else
                    color = c;

                bm.setPixel(i, j, color);
                // Diagonal pixels are set once, since mirroring them would write the same pixel.
                if (i != j) {
                    bm.setPixel(j, i, color);
                }
            }
        }

        return bm;
    }

    public static interface OnColorChangedListener{
        public void onColorChanged();
    }

    public static interface AddLayerYesCaller{
        public void onConfirmDone();
    }
    //ok button on click listener
    private DialogInterface.OnClickListener okDialogButtonOnClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            //take name and description from EditTexts
            //check the size
            layerInfo.setNameString(name.getText().toString());
            layerInfo.setDescString(desc.getText().toString());

            // Points keep size and shape in the marker fields; lines and polygons store the seek
            // bar value as line width.
            if(layerInfo.getGeometryType() == 0){
                layerInfo.setMarkerSize(size.getProgress());
                layerInfo.setMarkerShape(markerShape.getSelectedItemPosition());
            }else{
                layerInfo.setLineWidth(size.getProgress());
            }
            //edit existing WFS Layer in DB , so take oid from layerInfo to select correct one
            MapPadFunctions.editWFSLayer(activity, layerInfo, layerInfo.getOid());
            // Result 10021 tells the map to draw the layer anew; the WFS list, when shown, shows
            // the new name.
            activity.setResult(10021);
            // Only a WFSListFragmentDrag currently in overlays_content is redrawn, so its list
            // shows the edited values.
            Fragment shown = getFragmentManager().findFragmentById(R.id.overlays_content);
            if (shown instanceof WFSListFragmentDrag) {
                ((WFSListFragmentDrag) shown).displayItemList(((WFSListFragmentDrag) shown).listLayout);
            }

            dismiss();
        }
    };


    private View.OnClickListener onFeatureColorClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the picker on the current base color; the pick reaches onColorChanged tagged
            // COLOR_TYPE_BASE.
            ColorPickerDialog cld = new ColorPickerDialog(activity, layerInfo.getColor(), ColorPickerDialog.COLOR_TYPE_BASE);

            cld.setAlphaSliderVisible(true);

            cld.setOnColorChangedListener(EditWFSLayerDialogFragment.this);

            cld.show();

            Window dialogWindow = cld.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            // The picker window is set to 300 dp in pixels after show(), with its height wrapping
            // the content.
            lp.width = (int) UtilsFunctions.convertDpToPixel(300, activity);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(lp);
        }
    };

    private View.OnClickListener onFeatureFillColorClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same as the base picker, but for the polygon fill color and tagged COLOR_TYPE_FILL.
            ColorPickerDialog cld = new ColorPickerDialog(activity, layerInfo.getFillColor(), ColorPickerDialog.COLOR_TYPE_FILL);

            cld.setAlphaSliderVisible(true);

            cld.setOnColorChangedListener(EditWFSLayerDialogFragment.this);

            cld.show();

            Window dialogWindow = cld.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            lp.width = (int) UtilsFunctions.convertDpToPixel(300, activity);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(lp);
        }
    };


    //close button on click listener
    private DialogInterface.OnClickListener closeButtonOnClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {

            // Dismisses without touching storage; color picks already made stay on layerInfo in
            // memory only.
            dialog.dismiss();

        }
    };


    /**
     * Both pickers share this callback, and colorType tells which color to change. The change goes
     * to layerInfo right away but reaches storage only through Save.
     */
    @Override
    public void onColorChanged(int color, int colorType) {
        if(colorType == ColorPickerDialog.COLOR_TYPE_BASE){
            //set new color to layer info
            layerInfo.setColor(color);

            //preview color
            setPreviewColor(iv_c, color);

        }
        if(colorType == ColorPickerDialog.COLOR_TYPE_FILL){
            //set new fill color to layer info
            layerInfo.setFillColor(color);
            //preview color
            setPreviewColor(iv_fc, color);
        }

        if( mListener != null ){ // make sure the listener was set, otherwise it will crash if it's null
            mListener.onColorChanged();
        }
    }
}
