package com.iap.common.floating;

/** The last step of expandLabel's slide: the same tuck at the edge. */
public class EdgeAnimListener extends AnimEndListener {

    public EdgeAnimListener(FloatBallManager manager) {
        super(manager);
    }
}
