/*
 * Stand-in for the ESS cloud web service (the real one can't be had here): a JDK-only server that
 * answers the SOAP 1.1 web methods the app calls (any path ending in .asmx; the answer is the JSON
 * text the callers parse, inside <{M}Result>) and the reverse-geocoding GET
 * (/maps/api/geocode/json?latlng=lat,lng: the nearest seeded place). HTTPS on 127.0.0.1:443 with the
 * PKCS12 keystore, plain HTTP on 127.0.0.1:8085 (the URL the app stores after cloud setup). State is
 * in memory, seeded from stubs/cloud/seed.txt (format in its first lines); every call's parameters
 * are kept per web method for tests (received).
 * Start: java stubs/cloud/standin/CloudServer.java  (properties cloud.httpsPort, cloud.httpPort,
 * cloud.keystore, cloud.storepass, cloud.seed override the defaults).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CloudServer {

    private static final String NS = "http://microsoft.com/webservices/";

    private final int httpsPort;
    private final int httpPort;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();

    private CloudServer(int httpsPort, int httpPort) {
        this.httpsPort = httpsPort;
        this.httpPort = httpPort;
    }

    public static void main(String[] args) throws Exception {
        CloudServer server = start();
        System.out.println("cloud stand-in on https://127.0.0.1:" + server.httpsPort
                + " and http://127.0.0.1:" + server.httpPort);
    }

    public static CloudServer start() throws Exception {
        return start(Integer.getInteger("cloud.httpsPort", 443), Integer.getInteger("cloud.httpPort", 8085),
                System.getProperty("cloud.keystore", "target/cloud.p12"),
                System.getProperty("cloud.storepass", "standin"),
                System.getProperty("cloud.seed", "stubs/cloud/seed.txt"));
    }

    public static CloudServer start(int httpsPort, int httpPort, String keystore, String password, String seed)
            throws Exception {
        CloudServer cloud = new CloudServer(httpsPort, httpPort);
        for (String line : Files.readAllLines(Paths.get(seed), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            Map<String, String> record = new LinkedHashMap<String, String>();
            record.put("kind", fields[0]);
            for (int i = 1; i < fields.length; i++) {
                int eq = fields[i].indexOf('=');
                record.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
            }
            cloud.records.add(record);
        }

        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keystore);
        ks.load(in, password.toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        cloud.servers.add(https);
        cloud.servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0));
        for (HttpServer server : cloud.servers) {
            server.createContext("/", cloud::handle);
            server.start();
        }
        return cloud;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** The parameters of every call of the web method, in the order received. */
    public List<Map<String, String>> received(String method) {
        synchronized (received) {
            List<Map<String, String>> calls = received.get(method);
            return calls == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(calls);
        }
    }

    /** Answers one web method with its JSON text; null for a method it does not know. */
    private String call(String method, Map<String, String> p) {
        switch (method) {
            case "Get_MobileConString_Secret_Module":
                Map<String, String> c = find("cloud", "name", p.get("strUserId"));
                if (c == null) {
                    return json("STATUS", "false", "MESSAGE", "Invalid cloud", "DATA", "");
                }
                // MESSAGE and DATA (a non-empty array) are what the Startek Settings also requires.
                return json("MESSAGE", "SUCCESS", "ConData", c.get("ConData"),
                        "urlpath", "localhost:" + httpPort + "/essservice/webclientsvc.asmx",
                        "Initial_Catalog", c.get("Initial_Catalog"), "User_ID", c.get("User_ID"),
                        "Db_Password", c.get("Db_Password"), "Module_id", c.get("Module_id"),
                        "DATA", "[" + json("Module_id", c.get("Module_id")) + "]");
            default:
                return null;
        }
    }

    private Map<String, String> find(String kind, String key, String value) {
        for (Map<String, String> r : records) {
            if (r.get("kind").equals(kind) && r.get(key) != null && r.get(key).equalsIgnoreCase(value)) {
                return r;
            }
        }
        return null;
    }

    private String geocode(String query) throws IOException {
        String latlng = "";
        for (String pair : query.split("&")) {
            if (pair.startsWith("latlng=")) {
                latlng = URLDecoder.decode(pair.substring(7), "UTF-8");
            }
        }
        String[] ll = latlng.split(",");
        double lat = Double.parseDouble(ll[0].trim());
        double lng = Double.parseDouble(ll[1].trim());
        Map<String, String> nearest = null;
        double best = Double.MAX_VALUE;
        for (Map<String, String> r : records) {
            if (r.get("kind").equals("place")) {
                double dLat = Double.parseDouble(r.get("lat")) - lat;
                double dLng = Double.parseDouble(r.get("lng")) - lng;
                if (dLat * dLat + dLng * dLng < best) {
                    best = dLat * dLat + dLng * dLng;
                    nearest = r;
                }
            }
        }
        if (nearest == null) {
            return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        }
        return "{\"results\":[" + json("formatted_address", nearest.get("name")) + "],\"status\":\"OK\"}";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "text/xml; charset=utf-8";
        String body;
        if (path.endsWith("/maps/api/geocode/json")) {
            type = "application/json; charset=UTF-8";
            body = geocode(ex.getRequestURI().getRawQuery());
        } else if (path.toLowerCase().endsWith(".asmx")) {
            Element method;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Document doc = factory.newDocumentBuilder().parse(ex.getRequestBody());
                method = element(doc.getElementsByTagNameNS("*", "Body").item(0).getFirstChild());
            } catch (Exception e) {
                throw new IOException(e);
            }
            String name = method.getLocalName();
            Map<String, String> params = new LinkedHashMap<String, String>();
            for (Element p = element(method.getFirstChild()); p != null; p = element(p.getNextSibling())) {
                if (!params.containsKey(p.getLocalName())) {
                    params.put(p.getLocalName(), p.getTextContent());
                }
            }
            synchronized (received) {
                if (!received.containsKey(name)) {
                    received.put(name, new ArrayList<Map<String, String>>());
                }
                received.get(name).add(params);
            }
            String answer = call(name, params);
            String inner;
            if (answer == null) {
                status = 500;
                inner = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown web method "
                        + xml(name) + "</faultstring></soap:Fault>";
            } else {
                inner = "<" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + xml(answer)
                        + "</" + name + "Result></" + name + "Response>";
            }
            body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                    + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + inner
                    + "</soap:Body></soap:Envelope>";
        } else {
            status = 404;
            type = "text/plain";
            body = "Not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The first element among the node and its following siblings. */
    private static Element element(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    /** A JSON object of the given key, value, key, value... (values as strings; null as ""). */
    static String json(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(kv[i])).append(':').append(quote(kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : (s == null ? "" : s).toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
