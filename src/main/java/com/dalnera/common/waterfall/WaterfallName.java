/*
 * Supplies the fixed module name, waterfall_ plus the waterfall's name, to analytics.
 */
package com.dalnera.common.waterfall;

import com.dalnera.common.analytics.AnalyticsSource;

final class WaterfallName implements AnalyticsSource {
  final String name;

  WaterfallName(String name) {
    this.name = name;
  }

  @Override
  public final String getModuleName() {
    return name;
  }
}
