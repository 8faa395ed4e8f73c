/*
 * Supplies TLS sockets to Apache HttpClient through a delegate SSLSocketFactory. The delegate is
 * built on first use from SslContextProvider's SSLContext and an SslHostnameVerifier. Each public
 * method calls ensureInitialized first, so delegate and pinner are set before use. connectSocket
 * enables platform socket features through reflection before connecting, then passes the peer
 * certificates and host name to the provider's CertificatePinner.
 */
package com.dalnera.common.http.stack;

import org.apache.http.conn.scheme.LayeredSchemeSocketFactory;
import org.apache.http.params.HttpParams;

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
final class PinnedSslSocketFactory implements LayeredSchemeSocketFactory {

    // fields that are lazily initialized
    private LayeredSchemeSocketFactory delegate;
    /**
     * Assigned together with delegate inside ensureInitialized, so a non-null delegate means the
     * pinner has been fetched as well.
     */
    private CertificatePinner pinner;
    
    PinnedSslSocketFactory() { }

    @Override
    public final Socket createSocket(HttpParams params) throws IOException {
        ensureInitialized();
        
        return delegate.createSocket(params);
    }

    @Override
    public final Socket connectSocket(Socket socket, InetSocketAddress remoteAddress,
        InetSocketAddress localAddress, HttpParams params) throws IOException {
        ensureInitialized();
        
        SslSocketFeatures features = SslSocketFeatures.getInstance();
        String hostName = remoteAddress.getHostName();
        // Configure the socket through reflection when the platform supports it
        if (features.available && features.sslSocketClass.isInstance(socket)) {
            try {
                features.enableMethod.invoke(socket, true);
                features.setHostnameMethod.invoke(socket, hostName);
            } catch (InvocationTargetException e) {
                // A failure inside the invoked method becomes unchecked, while an access failure
                // is treated as something that cannot happen.
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        
        // The cast expects the delegate to return an SSLSocket for this layered TLS connection.
        SSLSocket sslSocket = (SSLSocket) delegate.connectSocket(socket, remoteAddress,
            localAddress, params);
        try {
            pinner.verify(remoteAddress.getHostName(),
                sslSocket.getSession().getPeerCertificates());
            
            return sslSocket;
        } catch (SSLPeerUnverifiedException e) {
            // An SSLPeerUnverifiedException from the check is reported under ssl_pin_error and
            // rethrown, so the socket is returned only when no such exception is thrown.
            ErrorReporter.report("ssl_pin_error", e);
            
            throw e;
        }
    }

    @Override
    public final boolean isSecure(Socket socket) {
        ensureInitialized();
        
        return delegate.isSecure(socket);
    }

    @Override
    public final Socket createLayeredSocket(Socket socket, String host, int port,
        boolean autoClose) throws IOException {
        ensureInitialized();
        
        return delegate.createLayeredSocket(socket, host, port, autoClose);
    }
    
    /**
     * Synchronized so that concurrent first calls build the delegate and fetch the pinner only
     * once; later calls find delegate set and do nothing.
     */
    private synchronized void ensureInitialized() {
        if (delegate == null) {
            SSLContext context = SslContextProvider.getSslContext();
            
            delegate = new org.apache.http.conn.ssl.SSLSocketFactory(context, new SslHostnameVerifier());
            pinner = SslContextProvider.getCertificatePinner();
        }
    }
}
