package com.facebook.rti.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.rti.Await;
import com.facebook.rti.broker.PushBroker;
import com.facebook.rti.common.prefs.SharedPreferencesProvider;
import com.facebook.rti.mqtt.common.ipc.BroadcastSender;
import com.facebook.rti.push.client.FbnsClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

// the push client alone: a plain Application, and not the app's own receiver of the broadcasts (setUp)
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class FbnsServiceTest {
  private Application app;
  private PushBroker broker;
  private ServiceController<FbnsService> service;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
      if (registered.getBroadcastReceiver() instanceof FbnsCallbackReceiverBase) {
        app.unregisterReceiver(registered.getBroadcastReceiver());
      }
    }
    broker = new PushBroker(0);
    // the host as LayoutAldrinApplication writes it; the port of this stand-in
    SharedPreferencesProvider.get(app, SharedPreferencesProvider.HOST_NAME_STORE).edit()
        .putString("host_name_ipv6", "broker.example").putInt("port", broker.port()).commit();
    Handler.events.clear();
    app.registerReceiver(new Receiver(), new IntentFilter(FbnsService.ACTION_RECEIVE));
  }

  @After
  public void tearDown() throws Exception {
    if (service != null) {
      service.destroy();
    }
    broker.close();
  }

  /** Starts the push service the way the app does, then registers the app id. */
  private void startAndRegister(String appId) {
    FbnsClient.startService(app, app.getPackageName());
    FbnsClient.register(app, appId);
    service = Robolectric.buildService(FbnsService.class, shadowOf(app).getNextStartedService()).create()
        .startCommand(0, 1);
    service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
  }

  /** Waits for the app's receiver to start the handler, and runs it. */
  private String handle() throws InterruptedException {
    Intent[] started = new Intent[1];
    Await.until(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
    assertEquals(Handler.class.getName(), started[0].getComponent().getClassName());
    Robolectric.buildService(Handler.class, started[0]).create().startCommand(0, 1);
    String[] event = new String[1];
    Await.until(() -> (event[0] = Handler.events.poll()) != null);
    return event[0];
  }

  @Test
  public void registrationReturnsATokenToTheHandler() throws Exception {
    startAndRegister("YOUR_FACEBOOK_APP_ID");

    assertTrue(Await.event(broker, "PUBLISH 79 ").contains("\"appid\":\"YOUR_FACEBOOK_APP_ID\""));
    assertTrue(handle().matches("registered [0-9a-f-]{36}"));
  }

  @Test
  public void aRefusedConnectionIsARegistrationError() throws Exception {
    broker.refuse(5);
    startAndRegister("YOUR_FACEBOOK_APP_ID");

    assertEquals("reg_error FAILED_CONNECTION_REFUSED_NOT_AUTHORIZED", handle());
  }

  @Test
  public void aPushArrivesAsTheHandlersIntentAndIsAcknowledged() throws Exception {
    startAndRegister("YOUR_FACEBOOK_APP_ID");
    Await.event(broker, "PUBLISH 79 ");
    String token = handle().substring("registered ".length());

    int id = broker.push(token, "n1", "{\"message\":\"Hi\",\"type\":\"new\"}");

    Await.event(broker, "PUBACK " + id);
    assertEquals("message {\"message\":\"Hi\",\"type\":\"new\"} n1 " + app.getPackageName(), handle());
    assertEquals("PUBLISH 81 {\"nid\":\"n1\"}", Await.event(broker, "PUBLISH 81 "));
  }

  public static class Receiver extends FbnsCallbackReceiverBase {
    public Receiver() {
      super(Handler.class);
    }
  }

  /** Records what it is handed, and acknowledges a push as the app's handler does. */
  public static class Handler extends FbnsMessageHandlerBase {
    static final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    public Handler() {
      super("Handler");
    }

    @Override
    protected void onMessage(Intent intent) {
      String id = intent.getStringExtra("extra_notification_id");
      String sender = intent.getStringExtra("extra_notification_sender");
      events.add("message " + intent.getStringExtra("data") + " " + id + " " + sender);
      Intent ack = new Intent("com.facebook.rti.intent.ACTION_NOTIFICATION_ACK");
      ack.putExtra("extra_notification_id", id);
      new BroadcastSender(this).send(ack, sender);
    }

    @Override
    protected void onRegistered(String token) {
      events.add("registered " + token);
    }

    @Override
    protected void onRegistrationError(String error) {
      events.add("reg_error " + error);
    }

    @Override
    protected void onUnregistered() {
      events.add("unregistered");
    }

    @Override
    protected void onDeleted() {
      events.add("deleted");
    }
  }
}
