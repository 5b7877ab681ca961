/*
 * Sells the single product "isp3months", whose purchase removes ads. onCreate inflates the layout,
 * builds and connects the billing manager with that product id and a listener, then wires the
 * purchase button. The button starts the purchase and logs BEGIN_CHECKOUT. A purchase, an
 * acknowledgement or an ITEM_ALREADY_OWNED error all lead to onPurchaseSuccess, which saves "isp"
 * as true, logs PURCHASE and returns to Splash. The static helpers pass listener calls on to the
 * activity instance.
 */
package com.welnonex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import billing.BillingManager;
import billing.PurchaseListener;

import products.ProductInfo;

import purchases.BillingResult;
import purchases.PurchaseInfo;

import app.prompts.FontHolder;

public class RemoveAds extends BaseLayout {
    TextView titleView;
    BillingManager billing;

    /**
     * Starts the billing flow first, then logs the checkout event. LEVEL carries the stored
     * session count, with 0 when none is stored.
     */
    private void startCheckout() {
        billing.purchase(this, "isp3months");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle itemBundle = new Bundle();
        itemBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "removeAds starting checkout");
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "isp3months");
        // The session count is sent as LEVEL only when preferences is present.
        if (preferences != null) itemBundle.putString(FirebaseAnalytics.Param.LEVEL, String.valueOf(preferences.getInt("numsessions", 0)));

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, itemBundle);
    }

    /**
     * The work is posted through runOnUiThread, so any billing callback thread may call this. It
     * can run more than once for one purchase, because both onPurchased and onPurchaseAcknowledged
     * call it; each run logs PURCHASE and starts Splash again.
     */
    private void onPurchaseSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editor.putBoolean("isp", true);
                editor.commit();

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(RemoveAds.this);
                Bundle itemBundle = new Bundle();
                itemBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "removeAds successful purchase");
                itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "isp3months");
                if (preferences != null) itemBundle.putString(FirebaseAnalytics.Param.LEVEL, String.valueOf(preferences.getInt("numsessions", 0)));

                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, itemBundle);

                Intent goHome = new Intent(RemoveAds.this, Splash.class);
                // With CLEAR_TOP, if Splash is already in the task, the activities above it are
                // finished instead of a new Splash being stacked on them.
                goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goHome);
            }
        });
    }

    private void setupViews() {
        TextView layoutTitle = (TextView) findViewById(R.id.removeadstitle);
        layoutTitle.setTypeface(FontHolder.typeface);
        titleView = (TextView) findViewById(R.id.maintitle);

        TextView purchaseButton = (TextView) findViewById(R.id.removeadsbutton);
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCheckoutFromListener(RemoveAds.this);
            }
        });
    }

    private void setupBilling() {
        List<String> productIds = new ArrayList<>();
        productIds.add("isp3months");

        String applicationKey = getResources().getString(R.string.application_key);
        billing = new BillingManager(this, applicationKey).setProductIds(productIds).configure().connect();
        billing.setListener(new PurchaseListener() {
            @Override
            public void onPurchased(List<PurchaseInfo> restoredList) {
                purchaseSuccessFromListener(RemoveAds.this);
            }

            @Override
            public void onPurchaseAcknowledged(PurchaseInfo purchaseInfo) {
                purchaseSuccessFromListener(RemoveAds.this);
            }

            @Override
            public void onPurchaseConsumed(PurchaseInfo purchaseInfo) {

            }

            // The retry toast shows for every error type, including ITEM_ALREADY_OWNED, which is
            // then handled as a successful purchase.
            @Override
            public void onError(BillingManager billingManager, BillingResult billingResult) {
                Toast.makeText(RemoveAds.this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();

                switch (billingResult.getErrorType()) {
                    case ITEM_ALREADY_OWNED:
                        purchaseSuccessFromListener(RemoveAds.this);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPurchasesFetched(ProductInfo productInfo, List purchases) {

            }

            @Override
            public void onProductsFetched(List productsInfo) {

            }
        });
    }

    static void startCheckoutFromListener(RemoveAds activity) {
        activity.startCheckout();
    }

    static void purchaseSuccessFromListener(RemoveAds activity) {
        activity.onPurchaseSuccess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activ_removeads, contentLayout);

        // The font holder is created only when the shared typeface is still null, and this happens
        // before setupViews reads FontHolder.typeface.
        if(FontHolder.typeface == null) new FontHolder(this);

        // Billing is created before the button listener is set, so a click always finds the
        // billing manager.
        setupBilling();
        setupViews();

        this.getSupportActionBar().setTitle(R.string.app_name2);
    }
}
