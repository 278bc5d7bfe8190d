package com.galnonia.hindijokes.model;

/**
 * A category as the main list shows it: its name as the label and its id as the count.
 */
public class Banner {

    private final String label;
    private final int count;

    public Banner(String label, int count) {
        this.label = label;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }
}
