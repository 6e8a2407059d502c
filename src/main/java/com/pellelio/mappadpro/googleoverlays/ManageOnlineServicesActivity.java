/*
 * Hosts the online-service lists as three action-bar tabs, each backed by one fragment instance
 * that is created once in onCreate and swapped into overlays_content whenever its tab is chosen.
 * When a tab is left, any action mode a list stored in the static amode field is finished, so a
 * selection bar does not outlive its list. The activity also owns a billing helper. The helper is
 * created and initialised before the tabs exist, billing confirmations are forwarded to it, and
 * activity results reach it first, going to the default handling only when it does not claim them.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;

import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.billing.ExtensionsInfo;
import com.pellelio.mappadpro.billing.InAppHelper;
import com.pellelio.mappadpro.billing.fragments.BillingDialogFragment;
import com.pellelio.mappadpro.googleoverlays.wfs.WFSListFragmentDrag;
import com.pellelio.mappadpro.googleoverlays.wms.WMSListFragmentDrag;

/**
 * Online services screen: tabs with the WMS, XYZ and WFS lists. Results to the map screen: 1003 a
 * service was deleted, 10021 the current map changed (set by the lists).
 */
public class ManageOnlineServicesActivity extends AppCompatActivity implements
        InAppHelper.PurchaseCaller, BillingDialogFragment.ConfirmCallerBillingDialog {

    /** The action mode a list has open. */
    public static ActionMode amode;

    /**
     * Set in onCreate before any tab exists. onBillingConfirmDone and onActivityResult use it
     * without a null check, so both rely on onCreate having run.
     */
    private InAppHelper inapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlays);

        // The add buttons of the lists offer the pro purchase, which uses the billing helper.
        inapp = new InAppHelper(this);
        // The key is handed to the helper before init is called.
        inapp.setAk(ExtensionsInfo.AK);
        inapp.init();

        ActionBar bar = getSupportActionBar();
        bar.setTitle(R.string.online_services);
        bar.setDisplayHomeAsUpEnabled(true);
        // Tab navigation mode is switched on before tabs are added. Adding the first tab selects
        // it, which fires onTabSelected and shows the WMS list.
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.addTab(bar.newTab().setText(R.string.tab_wms)
                .setTabListener(new ListTabListener(new WMSListFragmentDrag())));
        bar.addTab(bar.newTab().setText(R.string.tab_xyz)
                .setTabListener(new ListTabListener(new XYZListFragment())));
        bar.addTab(bar.newTab().setText(R.string.tab_wfs)
                .setTabListener(new ListTabListener(new WFSListFragmentDrag())));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Shows its list when its tab is chosen; the lists are framework fragments.
     */
    class ListTabListener implements ActionBar.TabListener {
        private final Fragment fragment;

        ListTabListener(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // The support transaction ft is ignored because the lists are framework fragments, so
            // a separate framework transaction is begun and committed. The same fragment instance
            // is put back each time this tab is chosen again.
            getFragmentManager().beginTransaction().replace(R.id.overlays_content, fragment).commit();
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // amode is static and set by the list fragments. Finishing it here closes a selection
            // that was started on the tab being left.
            if (amode != null) {
                amode.finish();
            }
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }

    /**
     * PurchaseCaller requires this callback, but this screen has nothing to update when purchases
     * are known.
     */
    @Override
    public void onPurchasesQueried() {
    }

    @Override
    public void onBillingConfirmDone(int cause, int confirm) {
        inapp.onBillingConfirmDone(cause, confirm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper sees every result first. Only a result it reports as not handled goes
        // on to the superclass.
        if (!inapp.getHelper().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
