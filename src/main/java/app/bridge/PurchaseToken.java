/*
 * Holds one mutable purchase token string, null until it is assigned.
 */
package app.bridge;

public final class PurchaseToken {
    public String token;
}
