/*
 * Stands in for the HTTPS server behind https://endpoint.example/ (the push-token upload, image
 * URLs). It serves TLS with stubs/host/endpoint.p12 (CN and SAN endpoint.example) on a free port of
 * 127.0.0.1. endpoint.example resolves here through stubs/hosts; its default port 443 is mapped
 * to this port by a ProxySelector that sends that one destination, and nothing else, through this
 * endpoint as a SOCKS5 proxy, so the code's URLs stay as written. POST answers 200 "{}", GET
 * serves what serve() set, else 404; every request is recorded.
 */
package host;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class HttpsEndpoint implements Closeable {
  public static final String HOST = "endpoint.example";

  /** A request as it arrived. */
  public static final class Exchange {
    public String method;
    public String path;
    public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public byte[] body;
  }

  public final List<Exchange> requests = Collections.synchronizedList(new ArrayList<>());
  private final Map<String, byte[]> resources = new ConcurrentHashMap<>();
  private final List<Socket> open = Collections.synchronizedList(new ArrayList<>());
  private final ServerSocket server;
  private final SSLContext tls;
  private final ProxySelector previous = ProxySelector.getDefault();

  private HttpsEndpoint() throws Exception {
    KeyStore keys = KeyStore.getInstance("PKCS12");
    char[] password = "endpoint".toCharArray();
    try (InputStream in = new FileInputStream("stubs/host/endpoint.p12")) {
      keys.load(in, password);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, password);
    tls = SSLContext.getInstance("TLS");
    tls.init(kmf.getKeyManagers(), null, null);
    server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    final SocketAddress self = server.getLocalSocketAddress();
    ProxySelector.setDefault(new ProxySelector() {
      @Override
      public List<Proxy> select(URI uri) {
        if (HOST.equals(uri.getHost()) && uri.getPort() == 443) {
          return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, self));
        }
        return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
      }

      @Override
      public void connectFailed(URI uri, SocketAddress address, IOException e) {
      }
    });
    thread(this::acceptLoop);
  }

  public static HttpsEndpoint start() throws Exception {
    return new HttpsEndpoint();
  }

  /** GET path answers 200 with these bytes from now on. */
  public void serve(String path, byte[] body) {
    resources.put(path, body);
  }

  @Override
  public void close() throws IOException {
    ProxySelector.setDefault(previous);
    server.close();
    synchronized (open) {
      for (Socket socket : open) {
        socket.close();
      }
    }
  }

  private static void thread(Runnable body) {
    Thread thread = new Thread(body, "HttpsEndpoint");
    thread.setDaemon(true);
    thread.start();
  }

  private void acceptLoop() {
    try {
      while (true) {
        Socket socket = server.accept();
        open.add(socket);
        thread(() -> connection(socket));
      }
    } catch (IOException closed) {
      // the endpoint is gone
    }
  }

  private void connection(Socket raw) {
    try {
      socks(raw.getInputStream(), raw.getOutputStream());
      SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket(raw, HOST, raw.getPort(), true);
      socket.setUseClientMode(false);
      InputStream in = new BufferedInputStream(socket.getInputStream());
      OutputStream out = socket.getOutputStream();
      for (Exchange exchange; (exchange = read(in)) != null; ) {
        requests.add(exchange);
        byte[] body = "POST".equals(exchange.method) ? "{}".getBytes(StandardCharsets.UTF_8)
            : "GET".equals(exchange.method) ? resources.get(exchange.path) : null;
        String head = (body != null ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found")
            + "\r\nContent-Length: " + (body != null ? body.length : 0) + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        if (body != null) {
          out.write(body);
        }
        out.flush();
      }
    } catch (IOException e) {
      // the client went away, or the endpoint was closed
    } finally {
      try {
        raw.close();
      } catch (IOException ignored) {
      }
    }
  }

  // The SOCKS5 greeting and CONNECT of a client routed here by the ProxySelector.
  private static void socks(InputStream in, OutputStream out) throws IOException {
    in.read();
    in.readNBytes(in.read());
    out.write(new byte[] {5, 0});
    out.flush();
    byte[] request = in.readNBytes(4);
    int length = request[3] == 1 ? 4 : request[3] == 4 ? 16 : in.read();
    in.readNBytes(length + 2);
    out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
    out.flush();
  }

  private static Exchange read(InputStream in) throws IOException {
    String line = line(in);
    if (line == null || line.isEmpty()) {
      return null;
    }
    Exchange exchange = new Exchange();
    String[] parts = line.split(" ");
    exchange.method = parts[0];
    exchange.path = parts[1];
    while (!(line = line(in)).isEmpty()) {
      int colon = line.indexOf(':');
      exchange.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
    }
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    if ("chunked".equalsIgnoreCase(exchange.headers.get("Transfer-Encoding"))) {
      for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
        body.write(in.readNBytes(size));
      }
      line(in);
    } else if (exchange.headers.containsKey("Content-Length")) {
      body.write(in.readNBytes(Integer.parseInt(exchange.headers.get("Content-Length"))));
    }
    exchange.body = body.toByteArray();
    return exchange;
  }

  private static String line(InputStream in) throws IOException {
    StringBuilder line = new StringBuilder();
    for (int c; (c = in.read()) != '\n'; ) {
      if (c < 0) {
        return line.length() == 0 ? null : line.toString();
      }
      if (c != '\r') {
        line.append((char) c);
      }
    }
    return line.toString();
  }
}
