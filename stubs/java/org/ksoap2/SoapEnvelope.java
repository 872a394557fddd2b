/*
 * Stand-in for ksoap2 (not served): the envelope base. The transport asks the envelope for the
 * request text and hands it the answer to read.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public abstract String write();

    public abstract void parse(InputStream in) throws IOException;
}
