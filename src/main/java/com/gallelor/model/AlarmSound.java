package com.gallelor.model;

/**
 * An alarm sound: bundled ones have a raw resource id as their path, system ones a file path.
 */
public class AlarmSound {
    public enum SoundSection {
        DEFAULT,
        SYSTEM
    }

    private String name;
    private SoundSection soundSection;
    private String path;
    private boolean selected;

    public AlarmSound(String name, SoundSection soundSection, String path, boolean selected) {
        this.name = name;
        this.soundSection = soundSection;
        this.path = path;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
