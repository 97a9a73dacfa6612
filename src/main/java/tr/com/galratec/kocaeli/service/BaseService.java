/*
 * Package-private base class whose getApi hands subclasses the API held by the shared ApiClient
 * instance.
 */
package tr.com.galratec.kocaeli.service;

import tr.com.galratec.kocaeli.network.ApiClient;
import tr.com.galratec.kocaeli.network.TrekkingApi;

class BaseService {
    TrekkingApi getApi() {
        return ApiClient.getInstance().getApi();
    }
}
