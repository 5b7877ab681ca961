// Stand-in for the billing library's purchase callbacks (see billing.BillingManager).
package billing;

import java.util.List;

import products.ProductInfo;
import purchases.BillingResult;
import purchases.PurchaseInfo;

public interface PurchaseListener {
    void onProductsFetched(List productsInfo);

    void onPurchasesFetched(ProductInfo productInfo, List purchases);

    void onPurchased(List<PurchaseInfo> purchases);

    void onPurchaseAcknowledged(PurchaseInfo purchaseInfo);

    void onPurchaseConsumed(PurchaseInfo purchaseInfo);

    void onError(BillingManager billingManager, BillingResult billingResult);
}
