/* Stand-in for the Aliyun number-auth SDK (a sign-in service, not served here): the callback interface the app implements. */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
