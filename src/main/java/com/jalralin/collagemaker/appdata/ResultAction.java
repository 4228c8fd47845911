package com.jalralin.collagemaker.appdata;

/** What the user did that leads to a result screen. */
public enum ResultAction {
    /**
     * The only constant, so values() has length one.
     */
    SAVE
}
