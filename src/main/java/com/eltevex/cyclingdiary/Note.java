package com.eltevex.cyclingdiary;

import java.util.Date;

/**
 * One note of a ride, as stored in the Notes table. drivingStartDate is the start time of the
 * ride the note belongs to.
 */
public class Note {

    private int id;
    private String note;
    private String latitude;
    private String longitude;
    private String imagePath;
    private Date date;
    private long drivingStartDate;

    public Note(int id, String note, String latitude, String longitude, String imagePath, Date date, long drivingStartDate) {
        this.id = id;
        this.note = note;
        this.latitude = latitude;
        this.longitude = longitude;
        this.imagePath = imagePath;
        this.date = date;
        this.drivingStartDate = drivingStartDate;
    }

    public int getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Date getDate() {
        return date;
    }
}
