/*
 * The same arguments-bundle pattern, for the support-library fragment manager. newInstance stores
 * a title resource, a ready text, an image resource and the cancelable flag. onCreateDialog builds
 * an AlertDialog from them, so a recreated dialog shows the same content. Unlike
 * ImageDialogFragment, the text is always a string, kept under "message".
 */
package com.pellelio.mappadpro.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;

/**
 * The support-library twin of ImageDialogFragment: a title, a text, an optional image below it and
 * an OK button.
 */
public class ImageSupportDialogFragment extends DialogFragment {

    /**
     * @param title    string resource of the title
     * @param message  the text
     * @param image    drawable resource shown below the text; -1 for none
     * @param cancelable whether back or a tap outside closes the dialog
     */
    public static ImageSupportDialogFragment newInstance(int title, String message, int image, boolean cancelable) {
        ImageSupportDialogFragment f = new ImageSupportDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putInt("image", image);
        args.putBoolean("cancelable", cancelable);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        setCancelable(args.getBoolean("cancelable"));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(args.getInt("title"));
        builder.setMessage(args.getString("message"));
        int image = args.getInt("image");
        // Only positive ids add an image, so -1 leaves the text alone in the dialog.
        if (image > 0) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(image);
            builder.setView(imageView);
        }
        // OK has no listener and just closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
