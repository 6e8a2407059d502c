/*
 * Tracks whether the pro item is owned, using IabHelper for in-app billing. The hosting activity
 * must implement PurchaseCaller. setAk must run before init, because init hands the current key to
 * IabHelper. init starts setup asynchronously, and only a successful setup triggers the inventory
 * query. Both the query listener and the purchase listener set the pro flag, on this instance and
 * in ExtensionsInfo.IS_MAPPADPRO, and then notify the caller. onBillingConfirmDone starts the
 * purchase flow, or shows a toast if setup failed.
 */
package com.pellelio.mappadpro.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ServiceConnection;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.Constants;

public class InAppHelper {
    final String TAG = InAppHelper.class.getName();
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    IabHelper mHelper;
    private boolean mappadpro = false;
    private String publicKey = "";
    private Activity activity;
    private boolean billingProblem = false;
    PurchaseCaller caller;

    public static final int PRO_REQUEST = 10001;

    public InAppHelper(Activity activity) {
        super();
        this.activity = activity;
        // Throws ClassCastException if the activity does not implement PurchaseCaller.
        caller = (PurchaseCaller) activity;
    }

    public boolean isMappadpro() {
        return mappadpro;
    }

    public void setMappadPro(boolean m) {
        this.mappadpro = m;
    }

    public IabHelper getHelper() {
        return mHelper;
    }

    public void init() {
        // The key is captured here. A later setAk changes the payload check but not the key
        // IabHelper already holds.
        mHelper = new IabHelper(activity, publicKey);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Recorded so that onBillingConfirmDone shows a toast instead of launching a
                    // purchase on an unusable helper.
                    setBillingProblem(true);
                    return;
                }
                // Runs only after a successful setup. The result arrives in
                // mQueryFinishedListener.
                mHelper.queryInventoryAsync(false, mQueryFinishedListener);
            }
        });
    }

    /**
     * Derives the pro state from the owned purchases once the inventory query completes.
     */
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {
            // On failure the flags keep their previous values and the caller is not notified.
            if (result.isFailure()) {
                // failed queries are ignored
            } else {
                Log.d(TAG, "Query inventory was successful.");
                Purchase p = inventory.getPurchase(Constants.SKU_PRO);
                // Pro only when a SKU_PRO purchase exists and its payload matches the key slice. A
                // purchase with another payload counts as not owned.
                setMappadPro(p != null && verifyDeveloperPayload(p));
                ExtensionsInfo.IS_MAPPADPRO = p != null && verifyDeveloperPayload(p);
                caller.onPurchasesQueried();
            }
        }
    };

    /**
     * Handles the result of the flow started in onBillingConfirmDone.
     */
    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);

            // Failed or cancelled purchases return quietly, with no dialog and no caller callback.
            if (result.isFailure()) {
                return;
            }

            // A payload mismatch shows an error dialog and grants nothing.
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Only SKU_PRO turns the flag on. Any other successful SKU still notifies the caller.
            if (purchase.getSku().equals(Constants.SKU_PRO)) {
                setMappadPro(true);
                ExtensionsInfo.IS_MAPPADPRO = true;
            }
            caller.onPurchasesQueried();

        }
    };
    /**
     * The upgrade dialogs' OK (cause 0, the pro purchase) starts the purchase, or says the billing
     * service could not be started.
     */
    public void onBillingConfirmDone(int cause, int confirm) {
        if (confirm == Constants.CONFIRM_YES && cause == 0) {
            if (!isBillingProblem()) {
                // Characters 5 to 14 of the key are the purchase payload; taken only once billing
                // is set up, as a key shorter than 15 characters throws here.
                mHelper.launchPurchaseFlow(activity, Constants.SKU_PRO, PRO_REQUEST, mPurchaseFinishedListener, getAk().substring(5, 15));
            } else {
                // Centered short toast telling the user the billing service could not be started.
                Toast toast = Toast.makeText(activity, R.string.billing_service_init_problem, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        }
    }

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p) {
        // The expected payload is characters 5 to 14 of the key. For example, the key
        // "abcdefghijklmnopq" gives "fghijklmno". A key shorter than 15 characters throws
        // StringIndexOutOfBoundsException here.
        String payload = p.getDeveloperPayload();
        String t = getAk().substring(5, 15);
        if (payload.contentEquals(t)) {
            return true;
        } else {
            return false;
        }
    }

    public String getAk() {
        return publicKey;
    }

    public void setAk(String ak) {
        publicKey = ak;
    }

    /**
     * Logs the message at error level and shows it to the user in a dialog.
     */
    void complain(String message) {
        Log.e(TAG, "**** Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        // The OK button has no listener, so clicking it only dismisses the dialog.
        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Called after a successful inventory query and after a verified purchase, once the pro flag
     * is up to date.
     */
    public interface PurchaseCaller {
        void onPurchasesQueried();
    }

    public boolean isBillingProblem() {
        return billingProblem;
    }

    /**
     * Set to true when setup fails. Nothing shown here resets it.
     */
    public void setBillingProblem(boolean billingProblem) {
        this.billingProblem = billingProblem;
    }

}
