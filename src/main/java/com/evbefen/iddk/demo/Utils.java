/*
 * Exposes the shared Utils helpers in this demo package by inheriting them unchanged.
 */
package com.evbefen.iddk.demo;

public class Utils extends com.Dalverix.UID.Utils {
}
