/*
 * Holds IDs of four interpolator resources of type 0x0b, loadable through
 * AnimationUtils.loadInterpolator; the private constructor prevents instances.
 */
package com.garrolix.libs.android.common;

public final class R$interpolator {
  public static final int mtrl_fast_out_linear_in = 0x7f0b0007;

  public static final int mtrl_fast_out_slow_in = 0x7f0b0008;

  public static final int mtrl_linear = 0x7f0b0009;

  public static final int mtrl_linear_out_slow_in = 0x7f0b000a;

  private R$interpolator() {
  }
}
