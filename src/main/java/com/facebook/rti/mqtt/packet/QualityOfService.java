/*
 * Lists the three MQTT delivery levels with their wire numbers; fromValue maps 0, 1 or 2 back to a
 * level and throws IllegalArgumentException for any other number.
 */
package com.facebook.rti.mqtt.packet;

/**
 * definition of the quality of service levels in MQTT
 */
public enum QualityOfService {
  FIRE_AND_FORGET(0),
  ACKNOWLEDGED_DELIVERY(1),
  ASSURED_DELIVERY(2);

  public final int value;
  private QualityOfService(final int value) {
    this.value = value;
  }

  public static QualityOfService fromValue(final int value) {
    switch (value) {
      case 0 : return QualityOfService.FIRE_AND_FORGET;
      case 1 : return QualityOfService.ACKNOWLEDGED_DELIVERY;
      case 2 : return QualityOfService.ASSURED_DELIVERY;
      default :
        throw new IllegalArgumentException("Unknown QOS level " + value);
    }
  }
}
