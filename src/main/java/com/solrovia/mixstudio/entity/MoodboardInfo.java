/*
 * Holds an album style's id and sample image URLs and moves it between screens as a Parcelable.
 * The id is written and read first, then the list.
 */
package com.solrovia.mixstudio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** An album style the client may choose for the album design: its id and its sample images (URLs). */
public class MoodboardInfo implements Parcelable {
    public long id;
    public List<String> images = new ArrayList<>();

    public MoodboardInfo() {
    }

    /**
     * Fields are read in the order writeToParcel wrote them: id, then images.
     */
    protected MoodboardInfo(Parcel in) {
        id = in.readLong();
        // readStringList fills the existing list, which starts empty, so the images come back in
        // their written order.
        in.readStringList(images);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeStringList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MoodboardInfo> CREATOR = new Creator<MoodboardInfo>() {
        @Override
        public MoodboardInfo createFromParcel(Parcel in) {
            return new MoodboardInfo(in);
        }

        @Override
        public MoodboardInfo[] newArray(int size) {
            return new MoodboardInfo[size];
        }
    };
}
