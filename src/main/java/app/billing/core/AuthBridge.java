/*
 * Provides three independent pieces in one class: a binary search over a newline-separated,
 * byte-sorted list of dot-joined rules, a parser from strings to ErrorCode, and implementations of
 * Provider and the auth callback interfaces. findSuffixRule and parseErrorCode are static and
 * share no state with each other or with instances. The pre-login callbacks log their arguments
 * and forward them to ResultDispatcher under fixed codes, while onClick does nothing. get() builds
 * a fresh SchedulerConfig on every call. The class holds no fields, so an instance needs nothing
 * beyond the no-argument constructor.
 */
package app.billing.core;

import okio.ByteString;

import android.content.Context;
import android.util.Log;

import callback.ResultDispatcher;

import com.alibaba.fastjson2.JSONObject;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PreLoginResultListener;

import runtime.Clock;

import app.iap.flow.ErrorCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import scheduling.SchedulerFlag;

/**
 * 实现预取号回调等多个接口的类。
 */
public final class AuthBridge implements javax.inject.Provider, CustomInterface, PreLoginResultListener {

    /**
     * 在以换行分隔、按序排列的规则列表中二分查找与给定标签序列匹配的规则。
     */
    public static final String findSuffixRule(ByteString suffixList, ByteString[] labels, int firstLabel) {
        // high is an exclusive byte offset into suffixList and low always sits at a line start,
        // either 0 or just past a newline, so every probe lands inside whole lines.
        int high = suffixList.size();
        int low = 0;
        // Each pass probes the line holding the middle byte and narrows the window to the bytes
        // before or after that line; the loop ends with low >= high when no line matches.
        while (low < high) {
            int mid;
            // 向前找到当前行的起点
            for (mid = (low + high) / 2; mid > -1 && suffixList.getByte(mid) != 10; mid--) {
            }
            // mid now holds the newline before the probed line, or -1 when the probe fell in the
            // first line, so start is always that line's first byte.
            int start = mid + 1;
            // Scanning resumes at start + 1, so each rule is taken to be at least one byte long,
            // and the loop below needs a newline (byte 10) after every rule, the last included, or
            // getByte runs past the end.
            int end = 1;
            int lineEnd;
            while (true) {
                lineEnd = start + end;
                if (suffixList.getByte(lineEnd) == 10) {
                    break;
                }
                end++;
            }
            // lineLength excludes the terminating newline; for example, a line "co.uk" starting at
            // offset 10 gives lineEnd 15 and lineLength 5.
            int lineLength = lineEnd - start;
            int labelIndex = firstLabel;
            // expectDot makes the next comparison use a '.' byte instead of reading a label, which
            // is how the labels are joined without building a string.
            boolean expectDot = false;
            // labelByteIndex is the position inside labels[labelIndex] and byteIndex the position
            // inside the line; both advance together, but labelByteIndex restarts for each label.
            int labelByteIndex = 0;
            int byteIndex = 0;
            int compareResult;
            // Compares labels[firstLabel..] joined by '.' (byte 46) against the line, byte by
            // byte as unsigned values. Example: labels ["co", "uk"] are read as c, o, '.', u, k.
            while (true) {
                int labelByte;
                if (expectDot) {
                    labelByte = 46;
                    expectDot = false;
                } else {
                    // Both sides are masked with 255, so bytes above 127 compare as unsigned
                    // values; the binary search relies on the list being sorted in that same
                    // order.
                    labelByte = labels[labelIndex].getByte(labelByteIndex) & 255;
                }
                // A negative result means the labels sort before this line, and a positive one
                // means they sort after it.
                compareResult = labelByte - (suffixList.getByte(start + byteIndex) & 255);
                if (compareResult != 0) {
                    break;
                }
                byteIndex++;
                labelByteIndex++;
                // Reaching the line's end stops the comparison with compareResult 0; the
                // remaining-length check further down then decides the order.
                if (byteIndex == lineLength) {
                    break;
                }
                // Still inside the current label, so the next pass reads its next byte.
                if (labels[labelIndex].size() != labelByteIndex) {
                    continue;
                }
                // All labels were consumed before the line ended; the loop stops with
                // compareResult 0 and the remaining-length check settles the order.
                if (labelIndex == labels.length - 1) {
                    break;
                }
                labelIndex++;
                // Set to -1 because the dot pass that follows also increments it, so the next
                // label's first byte is read at index 0.
                labelByteIndex = -1;
                expectDot = true;
            }
            // A negative compareResult skips this block and reaches high = mid, so the search
            // moves to earlier lines.
            if (compareResult >= 0) {
                if (compareResult > 0) {
                    // The labels sort after this line, so the search resumes just past its
                    // newline.
                    low = lineEnd + 1;
                    continue;
                }
                // All compared bytes were equal, so the side with more bytes left sorts later:
                // suffixBytesLeft counts the unread line bytes, and labelBytesLeft adds the unread
                // bytes of the current label and of every later one.
                int suffixBytesLeft = lineLength - byteIndex;
                int labelBytesLeft = labels[labelIndex].size() - labelByteIndex;
                labelIndex++;
                int length = labels.length;
                for (; labelIndex < length; labelIndex++) {
                    labelBytesLeft += labels[labelIndex].size();
                }
                // Only an exact tie is a match. Tracing labels ["co", "uk"] from firstLabel 0
                // against the line "co.uk": the bytes c, o, '.', u, k all match, byteIndex reaches
                // 5, both sides have 0 bytes left, and "co.uk" is returned.
                if (labelBytesLeft >= suffixBytesLeft) {
                    if (labelBytesLeft <= suffixBytesLeft) {
                        // Returns the matched rule text decoded as UTF-8, without its newline.
                        return suffixList.substring(start, lineLength + start).string(java.nio.charset.StandardCharsets.UTF_8);
                    }
                    // The labels have more bytes left than the rule, so they sort after it and the
                    // search continues in later lines.
                    low = lineEnd + 1;
                    continue;
                }
            }
            // Moves the exclusive upper bound to the newline before the probed line, so the next
            // window holds only earlier lines.
            high = mid;
        }
        // null means that no line equals the labels from firstLabel onward.
        return null;
    }

    public static ErrorCode parseErrorCode(String value) {
        // A null value throws here, before hashCode is reached.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
        // The switch branches on String.hashCode and each case confirms the text with equals, so a
        // different string that shares a hash falls to break and then to the exception.
        int hashCode = value.hashCode();
        // These locals hold the constants that two different cases return; the other constants are
        // read inline.
        ErrorCode pending = ErrorCode.Pending;
        ErrorCode syncError = ErrorCode.SyncError;
        ErrorCode receiptFinished = ErrorCode.ReceiptFinished;
        ErrorCode skuOfferMismatch = ErrorCode.SkuOfferMismatch;
        ErrorCode serviceError = ErrorCode.ServiceError;
        ErrorCode billingUnavailable = ErrorCode.BillingUnavailable;
        ErrorCode queryProduct = ErrorCode.QueryProduct;
        ErrorCode connectionClosed = ErrorCode.ConnectionClosed;
        ErrorCode activityUnavailable = ErrorCode.ActivityUnavailable;
        ErrorCode unknownError = ErrorCode.Unknown;
        ErrorCode notPrepared = ErrorCode.NotPrepared;
        ErrorCode purchaseVerificationFinished = ErrorCode.PurchaseVerificationFinished;
        ErrorCode alreadyPrepared = ErrorCode.AlreadyPrepared;
        ErrorCode featureNotSupported = ErrorCode.FeatureNotSupported;
        ErrorCode notEnded = ErrorCode.NotEnded;
        ErrorCode transactionValidationFailed = ErrorCode.TransactionValidationFailed;
        ErrorCode alreadyOwned = ErrorCode.AlreadyOwned;
        ErrorCode skuNotFound = ErrorCode.SkuNotFound;
        ErrorCode purchaseVerificationFinishFailed = ErrorCode.PurchaseVerificationFinishFailed;
        ErrorCode deferredPayment = ErrorCode.DeferredPayment;
        ErrorCode iapNotAvailable = ErrorCode.IapNotAvailable;
        ErrorCode billingResponseJsonParseError = ErrorCode.BillingResponseJsonParseError;
        // Codes are accepted in a lowercase, hyphenated spelling and in a PascalCase spelling, so
        // "sku-not-found" and "SkuNotFound" both give SkuNotFound; matching is case-sensitive, so
        // "skunotfound" throws.
        switch (hashCode) {
            case -2125705996:
                if (value.equals("TransactionValidationFailed")) {
                    return transactionValidationFailed;
                }
                break;
            case -2070993780:
                if (value.equals("SkuNotFound")) {
                    return skuNotFound;
                }
                break;
            case -2069606034:
                if (value.equals("EmptySkuList")) {
                    return ErrorCode.EmptySkuList;
                }
                break;
            case -2048694871:
                if (value.equals("network-error")) {
                    return ErrorCode.NetworkError;
                }
                break;
            case -2004214414:
                if (value.equals("receipt-failed")) {
                    return ErrorCode.ReceiptFailed;
                }
                break;
            case -1975534371:
                if (value.equals("UserError")) {
                    return ErrorCode.UserError;
                }
                break;
            case -1947652542:
                if (value.equals("interrupted")) {
                    return ErrorCode.Interrupted;
                }
                break;
            case -1940352027:
                if (value.equals("ItemNotOwned")) {
                    return ErrorCode.ItemNotOwned;
                }
                break;
            case -1875591534:
                if (value.equals("activity-unavailable")) {
                    return activityUnavailable;
                }
                break;
            case -1820504051:
                if (value.equals("SyncError")) {
                    return syncError;
                }
                break;
            case -1809505507:
                if (value.equals("ItemUnavailable")) {
                    return ErrorCode.ItemUnavailable;
                }
                break;
            case -1760074802:
                if (value.equals("empty-sku-list")) {
                    return ErrorCode.EmptySkuList;
                }
                break;
            case -1754234646:
                if (value.equals("query-product")) {
                    return queryProduct;
                }
                break;
            case -1725642728:
                if (value.equals("purchase-verification-finished")) {
                    return purchaseVerificationFinished;
                }
                break;
            case -1646973954:
                if (value.equals("billing-unavailable")) {
                    return billingUnavailable;
                }
                break;
            case -1593116262:
                if (value.equals("iap-not-available")) {
                    return iapNotAvailable;
                }
                break;
            case -1495183803:
                if (value.equals("developer-error")) {
                    return ErrorCode.DeveloperError;
                }
                break;
            case -1491273661:
                if (value.equals("billing-response-json-parse-error")) {
                    return billingResponseJsonParseError;
                }
                break;
            case -1436117703:
                if (value.equals("PurchaseVerificationFailed")) {
                    return ErrorCode.PurchaseVerificationFailed;
                }
                break;
            case -1145826879:
                if (value.equals("remote-error")) {
                    return ErrorCode.RemoteError;
                }
                break;
            case -1055415898:
                if (value.equals("UserCancelled")) {
                    return ErrorCode.UserCancelled;
                }
                break;
            case -1024143848:
                if (value.equals("deferred-payment")) {
                    return deferredPayment;
                }
                break;
            case -1015548465:
                if (value.equals("user-cancelled")) {
                    return ErrorCode.UserCancelled;
                }
                break;
            case -861964242:
                if (value.equals("InitConnection")) {
                    return ErrorCode.InitConnection;
                }
                break;
            case -750578562:
                if (value.equals("DeveloperError")) {
                    return ErrorCode.DeveloperError;
                }
                break;
            case -682587753:
                if (value.equals("pending")) {
                    return pending;
                }
                break;
            case -548928153:
                if (value.equals("PurchaseError")) {
                    return ErrorCode.PurchaseError;
                }
                break;
            case -451978669:
                if (value.equals("service-disconnected")) {
                    return ErrorCode.ServiceDisconnected;
                }
                break;
            case -443081395:
                if (value.equals("AlreadyOwned")) {
                    return alreadyOwned;
                }
                break;
            case -439062006:
                if (value.equals("ConnectionClosed")) {
                    return connectionClosed;
                }
                break;
            case -424751806:
                if (value.equals("RemoteError")) {
                    return ErrorCode.RemoteError;
                }
                break;
            case -284840886:
                if (value.equals("unknown")) {
                    return unknownError;
                }
                break;
            case -279783902:
                if (value.equals("Interrupted")) {
                    return ErrorCode.Interrupted;
                }
                break;
            case -50558827:
                if (value.equals("AlreadyPrepared")) {
                    return alreadyPrepared;
                }
                break;
            case 120785050:
                if (value.equals("NetworkError")) {
                    return ErrorCode.NetworkError;
                }
                break;
            case 183099200:
                if (value.equals("not-ended")) {
                    return notEnded;
                }
                break;
            case 213557837:
                if (value.equals("SkuOfferMismatch")) {
                    return skuOfferMismatch;
                }
                break;
            case 289730439:
                if (value.equals("ReceiptFinishedFailed")) {
                    return ErrorCode.ReceiptFinishedFailed;
                }
                break;
            case 325864803:
                if (value.equals("purchase-verification-failed")) {
                    return ErrorCode.PurchaseVerificationFailed;
                }
                break;
            case 421159062:
                if (value.equals("item-unavailable")) {
                    return ErrorCode.ItemUnavailable;
                }
                break;
            case 424197021:
                if (value.equals("feature-not-supported")) {
                    return featureNotSupported;
                }
                break;
            case 465987132:
                if (value.equals("purchase-error")) {
                    return ErrorCode.PurchaseError;
                }
                break;
            case 475830389:
                if (value.equals("ReceiptFailed")) {
                    return ErrorCode.ReceiptFailed;
                }
                break;
            case 490376582:
                if (value.equals("user-error")) {
                    return ErrorCode.UserError;
                }
                break;
            case 500324467:
                if (value.equals("ServiceError")) {
                    return serviceError;
                }
                break;
            case 573630705:
                if (value.equals("item-not-owned")) {
                    return ErrorCode.ItemNotOwned;
                }
                break;
            case 630663536:
                if (value.equals("ServiceDisconnected")) {
                    return ErrorCode.ServiceDisconnected;
                }
                break;
            case 657364650:
                if (value.equals("ReceiptFinished")) {
                    return receiptFinished;
                }
                break;
            case 807323664:
                if (value.equals("NotPrepared")) {
                    return notPrepared;
                }
                break;
            case 911162467:
                if (value.equals("receipt-finished-failed")) {
                    return ErrorCode.ReceiptFinishedFailed;
                }
                break;
            case 914340795:
                if (value.equals("init-connection")) {
                    return ErrorCode.InitConnection;
                }
                break;
            case 982065527:
                if (value.equals("Pending")) {
                    return pending;
                }
                break;
            case 1001349206:
                if (value.equals("sync-error")) {
                    return syncError;
                }
                break;
            case 1012033196:
                if (value.equals("PurchaseVerificationFinishFailed")) {
                    return purchaseVerificationFinishFailed;
                }
                break;
            case 1041158247:
                if (value.equals("receipt-finished")) {
                    return receiptFinished;
                }
                break;
            case 1050367183:
                if (value.equals("sku-offer-mismatch")) {
                    return skuOfferMismatch;
                }
                break;
            case 1127092464:
                if (value.equals("service-error")) {
                    return serviceError;
                }
                break;
            case 1239437045:
                if (value.equals("BillingUnavailable")) {
                    return billingUnavailable;
                }
                break;
            case 1298312999:
                if (value.equals("QueryProduct")) {
                    return queryProduct;
                }
                break;
            case 1319434043:
                if (value.equals("connection-closed")) {
                    return connectionClosed;
                }
                break;
            case 1336550817:
                if (value.equals("ActivityUnavailable")) {
                    return activityUnavailable;
                }
                break;
            case 1379812394:
                if (value.equals("Unknown")) {
                    return unknownError;
                }
                break;
            case 1384704503:
                if (value.equals("not-prepared")) {
                    return notPrepared;
                }
                break;
            case 1521250926:
                if (value.equals("PurchaseVerificationFinished")) {
                    return purchaseVerificationFinished;
                }
                break;
            case 1567246866:
                if (value.equals("already-prepared")) {
                    return alreadyPrepared;
                }
                break;
            case 1596759313:
                if (value.equals("FeatureNotSupported")) {
                    return featureNotSupported;
                }
                break;
            case 1616994247:
                if (value.equals("NotEnded")) {
                    return notEnded;
                }
                break;
            case 1644872418:
                if (value.equals("transaction-validation-failed")) {
                    return transactionValidationFailed;
                }
                break;
            case 1664881904:
                if (value.equals("already-owned")) {
                    return alreadyOwned;
                }
                break;
            case 1686326104:
                if (value.equals("sku-not-found")) {
                    return skuNotFound;
                }
                break;
            case 1713473233:
                if (value.equals("purchase-verification-finish-failed")) {
                    return purchaseVerificationFinishFailed;
                }
                break;
            case 1776922887:
                if (value.equals("DeferredPayment")) {
                    return deferredPayment;
                }
                break;
            case 1915902862:
                if (value.equals("IapNotAvailable")) {
                    return iapNotAvailable;
                }
                break;
            case 2057076985:
                if (value.equals("BillingResponseJsonParseError")) {
                    return billingResponseJsonParseError;
                }
                break;
        }
        // Any string that no case matched ends here, with the value appended to the message.
        throw new IllegalArgumentException("Unknown ErrorCode value: ".concat(value));
    }

    /**
     * 无参构造。
     */
    public AuthBridge() {
    }

    /**
     * 点击事件：无额外行为，仅用于占位。
     *
     * @param context 上下文
     */
    @Override
    public void onClick(Context context) {

    }

    /**
     * 预取号失败回调：记录错误并上报结果。
     *
     * @param vendor 回调给出的标识
     * @param message 错误信息
     */
    @Override
    public void onTokenFailed(String vendor, String message) {
        // Logged at error level under the tag "a", with the message appended to fixed text.
        Log.e("a", "预取号失败：, " + message);
        JSONObject data = new JSONObject();
        // The two arguments travel as the JSON fields name (vendor) and name1 (message).
        data.put("name", vendor);
        data.put("name1", message);
        // The JSON object is handed to ResultDispatcher with code "600012" and a null second
        // argument.
        ResultDispatcher.dispatch("600012", null, data);
    }

    /**
     * 预取号成功回调：记录成功并上报结果。
     *
     * @param vendor 回调给出的结果
     */
    @Override
    public void onTokenSuccess(String vendor) {
        Log.e("a", "预取号成功: " + vendor);
        // Unlike the failure path, this passes the raw string instead of a JSON object, under code
        // "600016".
        ResultDispatcher.dispatch("600016", null, vendor);
    }

    /**
     * 构建各优先级的调度配置。
     */
    @Override
    public Object get() {
        // A new Clock and a new map are built on each call, so every caller gets its own
        // SchedulerConfig.
        Clock clock = new Clock(4);
        HashMap eventPrioritiesBuilderMap = new HashMap();
        Set emptyFlags = Collections.emptySet();
        Objects.requireNonNull(emptyFlags, "Null flags");
        // DEFAULT gets 30000 as its first value and HIGHEST gets 1000, both with 86400000 as the
        // second value and no flags; VERY_LOW below uses 86400000 for both values and requires
        // DEVICE_IDLE.
        scheduling.PriorityConfig defaultConfig = new scheduling.PriorityConfig(30000L, 86400000L, emptyFlags);
        eventPrioritiesBuilderMap.put(priority.Priority.DEFAULT, defaultConfig);
        Objects.requireNonNull(emptyFlags, "Null flags");
        scheduling.PriorityConfig highestConfig = new scheduling.PriorityConfig(1000L, 86400000L, emptyFlags);
        eventPrioritiesBuilderMap.put(priority.Priority.HIGHEST, highestConfig);
        Objects.requireNonNull(emptyFlags, "Null flags");
        // The idle flag set is unmodifiable, so the config cannot gain flags through it later.
        Set idleFlags = Collections.unmodifiableSet(new HashSet(Arrays.asList(new SchedulerFlag[]{SchedulerFlag.DEVICE_IDLE})));
        Objects.requireNonNull(idleFlags, "Null flags");
        scheduling.PriorityConfig veryLowConfig = new scheduling.PriorityConfig(86400000L, 86400000L, idleFlags);
        eventPrioritiesBuilderMap.put(priority.Priority.VERY_LOW, veryLowConfig);
        // Only three priorities are put in the map, so this check passes only while Priority has
        // at most three constants; any further constant leads to the IllegalStateException.
        if (eventPrioritiesBuilderMap.keySet().size() >= priority.Priority.values().length) {
            return new scheduling.SchedulerConfig(clock, eventPrioritiesBuilderMap);
        }
        throw new IllegalStateException("Not all priorities have been configured");
    }
}
