/*
 * Reads CPU and scheduler figures from Linux /proc and /sys files. readProcessStat parses a
 * process stat line into a ProcessStat. It first tries a byte-level scanner over a reusable
 * 512-byte per-thread buffer; if that yields nothing, it splits the first line as a string, and it
 * turns failures in either path into null. readSchedStat collects context-switch and iowait
 * counters from /proc/<pid>/sched into a SchedStat. The cpufreq helpers read one frequency per
 * core found by getCpuCount. Fields that were never read keep sentinel defaults such as -1.
 */
package com.miui.miapm.block.util;

import a8.LogUtil;
import a8.ClockTicks;
import a9.NumberUtil;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public abstract class StatUtil {
    /**
     * Holds one 512-byte array per thread, created lazily by getThreadBuffer and reused so that
     * repeated stat parsing allocates no new buffer.
     */
    private static final ThreadLocal threadBuffer = new ThreadLocal();

    /**
     * Returns null for an empty path or any failure to open or read, logging the error. An empty
     * file also gives null, since readLine returns null at end of file.
     */
    public static String readFirstLine(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            return file.readLine();
        } catch (Throwable e) {
            LogUtil.printErrStackTrace("MiAPM.StatUtil", e, "cat file fail");
            return null;
        }
    }

    /**
     * Each matching line's value is the text after its last space, parsed with -1 (or -1f) as the
     * fallback. Keys missing from the file leave their field at -1.
     */
    public static SchedStat readSchedStat(long processId) {
        String path = "/proc/" + processId + "/sched";
        SchedStat schedStat = new SchedStat();
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // Only the first line is trimmed; later lines are matched as read, and the loop ends
            // when readLine returns null. An empty file makes the first readLine null, so trim
            // throws and the catch below returns null.
            for (String line = file.readLine().trim(); line != null; ) {
                if (line.startsWith("nr_voluntary_switches")) {
                    int index = line.lastIndexOf(" ");
                    if (index != -1) {
                        long switches = NumberUtil.parseLong(line.substring(index + 1), -1L);
                        schedStat.voluntarySwitches = switches;
                    }
                } else if (line.startsWith("nr_involuntary_switches")) {
                    int index = line.lastIndexOf(" ");
                    if (index != -1) {
                        long switches = NumberUtil.parseLong(line.substring(index + 1), -1L);
                        schedStat.involuntarySwitches = switches;
                    }
                } else if (line.startsWith("se.statistics.iowait_count")) {
                    int index = line.lastIndexOf(" ");
                    if (index != -1) {
                        long iowaitCount = NumberUtil.parseLong(line.substring(index + 1), -1L);
                        schedStat.iowaitCount = iowaitCount;
                    }
                } else if (line.startsWith("se.statistics.iowait_sum")) {
                    int index = line.lastIndexOf(" ");
                    if (index != -1) {
                        float ioWaitSum = NumberUtil.parseFloat(line.substring(index + 1), -1f);
                        schedStat.iowaitSum = ioWaitSum;
                    }
                }
                line = file.readLine();
            }
            return schedStat;
        } catch (Throwable e) {
            LogUtil.printErrStackTrace("MiAPM.StatUtil", e, "cat file fail");
        }
        return null;
    }

    public static float[] getCurrentCpuFreqs(int cpuCount) {
        return readCpuFreqs(cpuCount, "/cpufreq/scaling_cur_freq");
    }

    /**
     * A cpuCount of -1, which getCpuCount returns on failure, yields null. A core whose file is
     * missing or does not hold an integer keeps -1.
     */
    private static float[] readCpuFreqs(int cpuCount, String perfPath) {
        if (cpuCount == -1) {
            return null;
        }

        float[] result = new float[cpuCount];
        for (int cpu = 0; cpu < cpuCount; cpu++) {
            result[cpu] = -1f;
            String data = readFirstLine("/sys/devices/system/cpu/cpu" + cpu + perfPath);
            if (!TextUtils.isEmpty(data)) {
                try {
                    // cpufreq reports kHz, and the value is divided by 1000 twice, so 1804800
                    // becomes 1.8048, in GHz.
                    result[cpu] = Integer.parseInt(data) / 1000f / 1000f;
                } catch (Exception ignored) {

                }
            }
        }
        return result;
    }

    public static float[] getMaxCpuFreqs(int cpuCount) {
        return readCpuFreqs(cpuCount, "/cpufreq/cpuinfo_max_freq");
    }

    /**
     * Each thread gets the same array back on every later call, so a caller must be done with its
     * contents before that thread's next read.
     */
    static byte[] getThreadBuffer() {
        if (threadBuffer.get() == null) {
            threadBuffer.set(new byte[512]);
        }
        return (byte[]) threadBuffer.get();
    }

    /**
     * Pattern.matches needs the whole name to match, so entries such as cpufreq and cpuidle are
     * not counted; cpu0 through cpu7 give 8. If listFiles returns null, the length access throws
     * and -1 is returned.
     */
    public static int getCpuCount() {
        try {
            File file = new File("/sys/devices/system/cpu/");
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            });
            return files.length;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Allows one leading minus sign, since priority and nice can be negative; an empty string
     * gives false.
     */
    static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.startsWith("-")) {
            return TextUtils.isDigitsOnly(str.substring(1));
        }
        return TextUtils.isDigitsOnly(str);
    }

    /**
     * Tries the buffer parser first, swallowing its ParseException, then the split parser. A
     * result is accepted only if it is non-null with a non-null name. Any other throwable, such as
     * the split parser's IllegalStateException when ')' is missing, or an index error on a short
     * line, is logged and gives null.
     */
    public static ProcessStat readProcessStat(String statFile) {
        try {
            ProcessStat process = null;
            try {
                byte[] buffer = getThreadBuffer();
                process = readProcessStatToBuffer(statFile, buffer);
            } catch (ParseException e) {
            }
            if (process != null && process.processName != null) {
                return process;
            }
            LogUtil.warn("MiAPM.StatUtil", "#parseJiffies read with buffer fail, fallback with spilts");
            try {
                String line = readFirstLine(statFile);
                if (!TextUtils.isEmpty(line)) {
                    process = parseProcessStatSplit(line);
                }
            } catch (ParseException e2) {
            }
            if (process != null && process.processName != null) {
                return process;
            }
            LogUtil.warn("MiAPM.StatUtil", "#parseJiffies read with splits fail");
            return null;
        } catch (Throwable e3) {
            LogUtil.warn("MiAPM.StatUtil", "#parseJiffies fail: " + e3.getMessage());
            return null;
        }
    }

    // Walks the raw stat content, counting separators to find the field each token belongs to.
    static ProcessStat parseProcessStat(byte[] buffer) throws ParseException {
        ProcessStat process = new ProcessStat();
        int index = 0;
        int bufferLength = buffer.length;
        // step counts the separators seen so far. Because the name branch adds one by itself, from
        // the state onward a token's step equals its 1-based field number in the stat format:
        // state 3, minflt 10, majflt 12, utime 14 through nice 19, starttime 22, processor 39. The
        // pid is at step 0 and the name at step 1.
        int step = 0;
        while (index < bufferLength) {
            // Each space adds one step, so a run of spaces adds one per space.
            if (Character.isSpaceChar(buffer[index])) {
                step++;
            } else {
                if (step == 1) {
                    int start = index;
                    int pName = 0;
                    // The name is scanned up to ')' rather than to the next space, so spaces
                    // inside it do not advance step. In "123 (app) S", index starts on '(' and the
                    // scan stops on ')' with pName 4. Dropping '(' gives index 5 and pName 3, so
                    // bytes 5 to 7 yield app.
                    while (start < bufferLength && ')' != buffer[start]) {
                        start++;
                        pName++;
                    }
                    if ('(' == buffer[index]) {
                        index++;
                        pName--;
                    }
                    if (')' == buffer[index + pName - 1]) {
                        pName--;
                    }
                    if (pName > 0) {
                        process.processName = bytesToString(buffer, index, pName);
                    }
                    // step is bumped here and index is left on ')', which the index++ below skips.
                    // The space after the name then raises step to 3, the state.
                    step++;
                    index = start;
                } else {
                    if (step == 3) {
                        int start2 = index;
                        int len = 0;
                        while (start2 < bufferLength && !Character.isSpaceChar(buffer[start2])) {
                            start2++;
                            len++;
                        }
                        process.state = bytesToString(buffer, index, len);
                        index = start2;
                        // Each field branch leaves index on the separator after its token and
                        // continues, so the next pass of the loop counts that separator.
                        continue;
                    } else if (step == 10) {
                        int start3 = index;
                        int len2 = 0;
                        while (start3 < bufferLength && !Character.isSpaceChar(buffer[start3])) {
                            start3++;
                            len2++;
                        }
                        String minorFaultStr = bytesToString(buffer, index, len2);
                        // A non-numeric token throws with the whole buffer and the field label in
                        // content, which readProcessStat catches before trying the split parser.
                        if (!isNumeric(minorFaultStr))
                            throw new ParseException(bytesToString(buffer, 0, buffer.length) + "\nminor_faults: " + minorFaultStr);
                        process.minorFaults = NumberUtil.parseLong(minorFaultStr, -1L);
                        index = start3;
                        continue;
                    } else if (step == 12) {
                        int start4 = index;
                        int len3 = 0;
                        while (start4 < bufferLength && !Character.isSpaceChar(buffer[start4])) {
                            start4++;
                            len3++;
                        }
                        String majorFaultStr = bytesToString(buffer, index, len3);
                        if (!isNumeric(majorFaultStr))
                            throw new ParseException(bytesToString(buffer, 0, buffer.length) + "\nmajor_faults: " + majorFaultStr);
                        process.majorFaults = NumberUtil.parseLong(majorFaultStr, -1L);
                        index = start4;
                        continue;
                    } else if (step == 22) {
                        int start5 = index;
                        int len4 = 0;
                        while (start5 < bufferLength && !Character.isSpaceChar(buffer[start5])) {
                            start5++;
                            len4++;
                        }
                        String startTimeStr = bytesToString(buffer, index, len4);
                        if (!isNumeric(startTimeStr))
                            throw new ParseException(bytesToString(buffer, 0, buffer.length) + "\nstart_time: " + startTimeStr);
                        long startTime = NumberUtil.parseLong(startTimeStr, -1L);
                        // A parse fallback of -1 is kept as is; any other value is multiplied by
                        // ClockTicks' tick length.
                        if (startTime == -1) {
                            process.startTime = -1L;
                        } else {
                            process.startTime = ClockTicks.getTickLength() * startTime;
                        }
                        index = start5;
                        continue;
                    } else if (step == 39) {
                        int start6 = index;
                        int len5 = 0;
                        while (start6 < bufferLength && !Character.isSpaceChar(buffer[start6])) {
                            start6++;
                            len5++;
                        }
                        String taskCpuStr = bytesToString(buffer, index, len5);
                        if (!isNumeric(taskCpuStr))
                            throw new ParseException(bytesToString(buffer, 0, buffer.length) + "\ntask_cpu: " + taskCpuStr);
                        process.taskCpu = NumberUtil.parseLong(taskCpuStr, -1L);
                        index = start6;
                        continue;
                    } else {
                        switch (step) {
                            case 14:
                                int start7 = index;
                                int len6 = 0;
                                while (start7 < bufferLength && !Character.isSpaceChar(buffer[start7])) {
                                    start7++;
                                    len6++;
                                }
                                String userTimeStr = bytesToString(buffer, index, len6);
                                if (!isNumeric(userTimeStr))
                                    throw new ParseException(bytesToString(buffer, 0, buffer.length) + "\nutime: " + userTimeStr);
                                process.userTime = NumberUtil.parseLong(userTimeStr, -1L);
                                index = start7;
                                continue;
                            case 15:
                                int start8 = index;
                                int len7 = 0;
                                while (start8 < bufferLength && !Character.isSpaceChar(buffer[start8])) {
                                    start8++;
                                    len7++;
                                }
                                String systemTimeStr = bytesToString(buffer, index, len7);
                                if (!isNumeric(systemTimeStr))
                                    throw new ParseException(bytesToString(buffer, 0, buffer.length) + "\nstime: " + systemTimeStr);
                                process.systemTime = NumberUtil.parseLong(systemTimeStr, -1L);
                                index = start8;
                                continue;
                            case 16:
                                int start9 = index;
                                int len8 = 0;
                                while (start9 < bufferLength && !Character.isSpaceChar(buffer[start9])) {
                                    start9++;
                                    len8++;
                                }
                                String childUserTimeStr = bytesToString(buffer, index, len8);
                                if (!isNumeric(childUserTimeStr))
                                    throw new ParseException(bytesToString(buffer, 0, buffer.length) + "\ncutime: " + childUserTimeStr);
                                process.childUserTime = NumberUtil.parseLong(childUserTimeStr, -1L);
                                index = start9;
                                continue;
                            case 17:
                                int start10 = index;
                                int len9 = 0;
                                while (start10 < bufferLength && !Character.isSpaceChar(buffer[start10])) {
                                    start10++;
                                    len9++;
                                }
                                String childSystemTimeStr = bytesToString(buffer, index, len9);
                                if (!isNumeric(childSystemTimeStr))
                                    throw new ParseException(bytesToString(buffer, 0, buffer.length) + "\ncstime: " + childSystemTimeStr);
                                process.childSystemTime = NumberUtil.parseLong(childSystemTimeStr, -1L);
                                index = start10;
                                continue;
                            case 18:
                                int start11 = index;
                                int len10 = 0;
                                while (start11 < bufferLength && !Character.isSpaceChar(buffer[start11])) {
                                    start11++;
                                    len10++;
                                }
                                String priorityStr = bytesToString(buffer, index, len10);
                                if (!isNumeric(priorityStr))
                                    throw new ParseException(bytesToString(buffer, 0, buffer.length) + "\npriority: " + priorityStr);
                                // The fallbacks for priority and nice are Integer.MIN_VALUE and
                                // Integer.MAX_VALUE, the same sentinels as ProcessStat's defaults.
                                process.priority = NumberUtil.parseLong(priorityStr, -2147483648L);
                                index = start11;
                                continue;
                            case 19:
                                int start12 = index;
                                int len11 = 0;
                                while (start12 < bufferLength && !Character.isSpaceChar(buffer[start12])) {
                                    start12++;
                                    len11++;
                                }
                                String niceStr = bytesToString(buffer, index, len11);
                                if (!isNumeric(niceStr))
                                    throw new ParseException(bytesToString(buffer, 0, buffer.length) + "\nnice: " + niceStr);
                                process.nice = NumberUtil.parseLong(niceStr, 2147483647L);
                                index = start12;
                                continue;
                        }
                    }
                }
            }
            // Tokens in fields not listed above are passed over one byte at a time.
            index++;
        }
        return process;
    }

    /**
     * Returns null when the file is missing, cannot be read, or reads as empty. A single read
     * stores at most buffer.length bytes, and parseProcessStat is then given the whole array.
     */
    public static ProcessStat readProcessStatToBuffer(String path, byte[] buffer) throws ParseException {
        int length;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream fis = new FileInputStream(file)) {
            length = fis.read(buffer);
        } catch (IOException e) {
            LogUtil.printErrStackTrace("MiAPM.StatUtil", e, "read buffer from file fail");
            return null;
        }
        if (length <= 0) {
            return null;
        }
        return parseProcessStat(buffer);
    }

    static ProcessStat parseProcessStatSplit(String cpuinfo) throws ParseException {
        ProcessStat process = new ProcessStat();
        // An empty line returns a ProcessStat holding only defaults.
        if (!TextUtils.isEmpty(cpuinfo)) {
            // The name is taken between the first '(' and the first ')'. If ')' is not found at a
            // positive index, this throws IllegalStateException, which only readProcessStat's
            // outer catch handles.
            int rpid = cpuinfo.indexOf(")");
            if (rpid <= 0) {
                throw new IllegalStateException(cpuinfo + " has not ')'");
            }
            String start = cpuinfo.substring(0, rpid);
            process.processName = start.substring(start.indexOf("(") + 1, rpid);
            // The text after ')' starts with a space, so split leaves index 0 empty and field n of
            // the stat format lands at index n-2. So state (3) is at 1, minflt (10) at 8, utime
            // (14) at 12, starttime (22) at 20 and processor (39) at 37. A line with too few
            // fields throws ArrayIndexOutOfBoundsException.
            String[] searchString = cpuinfo.substring(rpid + 1).split(" ");
            // Every checked field is validated before any number is stored.
            if (!isNumeric(searchString[12])) {
                throw new ParseException(cpuinfo + "\nutime: " + searchString[12]);
            }
            if (!isNumeric(searchString[13])) {
                throw new ParseException(cpuinfo + "\nstime: " + searchString[13]);
            }
            if (!isNumeric(searchString[14])) {
                throw new ParseException(cpuinfo + "\ncutime: " + searchString[14]);
            }
            if (!isNumeric(searchString[15])) {
                throw new ParseException(cpuinfo + "\ncstime: " + searchString[15]);
            }
            if (!isNumeric(searchString[16])) {
                throw new ParseException(cpuinfo + "\npriority: " + searchString[16]);
            }
            if (!isNumeric(searchString[17])) {
                throw new ParseException(cpuinfo + "\nnice: " + searchString[17]);
            }
            if (!isNumeric(searchString[20])) {
                throw new ParseException(cpuinfo + "\nstart_time: " + searchString[20]);
            }
            if (!isNumeric(searchString[37])) {
                throw new ParseException(cpuinfo + "\ntask_cpu: " + searchString[37]);
            }
            process.state = searchString[1];
            process.minorFaults = NumberUtil.parseLong(searchString[8], -1L);
            process.majorFaults = NumberUtil.parseLong(searchString[10], -1L);
            process.userTime = NumberUtil.parseLong(searchString[12], -1L);
            process.systemTime = NumberUtil.parseLong(searchString[13], -1L);
            process.childUserTime = NumberUtil.parseLong(searchString[14], -1L);
            process.childSystemTime = NumberUtil.parseLong(searchString[15], -1L);
            process.priority = NumberUtil.parseLong(searchString[16], -2147483648L);
            process.nice = NumberUtil.parseLong(searchString[17], 2147483647L);
            long startTime = NumberUtil.parseLong(searchString[20], -1L);
            if (startTime == -1) {
                process.startTime = -1L;
            } else {
                process.startTime = ClockTicks.getTickLength() * startTime;
            }
            process.taskCpu = NumberUtil.parseLong(searchString[37], -1L);
        }
        return process;
    }

    static String bytesToString(byte[] buffer, int start, int length) {
        String str;
        try {
            // Decodes length bytes from start as UTF-8. Only limit() chars are taken, since the
            // backing array can be longer than the decoded text.
            CharBuffer charBuffer = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(buffer, start, length));
            str = String.valueOf(charBuffer.array(), 0, charBuffer.limit());
        } catch (IndexOutOfBoundsException e) {
            LogUtil.warn("MiAPM.StatUtil", "#safeBytesToString failed: " + e.getMessage());
            str = "";
        }
        return str;
    }

    /**
     * Defaults mark fields that were not read: -1 for counts and times, "_" for state, and
     * Integer.MIN_VALUE and Integer.MAX_VALUE for priority and nice.
     */
    public static class ProcessStat {
        public String processName = "";
        public String state = "_";
        public long userTime = -1;
        public long systemTime = -1;
        public long childUserTime = -1;
        public long childSystemTime = -1;
        public long minorFaults = -1;
        public long majorFaults = -1;
        public long priority = -2147483648L;
        public long nice = 2147483647L;
        public long startTime = -1;
        public long taskCpu = -1;

        /**
         * Copies every field; a null source leaves this unchanged. Returns this so that calls can
         * be chained.
         */
        public ProcessStat copyFrom(ProcessStat stat) {
            if (stat == null) {
                return this;
            }
            this.processName = stat.processName;
            this.state = stat.state;
            this.userTime = stat.userTime;
            this.systemTime = stat.systemTime;
            this.childUserTime = stat.childUserTime;
            this.childSystemTime = stat.childSystemTime;
            this.minorFaults = stat.minorFaults;
            this.majorFaults = stat.majorFaults;
            this.priority = stat.priority;
            this.nice = stat.nice;
            this.startTime = stat.startTime;
            this.taskCpu = stat.taskCpu;
            return this;
        }

        /**
         * Sums only the process's own user and system time; child times are excluded, and a -1
         * sentinel in either field lowers the sum.
         */
        public long totalCpuTime() {
            return this.userTime + this.systemTime;
        }

        @Override
        public String toString() {
            return "name: " + this.processName + " status:" + this.state + " utime: " + this.userTime + " stime: " + this.systemTime + " cutime: " + this.childUserTime + " cstime: " + this.childSystemTime + " minor_faults: " + this.minorFaults + " major_faults: " + this.majorFaults + " priority: " + this.priority + " nice: " + this.nice + " start_time: " + this.startTime + " task_cpu: " + this.taskCpu;
        }
    }

    public static class ParseException extends Exception {
        /**
         * Holds the full parsed input plus the failing field's label. No message reaches
         * Exception, so getMessage returns null.
         */
        public final String content;

        public ParseException(String content) {
            this.content = content;
        }
    }

    /**
     * A value of -1 marks a counter that was not found in the sched file.
     */
    public static class SchedStat {
        public long voluntarySwitches = -1;
        public long involuntarySwitches = -1;
        public long iowaitCount = -1;
        public float iowaitSum = -1;

        /**
         * Copies all four counters; a null source leaves this unchanged.
         */
        protected SchedStat copyFrom(SchedStat stat) {
            if (stat == null) {
                return this;
            }
            involuntarySwitches = stat.involuntarySwitches;
            voluntarySwitches = stat.voluntarySwitches;
            iowaitCount = stat.iowaitCount;
            iowaitSum = stat.iowaitSum;
            return this;
        }

        /**
         * True only when all four counters were found and parsed. A failed parse falls back to -1,
         * so it also counts as missing.
         */
        public boolean isComplete() {
            return this.voluntarySwitches != -1 && this.involuntarySwitches != -1 && this.iowaitCount != -1 && this.iowaitSum != -1;
        }

        @Override
        public String toString() {
            return "voluntary_switches: " + this.voluntarySwitches + " involuntary_switches:" + this.involuntarySwitches + " iowait_count: " + this.iowaitCount + " iowait_sum: " + this.iowaitSum;
        }
    }

}
