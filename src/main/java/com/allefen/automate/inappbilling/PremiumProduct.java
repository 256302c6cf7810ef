/*
 * Holds one premium product's display data and store id, set through chained setters that each
 * return the same instance. The price is a mutable field filled from store details. Ownership is
 * not stored: each isOwned call looks up AppUtils.md5 of the product id in PremiumManager's
 * unlocked set.
 */
package com.allefen.automate.inappbilling;

import android.net.Uri;

import com.allefen.automate.AppUtils;

public class PremiumProduct {
    private String productId;
    private String title;
    private String description;
    private String price;
    private String imageName;
    private int iconRes;

    private String[] features;

    public PremiumProduct setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public PremiumProduct setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public PremiumProduct setFeatures(String[] features) {
        this.features = features;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public PremiumProduct setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PremiumProduct setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public PremiumProduct setPrice(String price) {
        this.price = price;
        return this;
    }

    public String[] getFeatures() {
        return features;
    }

    public PremiumProduct setImageName(String imageName) {
        this.imageName = imageName;
        return this;
    }

    public String getPrice() {
        return price;
    }

    public String getImageName() {
        return imageName;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Reads the shared unlocked set on every call, so a purchase recorded in PremiumManager shows
     * here without touching this object.
     */
    public boolean isOwned() {
        return PremiumManager.getUnlockedFeatures().contains(AppUtils.md5(productId));
    }

    /**
     * Builds a URI for a JPEG under the app's premium assets folder. Example: image name "pro"
     * gives premium/pro.jpg, and a null name gives premium/null.jpg.
     */
    public Uri getImageUri() {
        return Uri.parse("file:///android_asset/premium/" + getImageName() + ".jpg");
    }
}
