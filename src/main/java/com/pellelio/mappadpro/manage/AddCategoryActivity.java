/*
 * Form screen that creates a map category from a title, a description and a colour. The colour
 * lives in FEATURES_COLOR: the picker dialog starts from it, onColorChanged overwrites it and
 * redraws the preview, and the save step writes it into the row. Saving builds a ContentValues
 * row, rejects an empty title with an alert, and otherwise inserts through the content resolver
 * and closes. Cancel and the back key close the screen without saving.
 */
package com.pellelio.mappadpro.manage;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import com.pellelio.preferences.ColorPickerDialog.OnColorChangedListener;

public class AddCategoryActivity extends AppCompatActivity implements
        OnColorChangedListener {

    /**
     * Current category colour, opaque green until the picker reports a base colour.
     */
    int FEATURES_COLOR = Color.GREEN;
    private EditText txt_title, txt_desc;
    private Button save, cancel;
    private Switch show_hide;
    private ImageView iv_c;
    /**
     * Display density scale, set in onCreate before the first preview is drawn; preview sizes
     * given in dp are multiplied by it.
     */
    private float mDensity = 0f;

    private View.OnClickListener onFeatureColorClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ColorPickerDialog colorPickerDlg = new ColorPickerDialog(AddCategoryActivity.this, FEATURES_COLOR,
                    ColorPickerDialog.COLOR_TYPE_BASE);
            colorPickerDlg.setAlphaSliderVisible(true);
            colorPickerDlg.setOnColorChangedListener(AddCategoryActivity.this);
            colorPickerDlg.show();

            WindowManager.LayoutParams lp = colorPickerDlg.getWindow()
                    .getAttributes();
            // The picker window is 300 dp wide, converted to pixels for this device, and its
            // height wraps its content.
            lp.width = (int) UtilsFunctions.convertDpToPixel(300, AddCategoryActivity.this);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            colorPickerDlg.getWindow().setAttributes(lp);
        }

    };

    View.OnClickListener save_cat = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            add_new_category();
            // The shared action code is set to 2 after every save attempt, including one rejected
            // for an empty title.
            MapPadActivity.CURRENT_ACTION = 2;
        }
    };

    View.OnClickListener cancel_add_cat = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBack();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);

        mDensity = getResources().getDisplayMetrics().density;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.app_name);
            toolbar.setSubtitle(R.string.add_category);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        save = (Button) findViewById(R.id.btn_save_s);
        save.setOnClickListener(save_cat);

        cancel = (Button) findViewById(R.id.btn_cancel_s);
        cancel.setOnClickListener(cancel_add_cat);

        txt_title = (EditText) findViewById(R.id.txt_c_name);
        txt_desc = (EditText) findViewById(R.id.txt_c_desc);

        show_hide = (Switch) findViewById(R.id.switch_showc);
        // The visibility switch is hidden, so every new category is stored with active set to 1.
        show_hide.setVisibility(View.GONE);

        RelativeLayout l_color = (RelativeLayout) findViewById(R.id.layout_color);
        l_color.setOnClickListener(onFeatureColorClicked);

        iv_c = (ImageView) findViewById(R.id.iv_color);
        setPreviewColor(iv_c, FEATURES_COLOR);

    }

    /**
     * The row is built before validation; only a zero-length title is rejected, so a title of just
     * spaces is still inserted. On rejection the alert is shown and the screen stays open with its
     * input intact.
     */
    final void add_new_category() {

        ContentValues Crow = new ContentValues();
        Crow.put("Cat_Desc", txt_desc.getText().toString());
        Crow.put("Cat_Title", txt_title.getText()
                .toString());
        // Fixed marker size and shape values; the form has no control for either.
        Crow.put("M_size", 20);
        Crow.put("M_shape", 1);
        Crow.put("active", 1);
        // Eight-digit ARGB hex, e.g. opaque green 0xFF00FF00 becomes "#FF00FF00".
        Crow.put("M_color", String.format("#%08X", FEATURES_COLOR));

        if (txt_title.getText().toString().length() < 1) {

            new AlertDialog.Builder(AddCategoryActivity.this)
                    .setTitle(
                            getResources().getString(R.string.cusfends))
                    .setMessage(
                            getResources().getString(
                                    R.string.txtcatmusttitle))
                    .setPositiveButton(
                            getResources().getString(R.string.msg_close), null)
                    .show();

        } else {

            getContentResolver().insert(DbProvider.CATEGORIES_URI, Crow);
            finish();
        }

    }

    /**
     * Closes the screen without writing anything.
     */
    final void getBack() {

        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is handled, and returning true consumes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            getBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setPreviewColor(ImageView iv, int c) {
        // Checkerboard background with squares of 5 dp, visible behind any transparency in the
        // preview colour.
        iv.setBackgroundDrawable(new AlphaPatternDrawable((int) (5 * mDensity)));
        iv.setImageBitmap(getPreviewBitmap(c));
    }

    /**
     * Draws a square swatch of 31 dp per side. The loops visit only cells with y >= x and mirror
     * each one across the diagonal, so every pixel is written. The outer two pixels on each side
     * are gray. Example: at density 2 the bitmap is 62x62, and any pixel whose x or y is 0, 1, 60
     * or 61 is gray.
     */
    private Bitmap getPreviewBitmap(int c) {

        Bitmap nbitmap = Bitmap.createBitmap((int) (31 * mDensity),
                (int) (31 * mDensity), Bitmap.Config.ARGB_8888);
        int w = nbitmap.getWidth();
        int h = nbitmap.getHeight();
        for (int x = 0; x < w; x++) {
            for (int y = x; y < h; y++) {
                int color = c;
                if (x <= 1 || y <= 1 || x >= w - 2 || y >= h - 2) {
                    // border
                    color = Color.GRAY;
                }
                nbitmap.setPixel(x, y, color);
                if (x != y) {
                    // mirror the pixel across the diagonal
                    nbitmap.setPixel(y, x, color);
                }
            }
        }

        return nbitmap;
    }

    @Override
    public void onColorChanged(int color, int color_type) {

        // Only base-colour changes are applied; reports of any other colour type are ignored.
        if (color_type == ColorPickerDialog.COLOR_TYPE_BASE) {
            FEATURES_COLOR = color;
            setPreviewColor(iv_c, FEATURES_COLOR);
        }
    }

}
