/*
 * Carries one failure record between components as a Parcelable. The parcel constructor reads the
 * fields in the order writeToParcel writes them: one int, five strings, then two longs. Adding or
 * reordering a field means changing both in the same way. toString prints every field except
 * stack.
 */
package com.miui.miapm.disaster;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One disaster the catch plugin found: reason 1 a Java crash, 2 a native crash, 3 an ANR; what
 * failed, where, and when (uptime and wall-clock ms).
 */
public class DisasterInfo implements Parcelable {
    public final int reason;
    public final String module;
    public final String type;
    public final String message;
    public final String stack;
    public final String processName;
    public final long uptime;
    public final long timestamp;

    public DisasterInfo(int reason, String module, String type, String message, String stack,
                        String processName, long uptime, long timestamp) {
        this.reason = reason;
        this.module = module;
        this.type = type;
        this.message = message;
        this.stack = stack;
        this.processName = processName;
        this.uptime = uptime;
        this.timestamp = timestamp;
    }

    protected DisasterInfo(Parcel in) {
        // The arguments follow the public constructor's order: reason, module, type, message,
        // stack, processName, uptime, timestamp.
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readLong(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reason);
        dest.writeString(module);
        dest.writeString(type);
        dest.writeString(message);
        dest.writeString(stack);
        dest.writeString(processName);
        dest.writeLong(uptime);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<DisasterInfo> CREATOR = new Creator<DisasterInfo>() {
        @Override
        public DisasterInfo createFromParcel(Parcel in) {
            return new DisasterInfo(in);
        }

        @Override
        public DisasterInfo[] newArray(int size) {
            return new DisasterInfo[size];
        }
    };

    @Override
    public String toString() {
        return "DisasterInfo{reason=" + reason + ", module=" + module + ", type=" + type + ", message=" + message
                + ", processName=" + processName + ", uptime=" + uptime + ", timestamp=" + timestamp + "}";
    }
}
