/*
 * Holds one snapshot of a package's download state (code, status, reason and progress) together
 * with the time it was recorded, plus a copy constructor and an ordering for sorting snapshots.
 * Records group by package name. Within one package they order by rising progress, then falling
 * status, then rising code, then earlier time first.
 */
package com.xiaomi.glgm.base.download;

import androidx.annotation.Keep;

/**
 * Keep stops minification from removing or renaming this class and its members, so the public
 * field names stay stable.
 */
@Keep
public class DownloadInfo implements Comparable<DownloadInfo> {
    public int code;
    public int progress;
    public String packageName;
    public int status;
    public int reason;
    public long updateTime;

    public DownloadInfo(long updateTime, String packageName, int code, int status, int reason, int progress) {
        this.updateTime = updateTime;
        this.packageName = packageName;
        this.code = code;
        this.progress = progress;
        this.status = status;
        this.reason = reason;
    }

    /**
     * Copies every field from another record through its getters, giving a separate snapshot whose
     * later setter calls leave the source unchanged.
     */
    public DownloadInfo(DownloadInfo in) {
        this.packageName = in.getPackageName();
        this.code = in.getCode();
        this.progress = in.getProgress();
        this.status = in.getStatus();
        this.reason = in.getReason();
        this.updateTime = in.getUpdateTime();
    }

    public int getCode() {
        return code;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProgress() {
        return progress;
    }

    public int getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // updateTime is left out, so two records that differ only in time print the same.
        return "DownloadInfo{" +
                "packageName='" + packageName + '\'' +
                ", code=" + code +
                ", status=" + status +
                ", reason=" + reason +
                ", progress=" + progress +
                '}';
    }

    /**
     * packageName must be non-null on this record, because it is dereferenced first. Example: same
     * package, progress 50 and 50, status 2 against 1; the negated compare gives -1, so status 2
     * sorts first. Long.compare on these ints only widens them.
     */
    @Override
    public int compareTo(DownloadInfo o) {
        if (packageName.equals(o.packageName)) {
            if (getProgress() != o.getProgress()) {
                return Integer.compare(getProgress(), o.getProgress());
            } else {
                if (getStatus() != o.getStatus()) {
                    return -Long.compare(getStatus(), o.getStatus());
                } else {
                    if (getCode() != o.getCode()) {
                        return Long.compare(getCode(), o.getCode());
                    } else {
                        // Reached only when package, progress, status and code all match, so the
                        // earlier record sorts first.
                        return Long.compare(updateTime, o.updateTime);
                    }
                }
            }
        } else {
            // Different packages compare lexicographically by name, and progress and the other
            // fields are never consulted.
            return packageName.compareTo(o.packageName);
        }
    }
}
