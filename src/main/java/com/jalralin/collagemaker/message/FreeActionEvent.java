package com.jalralin.collagemaker.message;

import android.os.Bundle;

/**
 * A free-mode menu action (3 filter, 4 layout, 5 sticker, 6 text, 7 doodle, 9 crop, 10 add) with
 * an optional parameter (1: a new text, or the layout panel's border tab), handed to the opened
 * fragment as its arguments.
 */
public class FreeActionEvent {

    public static final String KEY_PARAM = "FREE_ACTION_PARAM";

    private final int type;
    /**
     * 0 when never set, so getArgs always carries KEY_PARAM.
     */
    private int param;

    public FreeActionEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setParam(int param) {
        this.param = param;
    }

    public Bundle getArgs() {
        // A new Bundle on each call, so each opened fragment gets its own.
        Bundle args = new Bundle();
        args.putInt(KEY_PARAM, param);
        return args;
    }
}
