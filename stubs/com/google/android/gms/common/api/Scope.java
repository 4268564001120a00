// Stand-in for Play services' Scope (com.google.android.gms.common.api): an OAuth scope URI.
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scopeUri) {
    }
}
