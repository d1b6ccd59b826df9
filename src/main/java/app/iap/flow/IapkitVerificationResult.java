/*
 * Immutable verification answer. isValid is stored apart from state and is not derived from it.
 */
package app.iap.flow;

/**
 * IAPKit purchase verification result.
 */
public final class IapkitVerificationResult {
    public final boolean isValid;
    public final IapkitPurchaseState state;
    public final IapStore store;

    public IapkitVerificationResult(boolean isValid, IapkitPurchaseState state, IapStore store) {
        this.isValid = isValid;
        this.state = state;
        this.store = store;
    }
}
