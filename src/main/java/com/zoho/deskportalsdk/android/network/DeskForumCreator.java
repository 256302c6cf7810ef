package com.zoho.deskportalsdk.android.network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who wrote a community topic or comment; crosses a parcel with the comment.
 */
public class DeskForumCreator implements Parcelable {

    private String id;
    private String name;
    private String photoUrl;

    public DeskForumCreator() {
    }

    private DeskForumCreator(Parcel in) {
        id = in.readString();
        name = in.readString();
        photoUrl = in.readString();
    }

    public static final Creator<DeskForumCreator> CREATOR = new Creator<DeskForumCreator>() {
        @Override
        public DeskForumCreator createFromParcel(Parcel in) {
            return new DeskForumCreator(in);
        }

        @Override
        public DeskForumCreator[] newArray(int size) {
            return new DeskForumCreator[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(photoUrl);
    }
}
