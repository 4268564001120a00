package com.iap.common.floating.model;

/** What the floating ball shows and where: ratios of the screen width/height, images, badge, label. */
public class FloatConfig {
    public float xRatio;
    public float yRatio;
    public String ballImageUrl;
    public String edgeBarImageUrl;
    public String itemType;
    /** 1 shows the badge. */
    public int badgeFlag;
    public FloatLabelInfo labelInfo;
}
