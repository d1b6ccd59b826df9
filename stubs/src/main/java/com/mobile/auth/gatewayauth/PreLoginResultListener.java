/* Stand-in for the Aliyun number-auth SDK (a sign-in service, not served here): the callback interface the app implements. */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String message);
}
