package com.dalnera.layout;

import com.dalnera.common.network.http.CallResult;
import com.dalnera.common.network.http.Client;
import com.dalnera.common.network.http.ClientConfig;
import com.dalnera.common.network.http.ClientMode;
import com.dalnera.common.network.http.ClientType;
import com.dalnera.common.network.http.HttpMethod;
import com.dalnera.common.network.http.Request;
import com.dalnera.common.network.http.RequestBuilder;
import com.dalnera.common.network.http.RequestConfig;

import java.util.concurrent.Callable;

final class RequestCallable implements Callable {
    final RequestBuilder builder;

    RequestCallable(RequestBuilder requestBuilder) {
        this.builder = requestBuilder;
    }

    @Override
    public final Object call() {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.method = HttpMethod.POST;
        requestConfig.url = "https://endpoint.example/prod/";
        requestConfig.body = this.builder;
        Request request = requestConfig.build();
        ClientConfig clientConfig = new ClientConfig();
        clientConfig.type = ClientType.API;
        clientConfig.mode = ClientMode.OffScreen;
        Client client = clientConfig.build();
        return new CallResult(request, client);
    }
}
