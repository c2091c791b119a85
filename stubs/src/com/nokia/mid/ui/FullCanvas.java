/*
 * Stand-in for Nokia's UI API class com.nokia.mid.ui.FullCanvas, which is not to be had here:
 * a MIDP Canvas that fills the whole screen, so its soft keys reach keyPressed as raw key codes.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, addCommand here throws no IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
