// Stand-in for the vendor OS framework's hardware info (not served by any registry): free memory
// in bytes, read from the kernel's MemAvailable line, 0 when it cannot be read.
package miui.util;

import java.nio.file.Files;
import java.nio.file.Paths;

public final class HardwareInfo {
    public static long getFreeMemory() {
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
                if (line.startsWith("MemAvailable:")) return Long.parseLong(line.replaceAll("\\D", "")) * 1024L;
            }
        } catch (Exception ignored) {
        }
        return 0L;
    }
}
