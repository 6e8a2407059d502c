/*
 * Adds a category through AddCategoryActivity with a colour whose alpha byte is low, reads the
 * stored row back through the content provider, then opens EditCategoryActivity on that row's id.
 * It checks the colour and title the editor loads. Both the stored text form and the editor's int
 * must keep the alpha byte, so a round trip that dropped it would fail one of the assertions.
 */
package com.pellelio.mappadpro.manage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.preferences.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** A category added with an almost transparent colour opens in the editor with that colour. */
@RunWith(RobolectricTestRunner.class)
public class CategoryColourTest {

    /**
     * Sets the theme on the activity before setup() runs onCreate, because the theme must be in
     * place before the layout inflates. Returns the activity already created, started and resumed.
     */
    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void lowAlphaColourSurvivesAddThenEdit() {
        Context context = RuntimeEnvironment.getApplication();
        // Prepares the database that the provider reads before any activity touches it.
        new DbHelper(context).createDataBase();
        AddCategoryActivity add = start(AddCategoryActivity.class, null);
        ((EditText) add.findViewById(R.id.txt_c_name)).setText("Trees");
        // Calls the colour picker's callback directly instead of opening the dialog; 0x08 in the
        // top byte is the alpha.
        add.onColorChanged(0x0800FF00, ColorPickerDialog.COLOR_TYPE_BASE);
        add.findViewById(R.id.btn_save_s).performClick();

        // The row is found by title, so the name set above must be unique in the database.
        Cursor c = context.getContentResolver().query(DbProvider.CATEGORIES_URI, new String[]{"_id", "M_color"},
                "Cat_Title=?", new String[]{"Trees"}, null);
        c.moveToFirst();
        long id = c.getLong(0);
        // The stored form is # followed by eight hex digits with alpha first, so the low alpha
        // survives as 08.
        assertEquals("#0800FF00", c.getString(1));
        c.close();

        // The editor receives the row id as a long under the CATID extra.
        EditCategoryActivity edit = start(EditCategoryActivity.class,
                new Intent(context, EditCategoryActivity.class).putExtra("CATID", id));
        assertEquals(0x0800FF00, edit.FEATURES_COLOR);
        assertEquals("Trees", ((EditText) edit.findViewById(R.id.edit_category_title)).getText().toString());
    }
}
