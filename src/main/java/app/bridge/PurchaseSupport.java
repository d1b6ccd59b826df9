/*
 * Converts a map carrying isValid, state and store into an IapkitVerificationResult, and builds
 * and sends the purchase conversion payload that EngineUtils.reportPurchaseEvent delegates to. It
 * also registers three ClientCertRequest message channels on a BinaryMessenger with one shared
 * codec. parsePurchase reads its three keys independently, using defaults when a key is missing or
 * has the wrong type but throwing on an unrecognized string. Small helpers cover list creation and
 * a UTF-8 continuation-byte test. No state is kept between calls.
 */
package app.bridge;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import io.flutter.plugin.common.BasicMessageChannel;
import F3.z_2;
import io.flutter.plugin.common.MessageCodec;
import U2.A_2;
import U2.b_2;
import U2.j_2;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import app.iap.flow.IapStore;
import app.iap.flow.IapkitPurchaseState;
import app.iap.flow.IapkitVerificationResult;

public abstract class PurchaseSupport {
    /**
     * Each key is read with an instanceof check, so a value of the wrong type counts as missing
     * rather than raising a ClassCastException.
     */
    public static IapkitVerificationResult parsePurchase(LinkedHashMap linkedHashMap) {
        Boolean bool;
        boolean booleanValue;
        // Only a real Boolean counts; a missing key, or a string such as "true", gives false.
        Object obj = linkedHashMap.get("isValid");
        if (obj instanceof Boolean) {
            bool = (Boolean) obj;
        } else {
            bool = null;
        }
        if (bool != null) {
            booleanValue = bool.booleanValue();
        } else {
            booleanValue = false;
        }
        // A missing or non-String state keeps the default Entitled; a present string must exactly
        // match one of the listed spellings or the method throws.
        Object obj2 = linkedHashMap.get("state");
        String str;
        if (obj2 instanceof String) {
            str = (String) obj2;
        } else {
            str = null;
        }
        IapkitPurchaseState state = IapkitPurchaseState.Entitled;
        parseState:
        {
            if (str != null) {
                // Each case is reached by String.hashCode and then confirmed with equals. A string
                // that shares a hash but differs in text breaks out of the switch and falls to the
                // throw.
                switch (str.hashCode()) {
                    case -2102111499:
                        // Both spellings of entitled keep the preset Entitled without assigning
                        // it.
                        if (str.equals("entitled")) {
                            break parseState;
                        }
                        break;
                    case -2037467371:
                        if (str.equals("Entitled")) {
                            break parseState;
                        }
                        break;
                    case -1510374114:
                        if (str.equals("PendingAcknowledgment")) {
                            state = IapkitPurchaseState.PendingAcknowledgment;
                            break parseState;
                        }
                        break;
                    case -1309235419:
                        if (str.equals("expired")) {
                            state = IapkitPurchaseState.Expired;
                            break parseState;
                        }
                        break;
                    case -1003813128:
                        if (str.equals("Inauthentic")) {
                            state = IapkitPurchaseState.Inauthentic;
                            break parseState;
                        }
                        break;
                    case -1002383683:
                        // Each state accepts a PascalCase spelling and a lowercase one, with
                        // hyphens for the multi-word states, e.g. "PendingAcknowledgment" and
                        // "pending-acknowledgment".
                        if (str.equals("pending-acknowledgment")) {
                            state = IapkitPurchaseState.PendingAcknowledgment;
                            break parseState;
                        }
                        break;
                    case -682587753:
                        if (str.equals("pending")) {
                            state = IapkitPurchaseState.Pending;
                            break parseState;
                        }
                        break;
                    case -567770136:
                        if (str.equals("consumed")) {
                            state = IapkitPurchaseState.Consumed;
                            break parseState;
                        }
                        break;
                    case -503126008:
                        if (str.equals("Consumed")) {
                            state = IapkitPurchaseState.Consumed;
                            break parseState;
                        }
                        break;
                    case -332955372:
                        if (str.equals("ready-to-consume")) {
                            state = IapkitPurchaseState.ReadyToConsume;
                            break parseState;
                        }
                        break;
                    case -284840886:
                        if (str.equals("unknown")) {
                            state = IapkitPurchaseState.Unknown;
                            break parseState;
                        }
                        break;
                    case -123173735:
                        if (str.equals("canceled")) {
                            state = IapkitPurchaseState.Canceled;
                            break parseState;
                        }
                        break;
                    case -58529607:
                        if (str.equals("Canceled")) {
                            state = IapkitPurchaseState.Canceled;
                            break parseState;
                        }
                        break;
                    case 355417861:
                        if (str.equals("Expired")) {
                            state = IapkitPurchaseState.Expired;
                            break parseState;
                        }
                        break;
                    case 982065527:
                        if (str.equals("Pending")) {
                            state = IapkitPurchaseState.Pending;
                            break parseState;
                        }
                        break;
                    case 1243516606:
                        if (str.equals("ReadyToConsume")) {
                            state = IapkitPurchaseState.ReadyToConsume;
                            break parseState;
                        }
                        break;
                    case 1379812394:
                        if (str.equals("Unknown")) {
                            state = IapkitPurchaseState.Unknown;
                            break parseState;
                        }
                        break;
                    case 1623285528:
                        if (str.equals("inauthentic")) {
                            state = IapkitPurchaseState.Inauthentic;
                            break parseState;
                        }
                        break;
                    default:
                        break;
                }
                // Reached for any unmatched string, including other case variants such as
                // "ENTITLED" or "Pending_Acknowledgment".
                throw new IllegalArgumentException("Unknown IapkitPurchaseState value: " + str);
            }
        }
        Object obj3 = linkedHashMap.get("store");
        // A missing or non-String store keeps Unknown; each store is matched in a capitalized and
        // a lowercase spelling, such as "Google" and "google".
        String str2 = obj3 instanceof String ? (String) obj3 : null;
        IapStore store = IapStore.Unknown;
        parseStore:
        {
            if (str2 != null) {
                switch (str2.hashCode()) {
                    case -1532845701:
                        if (str2.equals("Horizon")) {
                            store = IapStore.Horizon;
                            break parseStore;
                        }
                        break;
                    case -1240244679:
                        if (str2.equals("google")) {
                            store = IapStore.Google;
                            break parseStore;
                        }
                        break;
                    case -284840886:
                        // Both spellings of unknown keep the preset Unknown.
                        if (str2.equals("unknown")) {
                            break parseStore;
                        }
                        break;
                    case 63476538:
                        if (str2.equals("Apple")) {
                            store = IapStore.Apple;
                            break parseStore;
                        }
                        break;
                    case 93029210:
                        if (str2.equals("apple")) {
                            store = IapStore.Apple;
                            break parseStore;
                        }
                        break;
                    case 1097468315:
                        if (str2.equals("horizon")) {
                            store = IapStore.Horizon;
                            break parseStore;
                        }
                        break;
                    case 1379812394:
                        if (str2.equals("Unknown")) {
                            break parseStore;
                        }
                        break;
                    case 2138589785:
                        if (str2.equals("Google")) {
                            store = IapStore.Google;
                            break parseStore;
                        }
                        break;
                    default:
                        break;
                }
                // Any other store string, such as "GOOGLE", throws IllegalArgumentException.
                throw new IllegalArgumentException("Unknown IapStore value: " + str2);
            }
        }
        // For example, {isValid: true, state: "ready-to-consume", store: "apple"} yields (true,
        // ReadyToConsume, Apple), and an empty map yields (false, Entitled, Unknown).
        return new IapkitVerificationResult(booleanValue, state, store);
    }

    public static List wrapSingle(Object element) {
        // Returns a fixed one-element list; null is accepted as the element.
        return Collections.singletonList(element);
    }

    public static List listOf(Object... elements) {
        // Zero arguments return the shared empty list instead of calling asList.
        if (elements.length > 0) {
            // The returned list wraps the varargs array, so it keeps the arguments' order and has
            // a fixed size.
            return ArraysKt.asList(elements);
        }
        return CollectionsKt.emptyList();
    }

    /**
     * Sends the same way EngineUtils' report methods do: the payload goes in c, b is cleared and
     * the tag is "Convert:Purchase".
     */
    public static final void sendPurchaseConvert(String contentType, String contentName, String contentId, int contentNum, String paymentChannel, String currency, boolean isSuccess, int currencyAmount) throws JSONException {
        JSONObject jSONArgument = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null string argument leaves that
        // field out of the payload.
        jSONArgument.put("content_type", contentType);
        jSONArgument.put("content_name", contentName);
        jSONArgument.put("content_id", contentId);
        jSONArgument.put("content_num", contentNum);
        jSONArgument.put("payment_channel", paymentChannel);
        jSONArgument.put("currency", currency);
        // is_success is sent as the string "yes" or "no", not as a JSON boolean.
        jSONArgument.put("is_success", isSuccess ? "yes" : "no");
        jSONArgument.put("currency_amount", currencyAmount);
        A2.b_2 reportEvent = new A2.b_2("purchase", 10);
        reportEvent.b = null;
        reportEvent.c = jSONArgument;
        reportEvent.a("Convert:Purchase");
    }

    /**
     * All three channels share one codec: api.a's codec when present, otherwise a new b_2. A null
     * api still creates the channels and passes null to each setMessageHandler.
     */
    public static void setUpClientCertApi(io.flutter.plugin.common.BinaryMessenger binaryMessenger, j_2 api) {
        // The codec is chosen once, before any channel is built, so all three channels share it.
        MessageCodec codec;
        if (api != null) {
            z_2 registrar = api.a;
            if (registrar != null) {
                codec = registrar.a();
            } else {
                codec = new b_2();
            }
        } else {
            codec = new b_2();
        }
        // The channel names are fixed strings, and messages arrive only from a Dart side using the
        // same names.
        BasicMessageChannel<Object> cancelChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.cancel", codec);
        if (api != null) {
            // Each handler is an A_2 over the same api; they differ only in the integer 0, 1 or 2,
            // which follows the channel order cancel, ignore, proceed.
            cancelChannel.setMessageHandler(new A_2(api, 0));
        } else {
            // A null handler clears whatever handler was registered under this channel name.
            cancelChannel.setMessageHandler(null);
        }
        BasicMessageChannel<Object> ignoreChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.ignore", codec);
        if (api != null) {
            ignoreChannel.setMessageHandler(new A_2(api, 1));
        } else {
            ignoreChannel.setMessageHandler(null);
        }
        BasicMessageChannel<Object> proceedChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.proceed", codec);
        if (api != null) {
            proceedChannel.setMessageHandler(new A_2(api, 2));
        } else {
            proceedChannel.setMessageHandler(null);
        }
    }

    // 字节不是 UTF-8 后续字节（0x80..0xBF）时返回 true
    public static boolean isContinuationByte(byte b) {
        // Compares as a signed byte, where 0x80..0xBF are -128..-65: 0xBF (-65) gives false, 0xC0
        // (-64) gives true, and ASCII 'A' (65) gives true.
        return b > -65;
    }
}
