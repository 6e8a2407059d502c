/*
 * Decides on each app launch whether to ask the user to rate the app, and builds that prompt.
 * app_launched counts launches and stores the time of the first launch in the "apprater"
 * preferences. It calls showRateDialog only after at least 10 launches and at least 5 days since
 * the first one. It passes its editor to the dialog so that the Rate and Never buttons can set
 * "dontshowagain", after which app_launched returns at once and stops counting.
 */
package com.pellelio.mappadpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellelio.appsutils.utilities.UtilsFunctions;

@SuppressWarnings("unused")
public class AppRater {
	private static final String APP_TITLE = "MapPad";	
	private static final String APP_PNAME = "com.pellelio.mappad";
	
	private static final int DAYS_UNTIL_PROMPT = 5;//Min number of days
	private static final int LAUNCHES_UNTIL_PROMPT = 10;//Min number of launches

	public static void app_launched(Activity mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
		// Once the flag is set, the counters are no longer updated.
		if (prefs.getBoolean("dontshowagain", false)) { return ; }
		
		SharedPreferences.Editor editor = prefs.edit();
		
		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first-launch time was saved yet, so the current time is recorded
		// now.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// The wait is 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms after the first launch; the L
			// suffix keeps the product in long arithmetic.
			if (System.currentTimeMillis() >= date_firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
				// Because Later only dismisses, the dialog appears again on every later launch
				// that still meets both thresholds.
				showRateDialog(mContext, editor);
			}
		}	
		
		// This commit saves the counters; the dialog's buttons commit the same editor again later
		// when they set the flag.
		editor.commit();
	}	
	
	public static void showRateDialog(final Activity mContext, final SharedPreferences.Editor editor) {

		final LayoutInflater inflater = mContext.getLayoutInflater();
		final View v = inflater.inflate(R.layout.apprater, null);
		LinearLayout li = (LinearLayout) v.findViewById(R.id.container);
		TextView tv = (TextView) v.findViewById(R.id.TextViewApprate);
		// The "{0}" placeholder in the question text is replaced with the app title.
		tv.setText(mContext.getResources().getString(R.string.app_rater_question6).replace("{0}", APP_TITLE));

		// The three buttons are built in code and appended to the inflated container, in the order
		// Rate, Later, Never.
		Button btnRate=new Button(mContext);
		btnRate.setText(mContext.getResources().getString(R.string.app_rater_01_rate)+" "+APP_TITLE);			
		li.addView(btnRate);
		
		Button btnLater=new Button(mContext);
		btnLater.setText(mContext.getResources().getString(R.string.rater_later));			
		li.addView(btnLater);	
		
		Button btnNever=new Button(mContext);
		btnNever.setText(mContext.getResources().getString(R.string.rater_never));			
		li.addView(btnNever);
				
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);

		builder.setView(v);
		builder.setIcon(ContextCompat.getDrawable(mContext, R.drawable.ic_launcher));
		builder.setTitle(mContext.getResources().getString(R.string.app_rater_01_rate)+" "+APP_TITLE);
		
		
		// The dialog is created before the listeners are attached so that each one can dismiss it.
		final AlertDialog dialog = builder.create();	
		btnRate.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	try {
	        		// If no app handles the market link, the exception is swallowed and the flag
	        		// is still set below.
	        		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
	        	} catch (ActivityNotFoundException e) {
	        		// No app available to open the store link
	        	}
	            if (editor != null) {
	                editor.putBoolean("dontshowagain", true);
	                editor.commit();
	            }	            
	            dialog.dismiss();
	            
	        }
	    });
		btnLater.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            dialog.dismiss();
	        }
	    });
		
		btnNever.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	if (editor != null) {
	                editor.putBoolean("dontshowagain", true);
	                editor.commit();
	            }	            
	            dialog.dismiss();	           
	        }
	    });

        // The height is 300 dp converted to pixels for this device, set before the dialog is
        // shown.
        dialog.getWindow().setLayout(li.getWidth(), (int)UtilsFunctions.convertDpToPixel(300,mContext));
		dialog.show();

	}
}
