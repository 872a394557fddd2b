/*
 * Stand-in for ksoap2 (not served): POSTs the envelope with its SOAPAction header over
 * HttpURLConnection and lets the envelope read the answer. An HTTP error status throws.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {

    public boolean debug;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        OutputStream out = con.getOutputStream();
        out.write(envelope.write().getBytes("UTF-8"));
        out.close();
        // getInputStream throws an IOException on an HTTP error status (a fault comes with 500).
        InputStream in = con.getInputStream();
        try {
            envelope.parse(in);
        } finally {
            in.close();
        }
    }
}
