/*
 * Stand-in for the ESS cloud web service (the real one can't be had here): a JDK-only server that
 * answers the SOAP 1.1 web methods the app calls (any path ending in .asmx; the answer is the JSON
 * text the callers parse, inside <{M}Result>) and the reverse-geocoding GET
 * (/maps/api/geocode/json?latlng=lat,lng: the nearest seeded place). HTTPS on 127.0.0.1:443 with the
 * PKCS12 keystore, plain HTTP on 127.0.0.1:8085 (the URL the app stores after cloud setup). State is
 * in memory, seeded from stubs/cloud/seed.txt (format in its first lines; each employee gets a small
 * solid-colour PNG photo at start); it stores the registrations, template backups and punches the app
 * sends, and every call's parameters are kept per web method for tests (received).
 * Start: java stubs/cloud/standin/CloudServer.java  (properties cloud.httpsPort, cloud.httpPort,
 * cloud.keystore, cloud.storepass, cloud.seed override the defaults).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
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
    private final Map<String, String> photos = new HashMap<String, String>();
    private int enrolledIds;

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
        for (Map<String, String> e : cloud.all("employee")) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) {
                img.setRGB(i % 16, i / 16, Color.HSBtoRGB(e.get("employee_id").hashCode() * 0.13f, 0.5f, 0.9f));
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            cloud.photos.put(e.get("employee_id"), Base64.getEncoder().encodeToString(png.toByteArray()));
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
    private synchronized String call(String method, Map<String, String> p) {
        List<String> rows = new ArrayList<String>();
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
            case "Get_CommonList_From_EMP_COMMON_By_Tag":
                // Tag BRANCH: the branches as {Id, name}; Tag emp: the kind named by Type as {id, name}.
                boolean branch = "BRANCH".equalsIgnoreCase(p.get("Tag"));
                for (Map<String, String> r : all(branch ? "branch" : String.valueOf(p.get("Type")).toLowerCase())) {
                    rows.add(json(branch ? "Id" : "id", r.get("id"), "name", r.get("name")));
                }
                return json("STATUS", "true", "DATA", array(rows));
            case "Get_Branch_for_TeamLead":
                // every branch, whoever asks (App_id, User_Type)
                for (Map<String, String> r : all("branch")) {
                    rows.add(json("Branch_id", r.get("id"), "Branch_Name", r.get("name")));
                }
                return json("STATUS", "true", "DATA", array(rows));
            case "Get_BioRegistration_API_BIO_NEW":
                // the joined registration's device is one of the devices the device-list syncs answer
                records.add(new LinkedHashMap<String, String>(Map.of("kind", "device", "Device_Code",
                        p.get("Device_Code"), "serial_no", p.get("Serial_No"), "Device_Type", p.get("Dev_Type"))));
            case "Get_BioRegistration_API":
                store("registration", p);
                return json("STATUS", "true");
            case "CanLogin":
                Map<String, String> u = find("user", "name", p.get("strUserName"), "type", p.get("strUserType"));
                boolean ok = u != null && u.get("password").equals(p.get("strPassword"));
                u = ok ? u : new HashMap<String, String>();
                return json("STATUS", "" + ok, "ERROR", ok ? "" : "Invalid user name or password",
                        "USERNAME", u.get("name"),
                        "LOGTIME", ok ? LocalDateTime.now().withNano(0).toString().replace('T', ' ') : "",
                        "USERID", u.get("USERID"), "LOGINTYPE", u.get("LOGINTYPE"), "USER_Type", u.get("USER_Type"),
                        "DESIGNATION", u.get("DESIGNATION"), "IMGDATA", "");
            case "DownLoad_Employee_List_API":
            case "DownLoad_Employee_List_API_NEW_AREA_WISE":
                // The iris download (without _NEW_AREA_WISE) sends no Area_Id and reads no Grade_Name.
                for (Map<String, String> e : all("employee")) {
                    if (any(p.get("Location_Type"), e.get("branch"))
                            && any(p.get("Dept_Type"), e.get("department"))
                            && any(p.get("Desig_Type"), e.get("designation"))
                            && any(p.get("Area_Id"), e.get("grade"))) {
                        rows.add(method.endsWith("WISE") ? employee(e, "Grade_Name", name("grade", e.get("grade")))
                                : employee(e));
                    }
                }
                return json("STATUS", "true", "DATA", array(rows));
            case "Get_Is_Employee_AlreadyEnrolled_API_NEW":
                int max = 0;
                for (Map<String, String> b : all("backup", "Emp_id", p.get("EMP_Id"),
                        "Verify_Mode", p.get("Verify_Mode"))) {
                    max = Math.max(max, Integer.parseInt(b.get("Index")));
                }
                return max == 0 ? json("STATUS", "false", "DATA", "")
                        : json("STATUS", "true", "DATA", json("Verify_Mode", p.get("Verify_Mode"), "Index", "" + max));
            case "Get_BioBackUp_API":
            case "Get_BioBackUp_API_NEW":
                records.removeAll(all("backup", "Emp_id", p.get("Emp_id"), "Verify_Mode", p.get("Verify_Mode"),
                        "Index", p.get("Index")));
                store("backup", p);
                // the backup's own number, kept with it and answered again by the restore (Enrolled_id)
                String enrolledId = "" + ++enrolledIds;
                records.get(records.size() - 1).put("Enrolled_Id", enrolledId);
                return json("STATUS", "true", "Enrolled_Id", enrolledId);
            case "Get_Restore_Bio_Backup_API_NEW":
                for (String id : String.valueOf(p.get("XML_EmployeeList")).split(",")) {
                    List<Map<String, String>> backups = all("backup", "Emp_id", id.trim(),
                            "Verify_Mode", p.get("Verify_Mode"));
                    backups.sort(Comparator.comparingInt(b -> Integer.parseInt(b.get("Index"))));
                    Map<String, String> e = find("employee", "employee_id", id.trim());
                    for (Map<String, String> b : backups) {
                        rows.add(employee(e != null ? e : Collections.singletonMap("employee_id", id.trim()),
                                "Index", b.get("Index"), "Image1", b.get("Auth_Data"),
                                "Enrolled_id", b.get("Enrolled_Id")));
                    }
                }
                return json("STATUS", "" + !rows.isEmpty(), "DATA", array(rows));
            case "ESSAttRequest":
                store("attendance", p);
                return json("STATUS", "true");
            case "Get_Bio_Device_Codes":
            case "Get_Bio_Device_Codes_NEW":
                // The iris call (without _NEW) sends no Device_Type: every device.
                for (Map<String, String> d : p.containsKey("Device_Type")
                        ? all("device", "Device_Type", p.get("Device_Type")) : all("device")) {
                    rows.add(json("Device_Code", d.get("Device_Code"), "serial_no", d.get("serial_no")));
                }
                return json("STATUS", "true", "ERROR", "", "MESSAGE", "SUCCESS", "DATA", array(rows));
            case "Get_Left_Employee_List_API_NEW":
                // DATA is an array even when no one has left (its caller parses it as one).
                for (Map<String, String> e : all("employee", "left", "yes")) {
                    rows.add(json("employee_id", e.get("employee_id")));
                }
                return json("STATUS", "true", "DATA", "[" + String.join(",", rows) + "]");
            default:
                return null;
        }
    }

    /** The records of the kind whose keys hold the given values (key, value...; ignoring case). */
    private List<Map<String, String>> all(String kind, String... kv) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : records) {
            boolean match = r.get("kind").equals(kind);
            for (int i = 0; match && i < kv.length; i += 2) {
                match = r.get(kv[i]) != null && r.get(kv[i]).equalsIgnoreCase(kv[i + 1]);
            }
            if (match) {
                found.add(r);
            }
        }
        return found;
    }

    private Map<String, String> find(String kind, String... kv) {
        List<Map<String, String>> found = all(kind, kv);
        return found.isEmpty() ? null : found.get(0);
    }

    private String name(String kind, String id) {
        Map<String, String> r = find(kind, "id", id);
        return r == null ? "" : r.get("name");
    }

    /** True when the picked id is empty, null or "0" (the pickers' "ALL"), or is the record's id. */
    private static boolean any(String picked, String id) {
        return picked == null || picked.isEmpty() || picked.equals("0") || picked.equals(id);
    }

    /** An employee row with the keys the download and the restore read, then the extra key, value pairs. */
    private String employee(Map<String, String> e, String... extra) {
        List<String> kv = new ArrayList<String>(Arrays.asList("employee_id", e.get("employee_id"),
                "EMP_CODE", e.get("EMP_CODE"), "EMP_NAME", e.get("EMP_NAME"),
                "Branch_Name", name("branch", e.get("branch")),
                "DEPARTEMNT", name("department", e.get("department")),
                "DESIGNATION", name("designation", e.get("designation")), "DOJ", e.get("DOJ"),
                "IMAGE", photos.get(e.get("employee_id"))));
        kv.addAll(Arrays.asList(extra));
        return json(kv.toArray(new String[0]));
    }

    private void store(String kind, Map<String, String> p) {
        Map<String, String> r = new LinkedHashMap<String, String>(p);
        r.put("kind", kind);
        records.add(r);
    }

    /** The rows as a JSON array text, or "" (no records) when there are none. */
    private static String array(List<String> rows) {
        return rows.isEmpty() ? "" : "[" + String.join(",", rows) + "]";
    }

    private synchronized String geocode(String query) throws IOException {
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
        // Each result holds only formatted_address, the name of the seeded place nearest by
        // squared degree difference. The public geocoding API's results also carry address
        // components, geometry, a place id and types.
        return "{\"results\":[" + json("formatted_address", nearest.get("name")) + "],\"status\":\"OK\"}";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "text/xml; charset=utf-8";
        String body;
        // The query's key parameter is never read, so a request without one is answered here. The
        // public geocoding API whose path this mirrors refuses such a request with status
        // REQUEST_DENIED.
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
