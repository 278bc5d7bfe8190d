/*
 * Plain bean for one trending app, filled through its setters, with every field null until set.
 * Nothing here checks values, so a null icon name or rating reaches StoreAppAdapter unchanged.
 */
package com.galnonia.hindijokes.model;

/**
 * One app of the trending-apps list: its name, description, icon name, rating and package name.
 */
public class Translation {

    private String name;
    private String description;
    private String iconName;
    private String rating;
    private String packageName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
