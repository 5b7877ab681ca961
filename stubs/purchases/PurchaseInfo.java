// Stand-in for the billing library's purchase record (see billing.BillingManager).
package purchases;

public class PurchaseInfo {
}
