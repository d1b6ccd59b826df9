/*
 * Names the store behind a verified purchase, with Unknown for none of the others.
 */
package app.iap.flow;

/**
 * Store a purchase was made in.
 */
public enum IapStore {
    Unknown,
    Apple,
    Google,
    Horizon
}
