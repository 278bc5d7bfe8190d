/*
 * Immutable pair of a category's display label and its database id, built by
 * DataService.fetchCategories.
 */
package com.galnonia.hindijokes.model;

/**
 * A category as the main list shows it: its name as the label, and its id.
 */
public class Banner {

    private final String label;
    private final int id;

    public Banner(String label, int id) {
        this.label = label;
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public int getId() {
        return id;
    }
}
