package com.talvemex.fqgamesdk.bean.req;

/**
 * Body of getNameList: no fields.
 */
public class ReqGetNameListBody {
}
