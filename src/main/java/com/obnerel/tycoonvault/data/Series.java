/*
 * Gives a price for any day from sorted dated points: at() exponentiates logAt(), which picks
 * backward drift, log-linear interpolation, or the last point plus a salted future path and
 * in-month bridge. Future paths are built lazily per salt and cached, so one salt always yields
 * the same prices. The static gauss, uniform and mix helpers derive repeatable randomness from
 * hashed keys, with no shared state.
 */
package com.obnerel.tycoonvault.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A price history that gives a value for any day, before, within and after
 * the known points, without storing the future.
 *
 * <p>Known points are interpolated in log space. Before the first point the
 * value falls back with a fixed yearly drift. After the last point a
 * geometric walk takes over, stepped monthly and deterministic for a given
 * salt. Within each month a bridge pinned to zero at both ends adds the
 * daily jitter on top.</p>
 */
public final class Series {

  static final double MONTH = 30.436875;

  /**
   * Assumed ascending; the binary search in logAt depends on it.
   */
  private final int[] days;
  /**
   * Values are floored at 1e-9 before the log, so zero or negative prices stay finite.
   */
  private final double[] logs;
  private final int slot;
  /**
   * Futures mix group-keyed and slot-keyed noise at equal weights, so series of one group share
   * half their variance.
   */
  private final int group;
  private final double driftMonth;
  private final double sigmaMonth;
  private final double backDrift;
  private final Map<Long, double[]> futures = new ConcurrentHashMap<>();

  static final int BRIDGE_STEPS = 30;

  public Series(int[] days, double[] values, int slot, int group, double driftYear, double volYear,
      double backDrift) {
    if (days.length == 0 || days.length != values.length) {
      throw new IllegalArgumentException("series needs points");
    }
    this.days = days;
    this.logs = new double[values.length];
    for (int i = 0; i < values.length; i++) {
      this.logs[i] = Math.log(Math.max(1.0e-9, values[i]));
    }
    this.slot = slot;
    this.group = group;
    this.driftMonth = driftYear / 12.0;
    this.sigmaMonth = volYear / Math.sqrt(12.0);
    this.backDrift = backDrift;
  }

  public int firstDay() {
    return days[0];
  }

  public int lastDay() {
    return days[days.length - 1];
  }

  public double at(double day, long salt) {
    return Math.exp(logAt(day, salt));
  }

  double logAt(double day, long salt) {
    if (day <= days[0]) {
      // With backDrift 0.04, a day 365.25 days early sits 0.04 lower in log, about 3.9% cheaper.
      return logs[0] - backDrift * (days[0] - day) / 365.25;
    }
    int last = days.length - 1;
    if (day >= days[last]) {
      // Forty-five days past the end gives m ≈ 1.48, so k = 1 and f ≈ 0.48, blending path months 1
      // and 2.
      double m = (day - days[last]) / MONTH;
      int k = (int) Math.floor(m);
      double f = m - k;
      double a = future(salt, k);
      double b = future(salt, k + 1);
      return logs[last] + a + (b - a) * f + bridge(salt, k, f);
    }
    int lo = 0;
    int hi = last;
    // Keeps days[lo] <= day < days[hi]; both ends were handled above.
    while (hi - lo > 1) {
      int mid = (lo + hi) >>> 1;
      if (days[mid] <= day) {
        lo = mid;
      } else {
        hi = mid;
      }
    }
    double f = (day - days[lo]) / (days[hi] - days[lo]);
    return logs[lo] + (logs[hi] - logs[lo]) * f;
  }

  double bridge(long salt, int k, double f) {
    if (sigmaMonth <= 0) {
      return 0.0;
    }
    double pos = Math.max(0.0, Math.min(BRIDGE_STEPS, f * BRIDGE_STEPS));
    int j = (int) Math.floor(pos);
    double sd = sigmaMonth / Math.sqrt(BRIDGE_STEPS);
    double w = 0.0;
    double wj = 0.0;
    double wj1 = 0.0;
    // The whole 30-step walk is built even for early positions, because its end value pins the
    // bridge to zero at both month ends.
    for (int i = 0; i < BRIDGE_STEPS; i++) {
      if (i == j) {
        wj = w;
      }
      w += sd * gauss(salt, k * 64 + i, 20000 + slot);
      if (i == j) {
        wj1 = w;
      }
    }
    // f = 1 gives j = 30, the pinned end.
    if (j >= BRIDGE_STEPS) {
      return 0.0;
    }
    double bj = wj - (j / (double) BRIDGE_STEPS) * w;
    double bj1 = wj1 - ((j + 1) / (double) BRIDGE_STEPS) * w;
    return bj + (bj1 - bj) * (pos - j);
  }

  private double future(long salt, int k) {
    // Month 0 is the last known log itself, so the path joins the data without a jump.
    if (k <= 0) {
      return 0.0;
    }
    double[] path = futures.get(salt);
    // Reads without the lock, then rechecks and grows under it; a grown path is a new array, so
    // readers never see a partly filled one.
    if (path == null || path.length <= k) {
      synchronized (this) {
        path = futures.get(salt);
        int have = path == null ? 0 : path.length;
        if (have <= k) {
          // Grows by at least 120 months; a first request for k = 5 builds 120 entries.
          int n = Math.max(k + 1, have + 120);
          double[] next = new double[n];
          double prev = 0.0;
          if (path != null) {
            System.arraycopy(path, 0, next, 0, have);
            prev = path[have - 1];
          }
          for (int t = Math.max(1, have); t < n; t++) {
            double z = 0.7071 * gauss(salt, t, 10000 + group) + 0.7071 * gauss(salt, t, slot);
            // The -σ²/2 term keeps the expected price growing at driftMonth per month.
            prev += driftMonth - 0.5 * sigmaMonth * sigmaMonth + sigmaMonth * z;
            next[t] = prev;
          }
          futures.put(salt, next);
          path = next;
        }
      }
    }
    return path[k];
  }

  public static double gauss(long salt, int t, int slot) {
    long a = mix(salt ^ ((long) t * -7046029254386353131L) ^ ((long) slot << 40));
    long b = mix(a + 7146057691288625177L);
    // Dividing by 2^53 maps the top 53 bits into [0,1); adding one puts u1 in (0,1] so its log is
    // finite.
    double u1 = ((a >>> 11) + 1.0) / 9007199254740992.0;
    double u2 = (b >>> 11) / 9007199254740992.0;
    return Math.sqrt(-2.0 * Math.log(u1)) * Math.cos(2.0 * Math.PI * u2);
  }

  public static double uniform(long salt, long a, long b) {
    long z = mix(salt ^ mix(a * -3335678366873096957L + b));
    return (z >>> 11) / 9007199254740992.0;
  }

  public static long mix(long z) {
    z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
    z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
    return z ^ (z >>> 31);
  }
}
