/*
 * An unchangeable set of settings, filled by Builder and read field by field by
 * DisasterCatchPlugin.init. Java crashes, native crashes and ANRs each have an enable flag and a
 * RateRule. The setXEnabled shortcuts install a default rule, and the setXRule forms take one from
 * the caller. Builder fields never set keep Java defaults: false or null. The exception is the
 * window, which starts at 10 seconds.
 */
package app.disaster;

import java.util.HashMap;

public class DisasterConfig {
  final boolean crashEnabled;
  final RateRule crashRule;
  final boolean nativeCrashEnabled;
  final RateRule nativeCrashRule;
  final boolean anrEnabled;
  final RateRule anrRule;
  final long windowSeconds;
  final HashMap<String, String> moduleRoutes;
  final DisasterCallback callback;

  private DisasterConfig(Builder builder) {
    crashEnabled = builder.crashEnabled;
    crashRule = builder.crashRule;
    nativeCrashEnabled = builder.nativeCrashEnabled;
    nativeCrashRule = builder.nativeCrashRule;
    anrEnabled = builder.anrEnabled;
    anrRule = builder.anrRule;
    windowSeconds = builder.windowSeconds;
    moduleRoutes = builder.moduleRoutes;
    callback = builder.callback;
  }

  public static class Builder {
    boolean crashEnabled;
    RateRule crashRule;
    boolean nativeCrashEnabled;
    RateRule nativeCrashRule;
    boolean anrEnabled;
    RateRule anrRule;
    long windowSeconds;
    HashMap<String, String> moduleRoutes;
    DisasterCallback callback;

    public Builder() {
      // 10 seconds is used unless setWindowSeconds overrides it.
      windowSeconds = 10L;
    }

    public DisasterConfig build() {
      return new DisasterConfig(this);
    }

    public Builder setAnrEnabled(boolean enabled) {
      // Even when enabled is false, a default rule is stored with the flag.
      return setAnrRule(enabled, new RateRule(300L, 4L, 60L));
    }

    public Builder setAnrRule(boolean enabled, RateRule rule) {
      anrEnabled = enabled;
      anrRule = rule;
      return this;
    }

    public Builder setCrashEnabled(boolean enabled) {
      // Java and native crash defaults use the same RateRule values. The ANR default differs in
      // its second argument.
      return setCrashRule(enabled, new RateRule(300L, 5L, 60L));
    }

    public Builder setCrashRule(boolean enabled, RateRule rule) {
      crashEnabled = enabled;
      crashRule = rule;
      return this;
    }

    public Builder setNativeCrashEnabled(boolean enabled) {
      return setNativeCrashRule(enabled, new RateRule(300L, 5L, 60L));
    }

    public Builder setNativeCrashRule(boolean enabled, RateRule rule) {
      nativeCrashEnabled = enabled;
      nativeCrashRule = rule;
      return this;
    }

    public Builder setCallback(DisasterCallback callback) {
      this.callback = callback;
      return this;
    }

    public Builder setWindowSeconds(long windowSeconds) {
      // A value of zero or less removes the exit finder's time limit.
      this.windowSeconds = windowSeconds;
      return this;
    }
  }
}
