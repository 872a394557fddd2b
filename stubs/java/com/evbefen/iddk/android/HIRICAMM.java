/*
 * Stand-in for the iris camera SDK (not served): the handle of an opened device.
 * Only the members the app calls.
 */
package com.evbefen.iddk.android;

public class HIRICAMM {
}
