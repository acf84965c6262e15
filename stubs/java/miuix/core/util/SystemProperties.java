// Stand-in for miuix's SystemProperties (the vendor's UI library, which no registry serves): reads
// a system property through the platform's android.os.SystemProperties; "" when it is not set.
package miuix.core.util;

public class SystemProperties {
    public static String get(String key) {
        return android.os.SystemProperties.get(key);
    }
}
