/*
 * Holds one video's id, path, title, size, duration and resolution in public fields with getters,
 * and flattens them into an Android Parcel so screens can pass it between each other.
 * writeToParcel and the Parcel constructor must use the same field order and types.
 */
package com.app.videoeditor.videoallinone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the device or of the saved outputs. Screens hand it to each other as the "video"
 * extra. The duration is in milliseconds, the size in bytes as decimal text and the resolution as
 * "WIDTHxHEIGHT".
 */
public class VideoItem implements Parcelable {

    public long videoId;
    public String videopath;
    public String videotitle;
    public String videoSize;
    public int duration;
    public String resolution;

    public VideoItem(long videoId, String videopath, String videotitle, String videoSize, int duration, String resolution) {
        this.videoId = videoId;
        this.videopath = videopath;
        this.videotitle = videotitle;
        this.videoSize = videoSize;
        this.duration = duration;
        this.resolution = resolution;
    }

    protected VideoItem(Parcel in) {
        // Java evaluates the arguments left to right, so the reads run in the order writeToParcel
        // writes: long, three strings, int, string.
        this(in.readLong(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readString());
    }

    public long getVideoId() {
        return videoId;
    }

    public String getVideopath() {
        return videopath;
    }

    public String getVideotitle() {
        return videotitle;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public int getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(videoId);
        dest.writeString(videopath);
        dest.writeString(videotitle);
        dest.writeString(videoSize);
        dest.writeInt(duration);
        dest.writeString(resolution);
    }

    /**
     * Android finds the factory by the field name CREATOR, which a Parcelable needs to be read
     * back.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
