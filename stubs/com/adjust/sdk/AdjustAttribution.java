// Stand-in for Adjust's AdjustAttribution (com.adjust.sdk): the stand-in has no attribution server, so none is ever made.
package com.adjust.sdk;

public class AdjustAttribution {
}
