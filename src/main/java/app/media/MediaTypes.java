/*
 * Builds a fixed table between file extensions, MIME types and numeric codes once, at class load,
 * and keeps it in static maps that every caller shares. The static block sends each entry through
 * addMapping, or through addMappingWithCode when the entry also has a code. Both write with a
 * plain put, so a later entry for the same key replaces an earlier one, and the order of the calls
 * decides the result. Only the MIME-to-extension map is handed out, through getMimeToExtension on
 * the single instance.
 */
package app.media;

import java.util.HashMap;

public final class MediaTypes {
    /**
     * This is created before the maps below exist. That works because the constructor touches none
     * of them, and the static block that fills them runs only after every field initializer above
     * it.
     */
    public static final MediaTypes instance = new MediaTypes();
    /**
     * Maps MIME type to extension, and for a MIME type listed more than once the last call wins.
     * For example, audio/midi is set by MID, MIDI, XMF, RTTTL, RTX, OTA and finally MXMF, so it
     * maps to "MXMF".
     */
    private static final HashMap mimeToExtension = new HashMap();
    /**
     * Maps extension to code and is written only by addMappingWithCode, so a later addMapping for
     * the same extension leaves it alone. MPG stays 12299 even after its video/mp2ts and
     * video/mp2p entries.
     */
    private static final HashMap extensionToCode = new HashMap();
    private static final HashMap mimeToCode = new HashMap();
    /**
     * Codes shared by several entries keep the last MIME type. For example, 12299 ends as
     * video/mp4 after M4A, MPEG, MPG, MP4 and M4V, and 47362 ends as application/ogg.
     */
    private static final HashMap codeToMime = new HashMap();

    static {
        // This block must stay below the map fields, because static initializers run in text order
        // and a block placed above them would find the maps still null.
        instance.addMappingWithCode("MP3", 1, "audio/mpeg", 12297);
        instance.addMappingWithCode("M4A", 2, "audio/mp4", 12299);
        instance.addMappingWithCode("WAV", 3, "audio/x-wav", 12296);
        instance.addMapping("WAV", 15, "audio/wav");
        instance.addMapping("AMR", 4, "audio/amr");
        instance.addMapping("AWB", 5, "audio/amr-wb");
        instance.addMapping("DIVX", 31, "video/divx");
        instance.addMapping("QCP", 13, "audio/qcelp");
        instance.addMappingWithCode("WMA", 6, "audio/x-ms-wma", 47361);
        instance.addMappingWithCode("OGG", 7, "audio/ogg", 47362);
        instance.addMappingWithCode("OGG", 7, "application/ogg", 47362);
        instance.addMappingWithCode("OGA", 7, "audio/ogg", 47362);
        instance.addMappingWithCode("OGA", 7, "application/ogg", 47362);
        instance.addMapping("WEBM", 14, "audio/webm");
        instance.addMappingWithCode("AAC", 8, "audio/aac", 47363);
        instance.addMappingWithCode("AAC", 8, "audio/aac-adts", 47363);
        instance.addMapping("MKA", 9, "audio/x-matroska");
        instance.addMapping("MID", 16, "audio/midi");
        instance.addMapping("MIDI", 16, "audio/midi");
        instance.addMapping("XMF", 16, "audio/midi");
        instance.addMapping("RTTTL", 16, "audio/midi");
        instance.addMapping("SMF", 17, "audio/sp-midi");
        instance.addMapping("IMY", 18, "audio/imelody");
        instance.addMapping("RTX", 16, "audio/midi");
        instance.addMapping("OTA", 16, "audio/midi");
        instance.addMapping("MXMF", 16, "audio/midi");
        instance.addMappingWithCode("MPEG", 21, "video/mpeg", 12299);
        instance.addMappingWithCode("MPG", 21, "video/mpeg", 12299);
        instance.addMappingWithCode("MP4", 21, "video/mp4", 12299);
        instance.addMappingWithCode("M4V", 22, "video/mp4", 12299);
        instance.addMappingWithCode("3GP", 23, "video/3gpp", 47492);
        instance.addMappingWithCode("3GPP", 23, "video/3gpp", 47492);
        instance.addMappingWithCode("3G2", 24, "video/3gpp2", 47492);
        instance.addMappingWithCode("3GPP2", 24, "video/3gpp2", 47492);
        instance.addMapping("MKV", 27, "video/x-matroska");
        instance.addMapping("WEBM", 30, "video/webm");
        instance.addMapping("TS", 28, "video/mp2ts");
        instance.addMapping("MPG", 28, "video/mp2ts");
        instance.addMapping("AVI", 29, "video/avi");
        instance.addMappingWithCode("WMV", 25, "video/x-ms-wmv", 47489);
        instance.addMapping("ASF", 26, "video/x-ms-asf");
        instance.addMappingWithCode("JPG", 32, "image/jpeg", 14337);
        instance.addMappingWithCode("JPEG", 32, "image/jpeg", 14337);
        instance.addMappingWithCode("GIF", 33, "image/gif", 14343);
        instance.addMappingWithCode("PNG", 34, "image/png", 14347);
        instance.addMappingWithCode("BMP", 35, "image/x-ms-bmp", 14340);
        instance.addMapping("WBMP", 36, "image/vnd.wap.wbmp");
        instance.addMapping("WEBP", 37, "image/webp");
        instance.addMappingWithCode("M3U", 41, "audio/x-mpegurl", 47633);
        instance.addMappingWithCode("M3U", 41, "application/x-mpegurl", 47633);
        instance.addMappingWithCode("PLS", 42, "audio/x-scpls", 47636);
        instance.addMappingWithCode("WPL", 43, "application/vnd.ms-wpl", 47632);
        instance.addMapping("M3U8", 44, "application/vnd.apple.mpegurl");
        instance.addMapping("M3U8", 44, "audio/mpegurl");
        instance.addMapping("M3U8", 44, "audio/x-mpegurl");
        instance.addMapping("FL", 51, "application/x-android-drm-fl");
        instance.addMappingWithCode("TXT", 100, "text/plain", 12292);
        instance.addMappingWithCode("HTM", 101, "text/html", 12293);
        instance.addMappingWithCode("HTML", 101, "text/html", 12293);
        instance.addMapping("PDF", 102, "application/pdf");
        instance.addMappingWithCode("DOC", 104, "application/msword", 47747);
        instance.addMappingWithCode("XLS", 105, "application/vnd.ms-excel", 47749);
        instance.addMappingWithCode("PPT", 106, "application/mspowerpoint", 47750);
        instance.addMappingWithCode("FLAC", 10, "audio/flac", 47366);
        instance.addMapping("ZIP", 107, "application/zip");
        instance.addMapping("APK", 108, "application/vnd.android.package-archive");

        // Pairs are keyed by MIME type, so reusing MPG and MPEG here adds video/mp2p without
        // touching the earlier video/mpeg pair. Because MPEG comes last, video/mp2p maps to
        // "MPEG".
        instance.addMapping("MPG", 200, "video/mp2p");
        instance.addMapping("MPEG", 200, "video/mp2p");
        instance.addMapping("APE", 1001, "audio/x-monkeys-audio");
        instance.addMapping("FLV", 201, "video/x-flv");
        instance.addMapping("RM", 202, "video/x-pn-realvideo");
        instance.addMapping("RMVB", 203, "video/x-pn-realvideo");
        instance.addMapping("MOV", 204, "video/quicktime");
        instance.addMapping("VOB", 205, "application/octet-stream");
        // This replaces M4V as the extension stored for video/mp4.
        instance.addMapping("F4V", 206, "video/mp4");

        instance.addMapping("3G2B", 207, "video/3gpp");
    }

    private final void addMapping(String extension, int fileType, String mimeType) {
        mimeToExtension.put(mimeType, extension);
    }

    /**
     * Calls addMapping and then puts the code into the three code maps, where a repeated key
     * likewise takes the newest value.
     */
    private final void addMappingWithCode(String extension, int fileType, String mimeType, int code) {
        addMapping(extension, fileType, mimeType);
        extensionToCode.put(extension, Integer.valueOf(code));
        mimeToCode.put(mimeType, Integer.valueOf(code));
        codeToMime.put(Integer.valueOf(code), mimeType);
    }

    /**
     * Returns the shared raw map itself, so a put or remove by any caller changes what every later
     * caller sees, and its values need a cast to String.
     */
    public final HashMap getMimeToExtension() {
        return mimeToExtension;
    }

    private MediaTypes() {
    }
}
