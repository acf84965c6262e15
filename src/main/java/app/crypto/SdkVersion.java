package app.crypto;

public abstract class SdkVersion {

  /**
   * The fixed string is split on hyphens and the first part is returned, so this gives "2.4".
   */
  public static String getVersion() {
    String[] version = "2.4-SNAPSHOT".split("-");
    return version.length > 0 ? version[0] : "2.4-SNAPSHOT";
  }
}
