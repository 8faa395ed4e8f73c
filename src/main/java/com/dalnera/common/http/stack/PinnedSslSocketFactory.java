package com.dalnera.common.http.stack;

import a.a.a.d.c.b_2;
import a.a.a.j.d;

import com.dalnera.common.errorreporting.ErrorReporter;
import com.dalnera.common.http.ssl.CertificatePinner;
import com.dalnera.common.http.ssl.SslContextProvider;
import com.dalnera.common.util.ssl.SslSocketFeatures;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

/**
 * Lazily wraps an SSL socket factory built from the shared SSLContext and
 * checks the peer certificates of every connected socket.
 */
final class PinnedSslSocketFactory implements b_2 {

    // fields that are lazily initialized
    private b_2 delegate;
    private CertificatePinner sslConfig;
    
    PinnedSslSocketFactory() { }

    @Override
    public final Socket a(d params) throws IOException {
        ensureInitialized();
        
        return delegate.a(params);
    }

    @Override
    public final Socket a(Socket socket, InetSocketAddress remoteAddress,
        InetSocketAddress localAddress, d params) throws IOException {
        ensureInitialized();
        
        SslSocketFeatures features = SslSocketFeatures.getInstance();
        String hostName = remoteAddress.getHostName();
        // Configure the socket through reflection when the platform supports it
        if (features.available && features.sslSocketClass.isInstance(socket)) {
            try {
                features.enableMethod.invoke(socket, true);
                features.setHostnameMethod.invoke(socket, hostName);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        
        SSLSocket sslSocket = (SSLSocket) delegate.a(socket, remoteAddress,
            localAddress, params);
        try {
            sslConfig.verify(remoteAddress.getHostName(),
                sslSocket.getSession().getPeerCertificates());
            
            return sslSocket;
        } catch (SSLPeerUnverifiedException e) {
            ErrorReporter.report("ssl_pin_error", e);
            
            throw e;
        }
    }

    @Override
    public final boolean a(Socket socket) {
        ensureInitialized();
        
        return delegate.a(socket);
    }

    @Override
    public final Socket a(Socket socket, String host, int port,
        boolean autoClose) throws IOException {
        ensureInitialized();
        
        return delegate.a(socket, host, port, autoClose);
    }
    
    private synchronized void ensureInitialized() {
        if (delegate == null) {
            SSLContext context = SslContextProvider.getSslContext();
            
            delegate = new a.a.a.d.d.d(context, new SslHostnameVerifier());
            sslConfig = SslContextProvider.getCertificatePinner();
        }
    }
}
