/*
 * Values held in the state field of IapkitVerificationResult.
 */
package app.iap.flow;

/**
 * IAPKit purchase state.
 */
public enum IapkitPurchaseState {
    Entitled,
    PendingAcknowledgment,
    Pending,
    Canceled,
    Expired,
    ReadyToConsume,
    Consumed,
    Unknown,
    Inauthentic
}
