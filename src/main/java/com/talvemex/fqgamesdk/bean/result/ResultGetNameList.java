package com.talvemex.fqgamesdk.bean.result;

import java.util.List;

/**
 * Body of the getNameList answer.
 */
public class ResultGetNameList {

    private List<String> userNames;

    public List<String> getUserNames() {
        return userNames;
    }
}
