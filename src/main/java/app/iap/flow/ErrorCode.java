/*
 * Error codes of the purchase flow. IapClient reports BillingUnavailable for a billing-unavailable
 * response and PurchaseError for any other non-OK response. Constants are declared alphabetically,
 * which fixes their ordinal() values and values() order; inserting one shifts the ordinals after
 * it.
 */
package app.iap.flow;

/**
 * OpenIAP 错误码；AuthBridge.parseErrorCode 接受每个值的 kebab-case 与 PascalCase 两种写法。
 */
public enum ErrorCode {
    ActivityUnavailable,
    AlreadyOwned,
    AlreadyPrepared,
    BillingResponseJsonParseError,
    BillingUnavailable,
    ConnectionClosed,
    DeferredPayment,
    DeveloperError,
    EmptySkuList,
    FeatureNotSupported,
    IapNotAvailable,
    InitConnection,
    Interrupted,
    ItemNotOwned,
    ItemUnavailable,
    NetworkError,
    NotEnded,
    NotPrepared,
    Pending,
    PurchaseError,
    PurchaseVerificationFailed,
    PurchaseVerificationFinishFailed,
    PurchaseVerificationFinished,
    QueryProduct,
    ReceiptFailed,
    ReceiptFinished,
    ReceiptFinishedFailed,
    RemoteError,
    ServiceDisconnected,
    ServiceError,
    SkuNotFound,
    SkuOfferMismatch,
    SyncError,
    TransactionValidationFailed,
    Unknown,
    UserCancelled,
    UserError
}
