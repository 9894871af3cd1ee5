/*
 * Holds four int ids, 2131427335 through 2131427338, for interpolator resources, read through
 * calls such as AnimationUtils.loadInterpolator.
 */
package com.garrolix.libs.android.plugins;

public final class R$interpolator {
  public static final int mtrl_fast_out_linear_in = 2131427335;
  
  public static final int mtrl_fast_out_slow_in = 2131427336;
  
  public static final int mtrl_linear = 2131427337;
  
  public static final int mtrl_linear_out_slow_in = 2131427338;
  
  private R$interpolator() {}
}
