/*
 * Holds one category item as plain public fields, each defaulting to an empty string or false,
 * with Gson mapping the JSON keys id, added, cat_id and image_file onto renamed fields. Equality
 * and hashing depend on the title alone.
 */
package com.melriria.radiopopular923fm.models;

import com.google.gson.annotations.SerializedName;

public class CategoryItem {

    @SerializedName("id")
    public String itemId = "";
    @SerializedName("added")
    public String addedDate = "";
    @SerializedName("cat_id")
    public String categoryId = "";
    @SerializedName("image_file")
    public String imageFile = "";
    public String title = "";
    public String description = "";
    public boolean downloaded = false;
    public String streamUrl = "";

    public String getTitle() {
        return title;
    }

    /**
     * Two items with the same title are equal even when ids or stream URLs differ, so a HashSet
     * keeps only the first; hashCode hashes the same title to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CategoryItem)) return false;
        CategoryItem other = (CategoryItem) o;
        return getTitle().equals(other.getTitle());
    }

    @Override
    public int hashCode() {
        return getTitle().hashCode();
    }
}
