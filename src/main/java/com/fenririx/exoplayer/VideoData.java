/*
 * Parcelable model for one video entry. writeToParcel and the Parcel constructor must stay in the
 * same field order: videoId, videoUrl, coverUrl, defaultImg, size. videoName and ratio are not
 * written, so after a round trip they come back as null and 0. CREATOR is the entry point Android
 * uses to rebuild instances from a Parcel.
 */
package com.fenririx.exoplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <pre>
 *     desc   : 视频播放数据模型
 * </pre>
 */
public class VideoData implements Parcelable {
    private String videoId;
    private String videoName;
    private String videoUrl;
    private String coverUrl;
    private int defaultImg;
    private long size;
    private float ratio;

    public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {
        @Override
        public VideoData createFromParcel(Parcel source) {
            return new VideoData(source);
        }

        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };

    public VideoData() {
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoId);
        dest.writeString(this.videoUrl);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.defaultImg);
        dest.writeLong(this.size);
    }

    /**
     * Reads in the exact order writeToParcel writes; reordering either side would assign values to
     * the wrong fields.
     */
    protected VideoData(Parcel in) {
        this.videoId = in.readString();
        this.videoUrl = in.readString();
        this.coverUrl = in.readString();
        this.defaultImg = in.readInt();
        this.size = in.readLong();
    }
}
