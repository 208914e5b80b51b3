/*
 * Holds a carousel product's id, name, image, frames and variants, and moves it between screens as
 * a Parcelable. Only the id, name, image and the frames' image URLs go into the parcel; the reader
 * rebuilds each frame from its URL. Reads must come in the order writeToParcel writes.
 */
package com.solrovia.mixstudio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A product offered for one photo in the carousel, with its variants and the frames it can have. */
public class CaroseProduct implements Parcelable {
    public long id;
    public String name = "";
    public String image = "";
    public List<CaroseProductFrameOption> frameOptions = new ArrayList<>();
    public List<CaroselProductVarient> variants = new ArrayList<>();

    public CaroseProduct() {
    }

    /**
     * A null or empty frame list both count as no frames.
     */
    public boolean hasFrameOptions() {
        return frameOptions != null && !frameOptions.isEmpty();
    }

    public List<CaroseProductFrameOption> getWrapperFrameOptions() {
        return frameOptions;
    }

    /** Parcels the id, name, image and frames (the variants travel on their own). */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        out.writeString(image);
        // Frames are parcelled as their image URLs only, since image is a frame's only field.
        List<String> frames = new ArrayList<>();
        for (CaroseProductFrameOption frame : frameOptions) frames.add(frame.image);
        out.writeStringList(frames);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaroseProduct> CREATOR = new Creator<CaroseProduct>() {
        @Override
        public CaroseProduct createFromParcel(Parcel in) {
            // The new product starts with empty frame and variant lists, so variants come back
            // empty after a parcel trip.
            CaroseProduct product = new CaroseProduct();
            product.id = in.readLong();
            product.name = in.readString();
            product.image = in.readString();
            // Read after the id, name and image, in the same order they were written.
            for (String image : in.createStringArrayList()) {
                CaroseProductFrameOption frame = new CaroseProductFrameOption();
                frame.image = image;
                product.frameOptions.add(frame);
            }
            return product;
        }

        @Override
        public CaroseProduct[] newArray(int size) {
            return new CaroseProduct[size];
        }
    };
}
