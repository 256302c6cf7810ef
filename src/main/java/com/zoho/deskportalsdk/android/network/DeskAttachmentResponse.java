/*
 * Holds an article attachment's id, name and size, both as a Room row of the ArticleAttachments
 * table and as a Parcelable passed between Android components. Gson fills id, size and name from
 * the JSON keys named in @SerializedName. rowId and articleId have no JSON key annotation and
 * exist as table columns.
 */
package com.zoho.deskportalsdk.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The unique index on attachmentId means a second row with the same attachment id conflicts on
 * insert; the outcome depends on the conflict strategy of the DAO doing the insert.
 */
@Entity(tableName = "ArticleAttachments", indices = {@Index(value = {"attachmentId"}, unique = true)})
public class DeskAttachmentResponse implements Parcelable {
    // autoGenerate treats 0 as unset, so an object with the default rowId gets a fresh key on
    // insert.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int rowId;
    @ColumnInfo(name = "articleId")
    private long articleId;

    @Expose
    @SerializedName("id")
    @ColumnInfo(name = "attachmentId")
    private String id;
    @Expose
    @SerializedName("size")
    @ColumnInfo(name = "size")
    private long size;
    @Expose
    @SerializedName("name")
    @ColumnInfo(name = "name")
    private String name;

    public DeskAttachmentResponse() {
    }

    public long getSize() {
        return this.size;
    }

    public String getName() {
        return this.name;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public String getId() {
        return this.id;
    }

    public long getArticleId() {
        return this.articleId;
    }

    public int getRowId() {
        return this.rowId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int describeContents() {
        return 0;
    }

    // Only size, name and id are parceled, in that order. rowId and articleId are dropped, so an
    // object rebuilt from a Parcel has both at 0.
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.size);
        dest.writeString(this.name);
        dest.writeString(this.id);
    }

    // Reads the fields in exactly the order writeToParcel wrote them; changing one order without
    // the other shifts every value.
    public DeskAttachmentResponse(Parcel in) {
        this.size = in.readLong();
        this.name = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<DeskAttachmentResponse> CREATOR = new Parcelable.Creator<DeskAttachmentResponse>() {
        public DeskAttachmentResponse createFromParcel(Parcel in) {
            return new DeskAttachmentResponse(in);
        }

        public DeskAttachmentResponse[] newArray(int size) {
            return new DeskAttachmentResponse[size];
        }
    };
}
