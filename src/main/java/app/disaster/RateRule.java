package app.disaster;

/** A disaster rule: threshold events within periodSeconds, at most once per cooldownSeconds. */
public class RateRule {
  final long periodSeconds;
  final long threshold;
  final long cooldownSeconds;

  public RateRule(long periodSeconds, long threshold, long cooldownSeconds) {
    this.periodSeconds = periodSeconds;
    this.threshold = threshold;
    this.cooldownSeconds = cooldownSeconds;
  }
}
