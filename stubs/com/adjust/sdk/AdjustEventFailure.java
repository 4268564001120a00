// Stand-in for Adjust's AdjustEventFailure (com.adjust.sdk): the stand-in's tracking never fails, so none is ever made.
package com.adjust.sdk;

public class AdjustEventFailure {
}
