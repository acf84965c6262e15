// Stand-in for the vendor OS's build flags (which build type the system is). This host runs no
// such system build, so every flag is false.
package mc;

public final class MiuiBuildFlags {
    public static final boolean IS_TYPE_A = false;
    public static final boolean IS_TYPE_S = false;
    public static final boolean IS_TYPE_D = false;
    public static final boolean IS_CTA_BUILD = false;
    public static final boolean IS_SPECIAL_BUILD = false;
}
