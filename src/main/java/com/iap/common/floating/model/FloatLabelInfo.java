package com.iap.common.floating.model;

/** The label beside the ball; it hides {@code duration} ms after the ball's first second. */
public class FloatLabelInfo {
    public String text;
    public long duration;
    public String itemType;
}
