/*
 * Creates a project from a dialog in two inserts: first a category row flagged as a project, then
 * a project row that points at the new category's id. The name field is required and the
 * description may be empty. After both inserts it sets MapPadActivity.CURRENT_ACTION to 2 and
 * closes; the close button just dismisses.
 */
package com.pellelio.mappadpro.pm;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;

public class AddProjectDialogFragment extends DialogFragment {

    EditText name, desc;
    /**
     * Stored as the new category's M_color.
     */
    String color = "#FF9A32CD"; //default color

    /**
     * Arguments go into the fragment's Bundle, so they survive the fragment being recreated.
     */
    public static AddProjectDialogFragment newInstance(int title, int confirmid) {
        AddProjectDialogFragment frag = new AddProjectDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("confirmid", confirmid);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int title = getArguments().getInt("title");
        // The title argument is a string resource id.
        getDialog().setTitle(title);

        View v = inflater.inflate(R.layout.cat_add_layout, container, false);
        name = (EditText) v.findViewById(R.id.cat_name_text);
        desc = (EditText) v.findViewById(R.id.cat_desc_text);

        Button okbutton = (Button) v.findViewById(R.id.ok_dialog_button);
        okbutton.setOnClickListener(okDialogButtonOnClickListener);
        Button closebutton = (Button) v.findViewById(R.id.close_dialog_button);
        closebutton.setOnClickListener(closeButtonOnClickListener);
        return v;
    }

    private OnClickListener okDialogButtonOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String projectName = name.getText().toString();
            String projectDesc = desc.getText().toString();

            // Only a non-empty name creates the category and the project; otherwise a toast is
            // shown and the dialog stays open.
            if (name.getText().toString().length() > 0) {
                ContentValues values = new ContentValues();
                values.put("Cat_Desc", projectDesc);
                // The category title prefixes the name with the project label: label "Project" and
                // name "Roads" give "Project - Roads".
                values.put("Cat_Title", getResources().getString(R.string.project_label) + " - " + projectName);
                values.put("M_size", 20);
                values.put("M_shape", 1);
                values.put("active", 1);
                values.put("M_color", color);
                values.put("IsProject", 1);
                Uri insertUri0 = getActivity().getContentResolver().insert(DbProvider.CATEGORIES_URI, values);
                // Category added, now add the project
                int id = Integer.parseInt(insertUri0.getLastPathSegment());

                ContentValues cv = new ContentValues();
                cv.put("Name", projectName);
                cv.put("Desc", projectDesc);
                cv.put("Cat_Id", id);
                getActivity().getContentResolver().insert(DbProvider.PM_PROJECTS_URI, cv);
                // The action code is set before dismissing, so it is already in place when the
                // dialog closes.
                MapPadActivity.CURRENT_ACTION = 2;
                dismiss();
            } else {
                Toast t = Toast.makeText(getActivity(),
                        R.string.add_project_toast,
                        Toast.LENGTH_SHORT);
                // The toast is centred both ways on the screen.
                t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                t.show();
            }
        }

    };

    private OnClickListener closeButtonOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            dismiss();
        }
    };
}
