/*
 * Stand-in for Rebound's SpringConfig (Facebook's spring physics, not served): a spring's
 * tension and friction.
 */
package com.facebook.rebound;

public final class SpringConfig {
  static final SpringConfig defaultConfig = fromOrigamiTensionAndFriction(40, 7);

  final double tension;
  final double friction;

  private SpringConfig(double tension, double friction) {
    this.tension = tension;
    this.friction = friction;
  }

  /** Origami's (Quartz Composer) values to physical ones; 0 stays 0. */
  public static SpringConfig fromOrigamiTensionAndFriction(double origamiTension, double origamiFriction) {
    return new SpringConfig(origamiTension == 0 ? 0 : (origamiTension - 30) * 3.62 + 194,
        origamiFriction == 0 ? 0 : (origamiFriction - 8) * 3 + 25);
  }
}
