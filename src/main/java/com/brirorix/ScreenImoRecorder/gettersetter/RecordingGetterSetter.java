/*
 * Plain holder for one RecordingDatabase row: six text fields and a thumbnail byte array. Each has
 * an unchecked getter and setter, so any field may be null.
 */
package com.brirorix.ScreenImoRecorder.gettersetter;

/**
 * One saved recording, as RecordingDatabase stores it.
 */
public class RecordingGetterSetter {
    /**
     * Row key as text; Gallery passes it to deleteRecordingData.
     */
    private String key_id;
    /**
     * Bare file name; Gallery prefixes directory_path to find the file.
     */
    private String recording_file_name;
    /**
     * Thumbnail bytes, left null when no frame could be taken.
     */
    private byte[] image;
    private String duration;
    /**
     * Text such as "720x1280", width before height.
     */
    private String dimension;
    private String rec_size;
    private String date;

    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public String getRecording_file_name() {
        return recording_file_name;
    }

    public void setRecording_file_name(String recording_file_name) {
        this.recording_file_name = recording_file_name;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getRec_size() {
        return rec_size;
    }

    public void setRec_size(String rec_size) {
        this.rec_size = rec_size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
