package app.data;

import app.network.ApiRequest;

import wb.o_2;

public interface DataObservableProvider {

    /**
     * DataLoader uses this for path requests and observeNetwork for plain requests.
     */
    o_2 observeCache(ApiRequest apiRequest);

    o_2 observeNetwork(ApiRequest apiRequest);
}
