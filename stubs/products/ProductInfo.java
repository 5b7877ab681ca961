// Stand-in for the billing library's product details (see billing.BillingManager).
package products;

public class ProductInfo {
}
