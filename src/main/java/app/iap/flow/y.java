package app.iap.flow;

/**
 * IAPKit purchase state.
 */
public enum y {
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
