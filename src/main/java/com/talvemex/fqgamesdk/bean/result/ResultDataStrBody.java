package com.talvemex.fqgamesdk.bean.result;

/**
 * Body type of the getUnitAd answer: no fields are read.
 */
public class ResultDataStrBody {
}
