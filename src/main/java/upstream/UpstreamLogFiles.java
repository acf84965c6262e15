package upstream;

import android.content.Context;

import java.io.File;

/** Log files of upstream messages, one per message id, and the folder of those to send again. */
public class UpstreamLogFiles {

    private static File dir(Context context, String name) {
        File dir = new File(context.getFilesDir(), "push/" + name);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /** The message's log, or null if there is none. */
    public static File getUpstreamLogFile(Context context, String messageId) {
        File dir = dir(context, "upstream");
        File file = dir == null ? null : new File(dir, messageId + ".log");
        return file != null && file.isFile() ? file : null;
    }

    /** Where the message's log goes to be sent again, or null if the folder can't be made. */
    public static File getRetryLogFile(Context context, String messageId) {
        File dir = dir(context, "retry");
        return dir == null ? null : new File(dir, messageId + ".log");
    }

    public static boolean move(File src, File target) {
        return src.renameTo(target);
    }
}
