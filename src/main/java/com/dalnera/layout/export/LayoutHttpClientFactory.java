package com.dalnera.layout.export;

import android.content.Context;

import com.dalnera.common.app.AppContext;
import com.dalnera.common.appinfo.AppInfo;
import com.dalnera.common.inject.provider.Provider;
import com.dalnera.common.network.client.ConnectionSchemes;
import com.dalnera.common.network.client.WrappedHttpClient;
import com.dalnera.common.network.interceptor.HeaderInterceptor;
import com.dalnera.common.network.interceptor.RequestInterceptor;
import com.dalnera.common.network.interceptor.ResponseInterceptor;
import com.dalnera.common.network.useragent.UserAgentInfo;
import com.dalnera.common.text.StringFormatter;

public final class LayoutHttpClientFactory implements Provider {
    @Override
    public final Object get() {
        a.a.a.j.d params = new a.a.a.j.b_2();
        a.a.a.j.c.c(params);
        params.b("http.connection.timeout", 10000);
        params.b("http.socket.timeout", 30000);
        a.a.a.j.e.a(params, a.a.a.u.c);
        if (UserAgentHolder.userAgent == null) {
            Context context = AppContext.context;
            UserAgentHolder.userAgent = StringFormatter.format("%s %s Android %s", "Layout", AppInfo.getVersion(context), UserAgentInfo.getDeviceInfo(context));
        }
        a.a.a.j.e.a(params, UserAgentHolder.userAgent);
        a.a.a.d.c.e registry = ConnectionSchemes.create();
        a.a.a.g.c.a.i manager = new a.a.a.g.c.a.i(registry);
        manager.b();
        a.a.a.g.b.h client = new a.a.a.g.b.h(manager, params);
        client.a(new RequestInterceptor());
        client.a(new ResponseInterceptor());
        client.a(new HeaderInterceptor());
        return new WrappedHttpClient(client);
    }
}
