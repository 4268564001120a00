package com.iap.common.util;

import com.bumptech.glide.request.RequestOptions;

public final class ImageOptions {
    /** Shared defaults; autoClone() makes each change return a copy, leaving these as they are. */
    public static final RequestOptions defaultOptions = new RequestOptions().autoClone();
}
