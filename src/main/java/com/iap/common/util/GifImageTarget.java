/*
 * A Glide target for GIF results that makes them loop endlessly before it hands the drawable to
 * its view.
 */
package com.iap.common.util;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

/** Shows a GIF in an ImageView, looping forever. */
public class GifImageTarget extends ImageViewTarget<GifDrawable> {

    public GifImageTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(GifDrawable resource) {
        // Null clears the view and leaves the loop count alone.
        if (resource != null) {
            resource.setLoopCount(GifDrawable.LOOP_FOREVER);
        }
        this.view.setImageDrawable(resource);
    }
}
