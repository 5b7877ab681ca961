// Stand-in for the billing library's result of a failed call (see billing.BillingManager).
package purchases;

public class BillingResult {

    public enum ErrorType { BILLING_UNAVAILABLE, ITEM_UNAVAILABLE, ITEM_ALREADY_OWNED }

    private final ErrorType errorType;

    public BillingResult(ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
