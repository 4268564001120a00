package com.talvemex.fqgamesdk.bean.result;

/**
 * Body type of the huaweiOrder answer: no fields are read.
 */
public class ResultHuaweiOrderBody {
}
