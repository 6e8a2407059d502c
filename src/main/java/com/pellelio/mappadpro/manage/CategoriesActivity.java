/*
 * Category management screen: it sets up the toolbar and an options menu whose add item opens the
 * add-category form. It creates an InAppHelper on start and forwards billing confirmations and
 * activity results to it. onAsyncTaskCompleted shows the message carried by an export result in a
 * dialog.
 */
package com.pellelio.mappadpro.manage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.billing.ExtensionsInfo;
import com.pellelio.mappadpro.billing.InAppHelper;
import com.pellelio.mappadpro.billing.fragments.BillingDialogFragment;
import com.pellelio.mappadpro.utilities.export.ExportInfo;


public class CategoriesActivity extends AppCompatActivity implements InAppHelper.PurchaseCaller, BillingDialogFragment.ConfirmCallerBillingDialog {

    private Context context;
    private InAppHelper inapp;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_categories);

        // The helper gets this activity as its purchase caller, and its key is set before init is
        // called.
        inapp = new InAppHelper(this);
        inapp.setAk(ExtensionsInfo.AK);
        inapp.init();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.app_name);
            toolbar.setSubtitle(R.string.cat_manage);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
				
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.categories, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == R.id.add) {
                startActivity(new Intent(CategoriesActivity.this, AddCategoryActivity.class));
            return true;
        }

        // Any item other than add is reported as not handled.
        return false;
    }

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Shows the ExportInfo message in a dialog under the export title, with a close button that
	 * cancels the dialog.
	 */
	public void onAsyncTaskCompleted(boolean result, ExportInfo info) {
		String message = info.getMessage();
		AlertDialog.Builder alert = new AlertDialog.Builder(CategoriesActivity.this);
		alert.setTitle(R.string.txt_export);
		alert.setMessage(message);
		alert.setIcon(android.R.drawable.ic_dialog_info);
		alert.setPositiveButton(R.string.msg_close, new
		        	DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dlg, int which) {
			        		dlg.cancel();
			        	}
		        	});
		Log.i("EXPORT WAYPOINTS", "Finished");
		alert.show();
	}


    @Override
    public void onPurchasesQueried() {
    }

    @Override
    public void onBillingConfirmDone(int cause, int confirm) {
        // The confirm dialog's cause and choice go unchanged to the billing helper.
        inapp.onBillingConfirmDone(cause, confirm);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that the billing helper's handleActivityResult accepts are only logged here;
        // others are passed to the superclass handler again. Any exception thrown during this
        // handling is caught and dropped.
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Pass on the activity result to the helper for handling
            if (!inapp.getHelper().handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the billing helper
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("PURCHASE FLOW", "onActivityResult handled by IABUtil.");
            }
        } catch (Exception e) {

        }
    }



}
