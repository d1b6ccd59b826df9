/*
 * Maps each known method name to a static EngineUtils call, with arguments read by key from the
 * MethodCall. The Flutter result gets true for initSdk, null for the report methods and
 * notImplemented for any other name. A RuntimeException from a cast or from EngineUtils becomes an
 * error reply instead of escaping the handler.
 */
package app.bridge2;

import android.app.Activity;

import app.bridge.EngineUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Method-call handler; id 15 serves "ocean_engine_sdk" with EngineUtils, under its parameter
 * names.
 */
public final class ChannelHandler implements MethodChannel.MethodCallHandler {
    private final Object target;
    private final int id;

    public ChannelHandler(Object target, int id) {
        this.target = target;
        this.id = id;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Any other id throws outside the try, so the result is never answered for it.
        if (id != 15) {
            throw new IllegalStateException("Unknown id " + id);
        }
        try {
            switch (call.method) {
                case "initSdk":
                    // initSdk needs target to be an Activity. Otherwise the ClassCastException is
                    // caught below and answered with INIT_ERROR.
                    EngineUtils.initSdk((Activity) target);
                    result.success(true);
                    break;
                case "reportCustomEvent":
                    EngineUtils.reportCustomEvent(call.argument("eventName"), call.argument("params"));
                    result.success(null);
                    break;
                case "reportPurchaseEvent":
                    // The counts, flag and amount are read as boxed Integer and Boolean. A value
                    // of another boxed type fails the cast at this call and is answered with
                    // REPORT_ERROR.
                    EngineUtils.reportPurchaseEvent(call.argument("contentType"), call.argument("contentName"),
                            call.argument("contentId"), call.<Integer>argument("contentNum"),
                            call.argument("paymentChannel"), call.argument("currency"),
                            call.<Boolean>argument("isSuccess"), call.<Integer>argument("currencyAmount"));
                    result.success(null);
                    break;
                case "reportRegisterEvent":
                    EngineUtils.reportRegisterEvent(call.argument("channel"), call.<Boolean>argument("isSuccess"));
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
            }
        } catch (RuntimeException e) {
            // The code only separates init failures from report failures. The exception message
            // becomes the error message, with no details.
            result.error("initSdk".equals(call.method) ? "INIT_ERROR" : "REPORT_ERROR", e.getMessage(), null);
        }
    }
}
