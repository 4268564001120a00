/*
 * Holds the single FloatSettings that the ball and its page share.
 */
package com.iap.common.floating.model;

public final class FloatManager {
    public static final FloatSettings settings = new FloatSettings();
}
