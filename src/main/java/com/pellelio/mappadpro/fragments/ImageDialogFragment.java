/*
 * A DialogFragment whose content is fixed by its factory arguments. newInstance stores the title,
 * the text (as a string resource or a ready string), the image resource and the cancelable flag in
 * the arguments bundle. onCreateDialog rebuilds an AlertDialog from them. Because everything lives
 * in the bundle, the framework can recreate the same dialog after a configuration change.
 */
package com.pellelio.mappadpro.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Message dialog with a title, a text, an optional image below it and an OK button.
 */
public class ImageDialogFragment extends DialogFragment {

    /**
     * @param title    string resource of the title
     * @param message  string resource of the text
     * @param image    drawable resource shown below the text; -1 for none
     * @param cancelable whether back or a tap outside closes the dialog
     */
    public static ImageDialogFragment newInstance(int title, int message, int image, boolean cancelable) {
        ImageDialogFragment f = new ImageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        args.putInt("image", image);
        args.putBoolean("cancelable", cancelable);
        f.setArguments(args);
        return f;
    }

    /**
     * Same as above with the text already made.
     */
    public static ImageDialogFragment newInstance(int title, String message, int image, boolean cancelable) {
        ImageDialogFragment f = new ImageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message_str", message);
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
        // The ready-string form wins when it is present. Only the int newInstance leaves
        // "message_str" unset, so that form falls back to the "message" resource.
        if (args.containsKey("message_str")) {
            builder.setMessage(args.getString("message_str"));
        } else {
            builder.setMessage(args.getInt("message"));
        }
        int image = args.getInt("image");
        // Only a value above zero is taken as a drawable. -1, 0, or a missing key (read as 0) adds
        // no image view.
        if (image > 0) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(image);
            builder.setView(imageView);
        }
        // With a null listener, OK only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
