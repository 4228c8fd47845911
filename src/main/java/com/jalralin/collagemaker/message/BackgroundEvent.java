package com.jalralin.collagemaker.message;

/**
 * Posted when a background panel closes. The type is a set of flags: 1 the background changed,
 * 2 it was applied.
 */
public class BackgroundEvent {

    private final int type;

    public BackgroundEvent(int type) {
        // The flags combine: 3 means changed and applied, 0 neither.
        this.type = type;
    }

    public boolean isChanged() {
        return (type & 1) != 0;
    }

    public boolean isApplied() {
        return (type & 2) != 0;
    }
}
