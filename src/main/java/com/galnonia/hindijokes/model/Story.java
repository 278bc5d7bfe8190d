/*
 * Record of one story as read from the stories table. The id and text are set once by the
 * constructor, while the read and favourite flags have setters, so a screen can bring its copy in
 * line with a write made through DataService.updateStory.
 */
package com.galnonia.hindijokes.model;

/**
 * One joke or status. The read and favourite flags are the strings "0" and "1".
 */
public class Story {

    public int id;
    public String description;
    private String author;
    private String readStatus;
    public String favourite;

    public Story(int id, String description, String author, String readStatus, String favourite) {
        this.id = id;
        this.description = description;
        this.author = author;
        this.readStatus = readStatus;
        this.favourite = favourite;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }
}
