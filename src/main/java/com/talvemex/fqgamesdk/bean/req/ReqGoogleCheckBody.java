package com.talvemex.fqgamesdk.bean.req;

/**
 * Body type of googleCheckPay's answer: no fields are read.
 */
public class ReqGoogleCheckBody {
}
