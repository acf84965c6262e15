/*
 * Turns an ApiRequest into an Observable, through a cache or the network.
 */
package app.data;

import app.network.ApiRequest;

import io.reactivex.Observable;

public interface DataObservableProvider {

    Observable observeCache(ApiRequest apiRequest);

    Observable observeNetwork(ApiRequest apiRequest);
}
