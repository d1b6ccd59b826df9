// Stands in for the Play services GmsClient: a service client base that is also an API client.
package app.service;

import app.api.ApiClient;

public class ServiceClient extends com.google.android.gms.common.internal.a_2 implements ApiClient {
}
