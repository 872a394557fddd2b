/*
 * Stand-in for the iris camera SDK (not served): the result image kind
 * asked for; the stand-in has one kind. Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class IddkImageKind {

    public IddkImageKind(int kind) {
    }
}
