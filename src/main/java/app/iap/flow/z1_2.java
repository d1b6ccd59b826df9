package app.iap.flow;

/**
 * IAPKit purchase verification result.
 */
public final class z1_2 {
    public final boolean isValid;
    public final y state;
    public final x_2 store;

    public z1_2(boolean isValid, y state, x_2 store) {
        this.isValid = isValid;
        this.state = state;
        this.store = store;
    }
}
