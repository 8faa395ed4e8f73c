package com.facebook.rti.mqtt.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.facebook.rti.Await;
import com.facebook.rti.broker.PushBroker;
import com.facebook.rti.common.prefs.SharedPreferencesProvider;
import com.facebook.rti.mqtt.alarm.AlarmScheduler;
import com.facebook.rti.mqtt.packet.MessageType;
import com.facebook.rti.mqtt.packet.MqttMessage;
import com.facebook.rti.mqtt.packet.QualityOfService;
import com.facebook.rti.mqtt.packet.TopicQos;
import com.facebook.rti.mqtt.protocol.ConnectionError;
import com.facebook.rti.mqtt.session.MqttClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MqttConnectionTest {
  private Application app;
  private PushBroker broker;
  private MqttConnection connection;
  private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    broker = new PushBroker(0);
    SharedPreferencesProvider.get(app, SharedPreferencesProvider.HOST_NAME_STORE).edit()
        .putString("host_name_ipv6", "broker.example").putInt("port", broker.port()).commit();
    connection = new MqttConnection(app, new Manager(), Collections.singletonList(new TopicQos("/fbns_msg", 1)));
  }

  @After
  public void tearDown() throws Exception {
    if (connection != null) {
      connection.stop();
    }
    broker.close();
  }

  private int count(String event) {
    return Collections.frequency(new ArrayList<String>(events), event);
  }

  private void connect() throws InterruptedException {
    connection.start();
    Await.event(broker, "CONNECT ");
    Await.until(() -> count("READY") == 1);
  }

  @Test
  public void reconnectsWhenTheBrokerDropsTheLink() throws Exception {
    connect();
    MqttClient first = connection.currentClient;

    broker.dropAll();

    Await.event(broker, "CONNECT ");
    Await.until(() -> count("READY") == 2);
    assertEquals("error CONNECTION_LOST", events.get(events.indexOf("DISCONNECTED") - 1));
    assertNotSame(first, connection.currentClient);
  }

  @Test
  public void stopWhileReconnectingToABrokerThatIsGoneJustClosesTheClient() throws Exception {
    connect();
    MqttClient first = connection.currentClient;
    List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
    Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
    try {
      broker.close();
      Await.until(() -> connection.currentClient != null && connection.currentClient != first);

      connection.stop();

      assertTrue(((ExecutorService) ReflectionHelpers.getField(connection, "executor")).awaitTermination(5, TimeUnit.SECONDS));
      // its threads have run their last task; an exception of theirs reaches the handler as they end
      for (Thread thread : Thread.getAllStackTraces().keySet()) {
        if (thread.getName().equals("MqttConnection")) {
          thread.join(1000);
        }
      }
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(previous);
      connection = null;
    }
    assertEquals(Collections.emptyList(), uncaught);
  }

  @Test
  public void pingsOnTheKeepAliveAlarm() throws Exception {
    connect();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    assertNotNull(alarm);

    alarms.fireAlarm(alarm);

    Await.event(broker, "PINGREQ");
    Await.until(() -> connection.operationTracker.pendingOperations.isEmpty());
    assertNotNull(alarms.peekNextScheduledAlarm());

    // stopped and started again, the keep-alive still pings on its alarm
    AlarmScheduler keepAlive = connection.components.alarmScheduler;
    keepAlive.stop();
    keepAlive.start(connection::sendPing);
    keepAlive.scheduleAlarm();
    alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    Await.event(broker, "PINGREQ");
  }

  @Test
  public void aPingLeftUnansweredGivesUpTheClient() throws Exception {
    connect();

    connection.operationTracker.add(connection.currentClient, MessageType.PINGRESP, 99, 0, 1);

    Await.event(broker, "CONNECT ");
    Await.until(() -> count("READY") == 2);
  }

  @Test
  public void aNewNetworkGetsANewLinkBeforeTheOldOneGoes() throws Exception {
    connect();
    MqttClient first = connection.currentClient;
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.CONNECTED));

    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

    Await.event(broker, "CONNECT ");
    Await.event(broker, "DISCONNECT");
    Await.until(() -> count("READY") == 2);
    assertNotSame(first, connection.currentClient);
    assertFalse(events.contains("DISCONNECTED"));
  }

  @Test
  public void inPowerSaveAFailedReconnectIsNotRetried() throws Exception {
    connect();
    shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
    app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
    broker.refuse(4);

    broker.dropAll();

    Await.event(broker, "CONNECT ");
    Await.until(() -> count("error CONNECT_FAILED") == 1);
    assertFalse(connection.reconnectScheduled);
  }

  @Test
  public void publishSubscribeAndUnsubscribeComplete() throws Exception {
    connect();

    MqttOperation published = connection.publish("/test", "hello".getBytes("UTF-8"), QualityOfService.ACKNOWLEDGED_DELIVERY);
    MqttOperation sent = connection.publish("/test", "once".getBytes("UTF-8"), QualityOfService.FIRE_AND_FORGET);
    MqttOperation subscribed = connection.subscribe(Collections.singletonList(new TopicQos("/extra", 1)));
    MqttOperation unsubscribed = connection.unsubscribe(Collections.singletonList("/extra"));

    for (MqttOperation operation : new MqttOperation[] {published, sent, subscribed, unsubscribed}) {
      Await.until(operation.future::isDone);
      assertFalse(operation.toString(), operation.future.isCancelled());
    }
    assertEquals("PUBLISH /test hello", Await.event(broker, "PUBLISH /test h"));
    assertEquals("SUBSCRIBE [/extra]", Await.event(broker, "SUBSCRIBE "));
    assertEquals("UNSUBSCRIBE [/extra]", Await.event(broker, "UNSUBSCRIBE "));
  }

  @Test
  public void requestsFailWhenNotConnectedOrUnanswered() throws Exception {
    connection.start();
    assertTrue(connection.publish("/test", new byte[1], QualityOfService.ACKNOWLEDGED_DELIVERY).future.isCancelled());

    MqttOperation unanswered = connection.operationTracker.add(null, MessageType.PUBACK, 7, 0, 1);

    Await.until(unanswered.future::isCancelled);
    assertTrue(connection.operationTracker.pendingOperations.isEmpty());
  }

  private final class Manager implements ConnectionManager {
    @Override
    public boolean isRunning() {
      return true;
    }

    @Override
    public void setConnectionError(ConnectionError error) {
      events.add("error " + error.event);
    }

    @Override
    public void setState(ConnectionState state) {
      events.add(state.name());
    }

    @Override
    public void handleConnected() {
      events.add("CONNECTED");
    }

    @Override
    public void handleSessionReady() {
      events.add("READY");
    }

    @Override
    public void handleMessage(String topic, byte[] payload) {
      events.add("message " + topic);
    }

    @Override
    public void handleMqttMessage(MqttMessage message) {
      events.add(message.header.type.name());
    }
  }
}
