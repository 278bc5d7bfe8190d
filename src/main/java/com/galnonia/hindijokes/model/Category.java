/*
 * Plain category record with public id and name fields and a getter for the id.
 */
package com.galnonia.hindijokes.model;

public class Category {

    public int id;
    public String name;

    public int getId() {
        return id;
    }
}
