/*
 * Same confirmation dialog as BillingDialogFragment, but built on the support-library
 * DialogFragment, so it is shown through a support FragmentManager. Its nested
 * ConfirmCallerBillingDialog is a separate type with the same method. An activity must implement
 * this one for onAttach to succeed. The arguments bundle carries the title, text and image
 * resources and the confirmid, and the two buttons answer with CONFIRM_YES or CONFIRM_NO.
 */
package com.pellelio.mappadpro.billing.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.Constants;

public class BillingSupportDialogFragment extends DialogFragment {
    ConfirmCallerBillingDialog caller;
    private Context context;

    /**
     * text_str is always stored empty, and the image key is written only for positive resource
     * ids. Reading the image back therefore gives 0 when none was passed.
     */
    public static BillingSupportDialogFragment newInstance(int title, int text,
                                                   int image, int confirmid) {

        BillingSupportDialogFragment f = new BillingSupportDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("confirmid", confirmid);
        args.putInt("text", text);
        args.putString("text_str", "");
        if (image > 0) {
            args.putInt("image", image);
        }
        f.setArguments(args);
        return f;
    }

    /**
     * The answer carries the confirmid from newInstance and the button's constant.
     */
    public interface ConfirmCallerBillingDialog {
        public void onBillingConfirmDone(int confirmID, int result);
    }

    /**
     * Assigned in onCreateView, so the button listeners, which run later, see the value from the
     * arguments.
     */
    int confirmid;

    /**
     * The public empty constructor lets the framework recreate the fragment from its arguments
     * after a configuration change.
     */
    public BillingSupportDialogFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            caller = (ConfirmCallerBillingDialog) activity;
        } catch (ClassCastException e) {
            // Replaces the bare cast failure with one that names the activity and the required
            // interface.
            throw new ClassCastException(activity.toString()
                    + " must implement "
                    + ConfirmCallerBillingDialog.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view;
        context = getActivity();
        confirmid = getArguments().getInt("confirmid");
        int ttitle = getArguments().getInt("title");
        this.getDialog().setTitle(ttitle);
        int text = getArguments().getInt("text");
        String text_str = getArguments().getString("text_str");
        int image = getArguments().getInt("image");
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        view = inflater.inflate(R.layout.layout_simpledialog, container, false);

        TextView simpletext = (TextView) view.findViewById(R.id.simpletext);
        // Any value other than -1 is treated as a string resource id. getString throws if the id
        // does not exist.
        if (text != -1) {
            SpannableString s = new SpannableString(getResources().getString(
                    text)
                    + getString(R.string.autolink));
            Linkify.addLinks(s, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            simpletext.setText(s);
            simpletext.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Reached only when text is -1, which newInstance pairs with an empty text_str.
            SpannableString s = new SpannableString(text_str
                    + getString(R.string.autolink));
            Linkify.addLinks(s, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            simpletext.setText(s);
            simpletext.setMovementMethod(LinkMovementMethod.getInstance());
        }
        ImageView simpleimage = (ImageView) view
                .findViewById(R.id.simpleimage);
        if (image > 0) {
            // Throws ClassCastException if the drawable is not bitmap-backed.
            Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,
                    image)).getBitmap();
            simpleimage.setImageBitmap(bitmap);
        } else {
            // A missing or zero image id collapses the image view entirely.
            simpleimage.setVisibility(View.GONE);
        }
        Button okdialog = (Button) view.findViewById(R.id.okdialogbutton);
        okdialog.setOnClickListener(okDialogButtonOnClickListener);
        Button closey = (Button) view.findViewById(R.id.closeButton);
        closey.setOnClickListener(closeButtonOnClickListener);

        return view;
    }

    private View.OnClickListener okDialogButtonOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The dialog is closed before the activity is told the choice.
            BillingSupportDialogFragment.this.dismiss();
            caller.onBillingConfirmDone(confirmid, Constants.CONFIRM_YES);
        }
    };
    private View.OnClickListener closeButtonOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Closing reports CONFIRM_NO with the same confirmid, so the activity can tell which
            // prompt was declined.
            BillingSupportDialogFragment.this.dismiss();
            caller.onBillingConfirmDone(confirmid, Constants.CONFIRM_NO);
        }
    };
}
