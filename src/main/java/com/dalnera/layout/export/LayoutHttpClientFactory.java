/*
 * Each call to get builds a new Apache DefaultHttpClient wrapped in an HttpClientStack. The client
 * uses HTTP/1.1 with stale checking off, a 10 s connect timeout and a 30 s socket timeout, and a
 * cached user-agent string. A thread-safe connection manager runs over the scheme registry from
 * HttpClientHolder, and request, response and header interceptors are added.
 */
package com.dalnera.layout.export;

import android.content.Context;

import com.dalnera.common.app.AppContext;
import com.dalnera.common.appinfo.AppInfo;
import com.dalnera.common.inject.provider.Provider;
import com.dalnera.common.http.stack.HttpClientHolder;
import com.dalnera.common.http.stack.HttpClientStack;
import com.dalnera.common.network.interceptor.HeaderInterceptor;
import com.dalnera.common.network.interceptor.RequestInterceptor;
import com.dalnera.common.network.interceptor.ResponseInterceptor;
import com.dalnera.common.network.useragent.UserAgentInfo;
import com.dalnera.common.text.StringFormatter;

public final class LayoutHttpClientFactory implements Provider {
    @Override
    public final Object get() {
        org.apache.http.params.HttpParams params = new org.apache.http.params.BasicHttpParams();
        // Skips the per-request probe for dead pooled connections.
        org.apache.http.params.HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Values are milliseconds, so 10000 is 10 s to connect and 30000 is 30 s waiting for data.
        params.setIntParameter("http.connection.timeout", 10000);
        params.setIntParameter("http.socket.timeout", 30000);
        org.apache.http.params.HttpProtocolParams.setVersion(params, org.apache.http.HttpVersion.HTTP_1_1);
        // The string is built once and kept in a static field, and later calls reuse it.
        if (UserAgentHolder.userAgent == null) {
            Context context = AppContext.context;
            // Produces "Layout", then the app version, "Android" and the device info, separated by
            // spaces.
            UserAgentHolder.userAgent = StringFormatter.format("%s %s Android %s", "Layout", AppInfo.getVersion(context), UserAgentInfo.getDeviceInfo(context));
        }
        org.apache.http.params.HttpProtocolParams.setUserAgent(params, UserAgentHolder.userAgent);
        org.apache.http.conn.scheme.SchemeRegistry registry = HttpClientHolder.getClient();
        org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager manager = new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(registry);
        manager.closeExpiredConnections();
        org.apache.http.impl.client.DefaultHttpClient client = new org.apache.http.impl.client.DefaultHttpClient(manager, params);
        client.addRequestInterceptor(new RequestInterceptor());
        client.addResponseInterceptor(new ResponseInterceptor());
        // Request interceptors run in the order added, so RequestInterceptor runs before
        // HeaderInterceptor.
        client.addRequestInterceptor(new HeaderInterceptor());
        return new HttpClientStack(client);
    }
}
