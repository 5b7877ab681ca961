// Stand-in for the store's billing library: no billing service can be had here, so every
// purchase is refused and reported to the listener as an error. Only a test's own call to
// markOwned makes a product count as already bought.
package billing;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import purchases.BillingResult;

public class BillingManager {

    private final List<String> productIds = new ArrayList<>();
    private final List<String> owned = new ArrayList<>();
    private PurchaseListener listener;

    public BillingManager(Context context, String applicationKey) {
    }

    public BillingManager setProductIds(List<String> ids) {
        productIds.clear();
        productIds.addAll(ids);
        return this;
    }

    public BillingManager configure() {
        return this;
    }

    public BillingManager connect() {
        return this;
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    /** For tests: the store reports this product as bought before. */
    public void markOwned(String productId) {
        owned.add(productId);
    }

    public void purchase(Activity activity, String productId) {
        BillingResult.ErrorType error;
        if (!productIds.contains(productId)) error = BillingResult.ErrorType.ITEM_UNAVAILABLE;
        else if (owned.contains(productId)) error = BillingResult.ErrorType.ITEM_ALREADY_OWNED;
        else error = BillingResult.ErrorType.BILLING_UNAVAILABLE;
        if (listener != null) listener.onError(this, new BillingResult(error));
    }
}
