/*
 * Describes one community category in three roles: Gson maps it from server JSON, Room stores it
 * as a row in DeskCommunityCategory, and Parcelable carries it between Android components. Child
 * categories nest recursively in childCategoryList, which is parsed and parceled but kept out of
 * the table. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them. getForumCount prefers the size of the child list over the stored forum count whenever
 * children are present.
 */
package com.zoho.deskportalsdk.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The unique index on categoryId allows at most one row per server category id.
 */
@Entity(tableName = "DeskCommunityCategory", indices = {@Index(value = "categoryId", unique = true)})
public class DeskCommunityResponse implements Parcelable {
    // Local row key generated by Room, separate from the server id and never parceled.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int rowId;

    // Not written to or read from the Parcel, so it comes back false after a parcel round trip.
    @SerializedName("isFollowing")
    @ColumnInfo(name = "isFollowing")
    private boolean isFollowing;

    /**
     * PhotoURl
     */
    @Expose
    @SerializedName("photoUrl")
    @ColumnInfo(name = "photoUrl")
    private String photoUrl = "";

    /**
     * Locked
     */
    @Expose
    @SerializedName("isLocked")
    @ColumnInfo(name = "lock")
    private boolean isCommunityLocked = false;

    /**
     * Community Name
     */
    @Expose
    @SerializedName("name")
    @ColumnInfo(name = "name")
    private String name = "";

    /**
     * Community Description
     */
    @Expose
    @SerializedName("description")
    @ColumnInfo(name = "desc")
    private String description = "";

    /**
     * Count of Posts
     */
    @Expose
    @SerializedName("postCount")
    @ColumnInfo(name = "postCount")
    private int postCount = 0;

    /**
     * Parent Community ID
     */
    @Expose
    @SerializedName("parentCategoryId")
    @ColumnInfo(name = "parentId")
    private long parentCategoryId = -1;

    /**
     * Comunity ID
     */
    @Expose
    @SerializedName("id")
    @ColumnInfo(name = "categoryId")
    private long id = -1;

    /**
     * Count of Comments
     */
    @Expose
    @SerializedName("commentCount")
    @ColumnInfo(name = "commentCount")
    private int commentCount = 0;

    /**
     * Child Category List
     */
    @Ignore
    @Expose
    @SerializedName("child")
    private List<DeskCommunityResponse> childCategoryList = new ArrayList<>();

    /**
     * Forums Count
     */
    @ColumnInfo(name = "forumCount")
    private int subForumCount = 0;

    public DeskCommunityResponse() {

    }

    // Reads in the same sequence writeToParcel writes; reordering either side shifts every later
    // value. rowId and isFollowing keep their defaults here.
    public DeskCommunityResponse(Parcel in) {
        photoUrl = in.readString();
        // The lock flag travels as a single byte, 1 for locked and 0 otherwise.
        isCommunityLocked = in.readByte() == 1;
        name = in.readString();
        description = in.readString();
        postCount = in.readInt();
        parentCategoryId = in.readLong();
        id = in.readLong();
        commentCount = in.readInt();
        subForumCount = in.readInt();

        // Appends into the list from the field initializer, rebuilding each child recursively
        // through CREATOR with this class's loader.
        in.readList(childCategoryList, DeskCommunityResponse.class.getClassLoader());
    }

    // Android uses this to rebuild instances, including each nested child read by readList.
    public static final Creator<DeskCommunityResponse> CREATOR = new Creator<DeskCommunityResponse>() {
        @Override
        public DeskCommunityResponse createFromParcel(Parcel in) {
            return new DeskCommunityResponse(in);
        }

        @Override
        public DeskCommunityResponse[] newArray(int size) {
            return new DeskCommunityResponse[size];
        }
    };

    public List<DeskCommunityResponse> getChildCategoryList() {
        return childCategoryList;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getDescription() {
        return description;
    }

    public int getForumCount() {
        // A non-empty child list overrides and overwrites the stored count. With 3 children and
        // subForumCount 5, this returns 3 and stores 3. With no children it returns 5 unchanged.
        subForumCount = childCategoryList.size() <= 0 ? subForumCount : childCategoryList.size();
        return (subForumCount);
    }

    public long getId() {
        return id;
    }

    public boolean getIsFollowing() {
        return isFollowing;
    }

    public String getName() {
        return name;
    }

    public long getParentCategoryId() {
        return parentCategoryId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getRowId() {
        return rowId;
    }

    // Skips the child-list check done in getForumCount, so the two can differ until getForumCount
    // runs.
    public int getSubForumCount() {
        return subForumCount;
    }

    public boolean isCommunityLocked() {
        return isCommunityLocked;
    }

    // Same flag as isCommunityLocked, boxed as a Boolean.
    public Boolean isLocked() {
        return isCommunityLocked;
    }

    // Keeps the given reference; getForumCount calls size() on it, so it must not be null.
    public void setChild(List<DeskCommunityResponse> childCommunityList) {
        childCategoryList = childCommunityList;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommunityLocked(boolean communityLocked) {
        isCommunityLocked = communityLocked;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setForumCount(int forumCount) {
        this.subForumCount = forumCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    // Writes the same field as setCommunityLocked.
    public void setIsLocked(boolean communityLocked) {
        isCommunityLocked = communityLocked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCategoryId(long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setSubForumCount(int subForumCount) {
        this.subForumCount = subForumCount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(photoUrl);
        parcel.writeByte((byte) (isCommunityLocked ? 1 : 0));
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeInt(postCount);
        parcel.writeLong(parentCategoryId);
        parcel.writeLong(id);
        parcel.writeInt(commentCount);
        parcel.writeInt(subForumCount);
        // Written last, after the scalar fields, matching the constructor's final readList.
        parcel.writeList(childCategoryList);
    }

}
