/*
 * Carries one local media item between screens as a Parcelable and orders items by date. The
 * Parcel constructor reads path, date and type in the same order that writeToParcel writes them,
 * so the two must change together.
 */
package com.welnorel.jf360camera.model.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo or video from the media store. Sorts newest first by date.
 */
public class MediaInfo implements Comparable<MediaInfo>, Parcelable {
    public Uri path;
    /**
     * The media store's date added.
     */
    public long date;
    /**
     * 0 photo, 1 video.
     */
    public int type;

    public MediaInfo() {
    }

    protected MediaInfo(Parcel in) {
        path = in.readParcelable(Uri.class.getClassLoader());
        date = in.readLong();
        type = in.readInt();
    }

    @Override
    public int compareTo(MediaInfo another) {
        // Returns -1 when this item is newer, so an ascending sort puts date 200 before date 100;
        // equal dates compare as 0. Comparing instead of subtracting the longs avoids overflow.
        return date == another.date ? 0 : (date > another.date ? -1 : 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(path, flags);
        dest.writeLong(date);
        dest.writeInt(type);
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
