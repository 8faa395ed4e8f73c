/*
 * Stand-in for the push broker (Facebook's FBNS MQTT server, which cannot be had): a JDK-only
 * server on the loopback that speaks the MQTT dialect of com.facebook.rti - CONNECT named
 * "MQTToT" with a zlib-compressed Thrift payload, zlib-compressed PUBLISH payloads - answers a
 * registration on /fbns_reg_req (79) with a token on /fbns_reg_resp (80) and delivers each push
 * it is given on /fbns_msg (76) to the client that holds its token. It records what clients send,
 * for tests to wait on.
 * Start: java -cp target/classes com.facebook.rti.broker.PushBroker [port, default 1883]; then
 * each line typed is a push: the token, a space, and the push's data.
 */
package com.facebook.rti.broker;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class PushBroker implements Closeable {
  private final ServerSocket server;
  private final List<Link> links = new CopyOnWriteArrayList<Link>();
  /** What an accepting CONNACK hands each client id: connection key and secret, device id and secret. */
  private final Map<String, String> credentials = new ConcurrentHashMap<String, String>();
  /** Each token handed out: the client id and package it was registered for. */
  private final Map<String, String[]> tokens = new ConcurrentHashMap<String, String[]>();
  private final List<String> log = new ArrayList<String>();
  private final AtomicInteger ids = new AtomicInteger();
  private volatile int refusal;

  public PushBroker(int port) throws IOException {
    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    start(this::accept);
  }

  public static void main(String[] args) throws Exception {
    PushBroker broker = new PushBroker(args.length > 0 ? Integer.parseInt(args[0]) : 1883);
    System.out.println("PushBroker listening on " + broker.server.getLocalSocketAddress()
        + "; type a push as: <token> <data>");
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null;) {
      String[] push = line.trim().split("\\s+", 2);
      if (push.length == 2) {
        broker.push(push[0], UUID.randomUUID().toString(), push[1]);
      }
    }
    Thread.currentThread().join();
  }

  public int port() {
    return server.getLocalPort();
  }

  /** Answers each CONNECT from now on with this CONNACK return code (0 accepts). */
  public void refuse(int returnCode) {
    refusal = returnCode;
  }

  /** Sends a push to the client that holds the token, if it is connected; @return the id of its PUBLISH. */
  public int push(String token, String notificationId, String data) throws IOException {
    int id = ids.incrementAndGet();
    String[] holder = tokens.get(token);
    Link to = null;
    for (Link link : links) {
      if (holder != null && holder[0].equals(link.clientId)) {
        to = link; // the newest link of that client
      }
    }
    if (to == null) {
      System.out.println("PushBroker: " + (holder == null ? "nobody holds token " : "no link to the holder of ")
          + token + ", the push goes nowhere");
      return id;
    }
    to.publish("76", "{\"pkg_name\":" + quote(holder[1]) + ",\"nid\":" + quote(notificationId)
        + ",\"data\":" + quote(data) + "}", id);
    return id;
  }

  /** Drops every client's link. */
  public void dropAll() {
    for (Link link : links) {
      link.close();
    }
  }

  /**
   * Waits up to the timeout for a recorded event that starts with the prefix, takes it from the
   * record and returns it, or null. Events: CONNECT clientId, PUBLISH topic payload, PUBACK id,
   * SUBSCRIBE topics, UNSUBSCRIBE topics, PINGREQ, DISCONNECT, CLOSED.
   */
  public String await(String prefix, long timeoutMs) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMs;
    synchronized (log) {
      while (true) {
        for (Iterator<String> i = log.iterator(); i.hasNext();) {
          String event = i.next();
          if (event.startsWith(prefix)) {
            i.remove();
            return event;
          }
        }
        long left = end - System.currentTimeMillis();
        if (left <= 0) {
          return null;
        }
        log.wait(left);
      }
    }
  }

  @Override
  public void close() throws IOException {
    server.close();
    dropAll();
  }

  private void record(String event) {
    synchronized (log) {
      log.add(event);
      log.notifyAll();
    }
  }

  private void accept() {
    try {
      while (true) {
        Link link = new Link(server.accept());
        links.add(link);
        start(link::run);
      }
    } catch (IOException e) {
      // closed
    }
  }

  private static void start(Runnable task) {
    Thread thread = new Thread(task, "PushBroker");
    thread.setDaemon(true);
    thread.start();
  }

  static String quote(String s) {
    return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  static String field(String json, String name) {
    Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
    return m.find() ? m.group(1) : "";
  }

  static byte[] deflate(byte[] data) {
    Deflater deflater = new Deflater();
    deflater.setInput(data);
    deflater.finish();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    while (!deflater.finished()) {
      out.write(buffer, 0, deflater.deflate(buffer));
    }
    deflater.end();
    return out.toByteArray();
  }

  static byte[] inflate(byte[] data) throws IOException {
    Inflater inflater = new Inflater();
    inflater.setInput(data);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    try {
      while (!inflater.finished()) {
        int n = inflater.inflate(buffer);
        if (n == 0 && inflater.needsInput()) {
          throw new IOException("truncated zlib data");
        }
        out.write(buffer, 0, n);
      }
    } catch (DataFormatException e) {
      throw new IOException(e);
    } finally {
      inflater.end();
    }
    return out.toByteArray();
  }

  private final class Link {
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private volatile String clientId;

    Link(Socket socket) throws IOException {
      this.socket = socket;
      this.in = new DataInputStream(socket.getInputStream());
      this.out = new DataOutputStream(socket.getOutputStream());
    }

    void run() {
      try {
        while (true) {
          int first = in.readUnsignedByte();
          int length = 0;
          int shift = 0;
          int digit;
          do {
            digit = in.readUnsignedByte();
            length |= (digit & 127) << shift;
            shift += 7;
          } while ((digit & 128) != 0);
          byte[] body = new byte[length];
          in.readFully(body);
          handle(first, new DataInputStream(new ByteArrayInputStream(body)));
        }
      } catch (IOException e) {
        // the link ended
      } finally {
        close();
        links.remove(this);
        record("CLOSED");
      }
    }

    private void handle(int first, DataInputStream body) throws IOException {
      switch (first >> 4) {
        case 1: // CONNECT: name, version, flags, keep-alive, then zlib(Thrift Connect{1: client id, ...})
          if (!"MQTToT".equals(body.readUTF())) {
            throw new IOException("not MQTToT");
          }
          body.skipBytes(4);
          DataInputStream connect = new DataInputStream(new ByteArrayInputStream(inflate(body.readAllBytes())));
          String clientId = "";
          if (connect.readUnsignedByte() == 0x18) {
            byte[] id = new byte[connect.readUnsignedByte()];
            connect.readFully(id);
            clientId = new String(id, StandardCharsets.UTF_8);
          }
          record("CONNECT " + clientId);
          if (refusal != 0) {
            send(0x20, new byte[] {0, (byte) refusal});
            throw new IOException("refused");
          }
          this.clientId = clientId;
          ByteArrayOutputStream ack = new ByteArrayOutputStream();
          DataOutputStream ackOut = new DataOutputStream(ack);
          ackOut.writeShort(0);
          ackOut.writeUTF(credentials.computeIfAbsent(clientId, client -> "{\"ck\":\"" + (1000 + credentials.size() + 1)
              + "\",\"cs\":" + quote(UUID.randomUUID().toString()) + ",\"di\":" + quote(UUID.randomUUID().toString())
              + ",\"ds\":" + quote(UUID.randomUUID().toString()) + "}"));
          send(0x20, ack.toByteArray());
          break;
        case 3: // PUBLISH
          String topic = body.readUTF();
          int qos = (first >> 1) & 3;
          int id = qos > 0 ? body.readUnsignedShort() : 0;
          String payload = new String(inflate(body.readAllBytes()), StandardCharsets.UTF_8);
          if (qos > 0) {
            send(0x40, new byte[] {(byte) (id >> 8), (byte) id});
          }
          record("PUBLISH " + topic + " " + payload);
          if ("79".equals(topic)) {
            String pkg = field(payload, "pkg_name");
            String appId = field(payload, "appid");
            String answer = ",\"error\":\"no app id\"}";
            if (!appId.isEmpty()) {
              // one token for each client, package and app id
              String token = UUID.nameUUIDFromBytes((this.clientId + "/" + pkg + "/" + appId)
                  .getBytes(StandardCharsets.UTF_8)).toString();
              tokens.put(token, new String[] {this.clientId, pkg});
              System.out.println("PushBroker: " + pkg + " registered, token " + token);
              answer = ",\"token\":" + quote(token) + "}";
            }
            publish("80", "{\"pkg_name\":" + quote(pkg) + answer, ids.incrementAndGet());
          }
          break;
        case 4: // PUBACK
          record("PUBACK " + body.readUnsignedShort());
          break;
        case 8: // SUBSCRIBE -> SUBACK granting each qos
        case 10: // UNSUBSCRIBE -> UNSUBACK
          boolean subscribe = first >> 4 == 8;
          ByteArrayOutputStream reply = new ByteArrayOutputStream();
          int messageId = body.readUnsignedShort();
          reply.write(messageId >> 8);
          reply.write(messageId);
          List<String> topics = new ArrayList<String>();
          while (body.available() > 0) {
            topics.add(body.readUTF());
            if (subscribe) {
              reply.write(body.readUnsignedByte());
            }
          }
          send(subscribe ? 0x90 : 0xB0, reply.toByteArray());
          record((subscribe ? "SUBSCRIBE " : "UNSUBSCRIBE ") + topics);
          break;
        case 12: // PINGREQ
          send(0xD0, new byte[0]);
          record("PINGREQ");
          break;
        case 14: // DISCONNECT
          record("DISCONNECT");
          throw new IOException("disconnect");
        default:
          throw new IOException("unexpected packet " + first);
      }
    }

    void publish(String topic, String payload, int id) throws IOException {
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      DataOutputStream bodyOut = new DataOutputStream(body);
      bodyOut.writeUTF(topic);
      bodyOut.writeShort(id);
      bodyOut.write(deflate(payload.getBytes(StandardCharsets.UTF_8)));
      send(0x32, body.toByteArray());
    }

    private void send(int first, byte[] body) throws IOException {
      synchronized (out) {
        out.write(first);
        int length = body.length;
        do {
          out.write(length > 127 ? (length & 127) | 128 : length);
          length >>>= 7;
        } while (length > 0);
        out.write(body);
        out.flush();
      }
    }

    void close() {
      try {
        socket.close();
      } catch (IOException e) {
        // closed anyway
      }
    }
  }
}
