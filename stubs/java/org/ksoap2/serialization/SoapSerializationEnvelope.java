/*
 * Stand-in for ksoap2 (not served): writes the SOAP 1.1 request the .NET way (the method
 * element carries xmlns="<namespace>", parameters are unqualified elements holding the value's
 * text, a null value gives an empty element) and reads the text of the first element of the
 * answer whose name ends with "Result". A SOAP Fault throws.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;
    private SoapObject bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() {
        return response;
    }

    @Override
    public String write() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><");
        sb.append(bodyOut.name).append(" xmlns=\"").append(escape(bodyOut.namespace)).append("\">");
        for (PropertyInfo p : bodyOut.properties) {
            sb.append('<').append(p.name).append('>')
                    .append(p.value == null ? "" : escape(p.value.toString()))
                    .append("</").append(p.name).append('>');
        }
        return sb.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>").toString();
    }

    @Override
    public void parse(InputStream in) throws IOException {
        NodeList all;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            all = factory.newDocumentBuilder().parse(in).getElementsByTagName("*");
        } catch (Exception e) {
            throw new IOException(e);
        }
        for (int i = 0; i < all.getLength(); i++) {
            Node n = all.item(i);
            if (n.getLocalName().equals("Fault")) {
                throw new IOException("SOAP Fault: " + n.getTextContent());
            }
            if (n.getLocalName().endsWith("Result")) {
                response = new SoapPrimitive(n.getTextContent());
                return;
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
