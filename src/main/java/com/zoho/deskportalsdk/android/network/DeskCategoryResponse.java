package com.zoho.deskportalsdk.android.network;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * A knowledge-base category, stored with its children flattened in KBCategoryDetails.
 */
@Entity(tableName = "KBCategoryDetails", indices = {@Index(value = "categoryId", unique = true)})
public class DeskCategoryResponse {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int rowId;

    @SerializedName("id")
    @ColumnInfo(name = "categoryId")
    private long categoryId;

    @ColumnInfo(name = "parentCategoryId")
    private long parentCategoryId = -1;

    @SerializedName("name")
    @ColumnInfo(name = "name")
    private String categoryName;

    @ColumnInfo(name = "description")
    private String description;

    @ColumnInfo(name = "logoUrl")
    private String logoUrl;

    @ColumnInfo(name = "permalink")
    private String permalink;

    @ColumnInfo(name = "articlesCount")
    private int articlesCount;

    @SerializedName("child")
    @Ignore
    private ArrayList<DeskCategoryResponse> childCategoryList;

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public int getArticlesCount() {
        return articlesCount;
    }

    public void setArticlesCount(int articlesCount) {
        this.articlesCount = articlesCount;
    }

    public ArrayList<DeskCategoryResponse> getChildCategoryList() {
        return childCategoryList;
    }

    public void setChildCategoryList(ArrayList<DeskCategoryResponse> childCategoryList) {
        this.childCategoryList = childCategoryList;
    }
}
