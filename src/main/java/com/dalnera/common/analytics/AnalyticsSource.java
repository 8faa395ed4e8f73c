package com.dalnera.common.analytics;

public interface AnalyticsSource {
  String getModuleName();
}
