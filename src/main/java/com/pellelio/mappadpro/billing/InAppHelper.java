package com.pellelio.mappadpro.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ServiceConnection;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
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
        mHelper = new IabHelper(activity, publicKey);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    setBillingProblem(true);
                    return;
                }
                mHelper.queryInventoryAsync(false, mQueryFinishedListener);
            }
        });
    }

    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {
            if (result.isFailure()) {
                // failed queries are ignored
            } else {
                Log.d(TAG, "Query inventory was successful.");
                Purchase p = inventory.getPurchase(Constants.SKU_PRO);
                setMappadPro(p != null && verifyDeveloperPayload(p));
                ExtensionsInfo.IS_MAPPADPRO = p != null && verifyDeveloperPayload(p);
                caller.onPurchasesQueried();
            }
        }
    };

    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);

            if (result.isFailure()) {
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");

            if (purchase.getSku().equals(Constants.SKU_PRO)) {
                setMappadPro(true);
                ExtensionsInfo.IS_MAPPADPRO = true;
            }
            caller.onPurchasesQueried();

        }
    };
    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p) {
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

    void complain(String message) {
        Log.e(TAG, "**** Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    public interface PurchaseCaller {
        void onPurchasesQueried();
    }

    public boolean isBillingProblem() {
        return billingProblem;
    }

    public void setBillingProblem(boolean billingProblem) {
        this.billingProblem = billingProblem;
    }

}
