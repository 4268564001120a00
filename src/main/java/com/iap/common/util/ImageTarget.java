package com.iap.common.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.iap.sdk.billingclient.R;

/** A GIF from a URL; when it cannot be loaded the view shows the default ball. */
public class ImageTarget extends GifImageTarget {

    public ImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        this.view.setImageResource(R.drawable.iap_float_ball_default);
    }
}
