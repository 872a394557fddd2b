/*
 * Empty subclass that exposes the shared com.Dalverix.UID.Utils helpers in this package.
 */
package com.belbera.contractor;

public class Utils extends com.Dalverix.UID.Utils {
}
