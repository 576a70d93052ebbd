// Stands in for the app's back office SOAP services, which can't be had: EvidensRetailService
// (strings serviceurl, service_name_space) and the compression service's IService1 (string
// compression_service_url). Plain Java: answers on 127.0.0.1 the operations the app calls, each
// from the editable data file soap-data.json, and keeps what the app sends there.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapServer {
    public static final String DATA = "stubs/server/soap-data.json";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final String RESET = "Reset Password as this is the first time Login";
    private static final Map<Integer, SoapServer> running = new HashMap<>();
    final JsonObject data;
    private final File save;
    private final HttpServer http;

    /** java stubserver.SoapServer [port] [datafile]: what the app sends is written back to the data file */
    public static void main(String[] args) throws IOException {
        File file = new File(args.length > 1 ? args[1] : DATA);
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, file, true);
        System.out.println("SOAP stand-in on http://127.0.0.1:" + port + "/ serving " + file);
    }

    /** for the tests and the program's start: reads the data file, keeps what the app sends in memory */
    public static SoapServer start(int port) throws IOException {
        return start(port, new File(DATA), false);
    }

    /** one server per port: a second start on the same port returns the first, or null when a stand-in
     * started by another class loader (each Robolectric sandbox has its own) or process already serves it */
    public static synchronized SoapServer start(int port, File file, boolean writeBack) throws IOException {
        SoapServer s = running.get(port);
        if (s == null)
            try {
                running.put(port, s = new SoapServer(port, file, writeBack));
            } catch (BindException e) {
                if (writeBack) throw e;
            }
        return s;
    }

    private SoapServer(int port, File file, boolean writeBack) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        save = writeBack ? file : null;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    private void exchange(HttpExchange x) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element envelope = f.newDocumentBuilder().parse(x.getRequestBody()).getDocumentElement();
            Element op = kids(kid(envelope, "Body")).get(0);
            JsonElement result = answer(op.getLocalName(), op);
            if (save != null)
                Files.write(save.toPath(), new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(data).getBytes(StandardCharsets.UTF_8));
            StringBuilder xml = new StringBuilder("<" + op.getLocalName() + "Response xmlns=\"" + esc(op.getNamespaceURI()) + "\" xmlns:i=\"" + XSI + "\">");
            write(xml, op.getLocalName() + "Result", result);
            body = xml.append("</").append(op.getLocalName()).append("Response>").toString();
        } catch (Exception e) {
            status = 500;
            body = "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage())) + "</faultstring></s:Fault>";
        }
        byte[] out = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        x.sendResponseHeaders(status, out.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(out);
        }
    }

    /** each reply computed from the request and the data; unknown operations and bad requests become a Fault */
    JsonElement answer(String name, Element op) {
        JsonObject r = new JsonObject(), u;
        switch (name) {
            case "GetVersion": {
                u = user(s(op, "UserName"));
                JsonObject v = data.getAsJsonObject("version");
                r.addProperty("IMDCode", u == null ? "" : str(u, "IntermediaryCode"));
                r.addProperty("ImeNo", s(op, "ImeNo"));
                r.addProperty("Status", str(v, "VersionNumber").equals(s(op, "VersionNo")) ? "Latest" : "Update Available");
                r.addProperty("VersionNumber", str(v, "VersionNumber"));
                r.addProperty("path", str(v, "path"));
                return r;
            }
            case "GetUserAuthentication": {
                u = user(s(op, "UserName"));
                boolean ok = u != null && str(u, "UserName").equals(s(op, "UserName")) && str(u, "Password").equals(s(op, "Password"));
                boolean reset = ok && firstLogin(u);
                r.addProperty("ErrorMessage", reset ? RESET : ok ? "Success" : "Invalid User Name or Password");
                r.addProperty("IntermediaryCode", ok && !reset ? str(u, "IntermediaryCode") : "");
                if (!ok || reset) return r;
                JsonObject device = new JsonObject();
                for (String k : new String[]{"IMEINo", "OSVersion", "APKVersion", "DEVICEMODELNAME", "DEVICECARRIERINFO"}) device.addProperty(k, s(op, k));
                u.add("Device", device);
                r.addProperty("PhoneNumber", str(u, "PhoneNumber").isEmpty() ? "False" : str(u, "PhoneNumber"));
                JsonObject auth = new JsonObject();
                auth.addProperty("UserID", str(u.getAsJsonObject("Investigator"), "Investigatorcode"));
                auth.addProperty("IMEINumber", s(op, "IMEINo"));
                auth.addProperty("Status", "Active");
                auth.addProperty("ErrorMessage", "Success");
                r.add("DomAuthentication", auth);
                return r;
            }
            case "GetLoginDataOnMobileNumber":
                for (JsonElement e : data.getAsJsonArray("users")) {
                    u = e.getAsJsonObject();
                    if (str(u, "PIN").isEmpty() || !str(u, "PIN").equals(s(op, "pin"))) continue;
                    u.addProperty("LastDevice", s(op, "deviceImeiNumber"));
                    boolean reset = firstLogin(u);
                    r.addProperty("ErrorMessage", reset ? RESET : "Success");
                    if (!reset) r.add("DomInvestigatorAttributes", u.get("Investigator").deepCopy());
                    return r;
                }
                return r; // no ErrorMessage: the app reports a failed login
            case "ChangePassword": {
                u = user(s(op, "userName"));
                String next = s(op, "newPassword");
                if (u == null || !str(u, "Password").equals(s(op, "oldPassword")) || next == null || next.trim().isEmpty())
                    return new JsonPrimitive("The current password is incorrect or the new password is invalid.");
                u.addProperty("Password", next);
                u.addProperty("FirstLogin", false);
                return new JsonPrimitive("Password changed successfully");
            }
            case "SavePhoneNumber": {
                u = user(s(op, "UserName"));
                String phone = s(op, "PhoneNumber");
                if (u == null || !str(u, "Password").equals(s(op, "Password"))) return new JsonPrimitive("Invalid User Name or Password");
                if (phone == null || !phone.matches("\\+?[0-9]{6,15}")) return new JsonPrimitive("Invalid Phone Number");
                u.addProperty("PhoneNumber", phone);
                return new JsonPrimitive("Success");
            }
            case "InsertDeviceLocation":
                try {
                    r.addProperty("deviceIMEINumber", s(op, "deviceIMEINumber"));
                    r.addProperty("latitude", Float.parseFloat(s(op, "latitude")));
                    r.addProperty("longitude", Float.parseFloat(s(op, "longitude")));
                } catch (RuntimeException e) {
                    return new JsonPrimitive("false");
                }
                r.addProperty("time", now());
                list("locations").add(r);
                return new JsonPrimitive("true");
            case "SendRejectedCases":
            case "SendSubmittedCases": {
                boolean rejected = name.equals("SendRejectedCases");
                u = user(s(op, "UserName"));
                JsonArray rows = new JsonArray();
                for (JsonElement e : list("cases")) {
                    JsonObject c = e.getAsJsonObject();
                    if (u == null || !str(c, "UserName").equals(str(u, "UserName")) || !str(c, "Status").equals(rejected ? "Rejected" : "Submitted")
                            || c.has("RetailJobId") && num(str(c, "RetailJobId")) != num(s(op, "retailjobId")))
                        continue;
                    for (JsonElement field : c.getAsJsonArray("Fields")) {
                        JsonObject row = field.getAsJsonObject().deepCopy();
                        for (Map.Entry<String, JsonElement> p : c.entrySet())
                            if (!p.getKey().matches("Fields|Uploads|CaseCreation|UserName|Status|Type") && !row.has(p.getKey())) row.add(p.getKey(), p.getValue());
                        rows.add(row);
                    }
                }
                r.add(rejected ? "DomRejectedCaseDetails" : "DomCaseSubmittedDetails", rows);
                return r;
            }
            case "GetCaseResponses": {
                String tab = s(op, "ReferenceNumberTAB");
                if (tab == null || tab.isEmpty()) throw new IllegalArgumentException("ReferenceNumberTAB is required");
                u = user(s(op, "UserName"));
                JsonObject c = caseWhere("TabReferenceNumber", tab);
                if (c == null) {
                    list("cases").add(c = new JsonObject());
                    long id = 0;
                    for (JsonElement e : list("cases")) id = Math.max(id, (long) num(str(e.getAsJsonObject(), "IdentificationId")));
                    c.addProperty("CaseID", id + 1);
                    c.addProperty("IdentificationId", id + 1);
                    c.addProperty("TabReferenceNumber", tab);
                    c.addProperty("InspectionDate", now());
                }
                String web = s(op, "webReferenceNumber");
                if (web != null && !web.isEmpty()) c.addProperty("WebReferenceNumber", web);
                else if (!c.has("WebReferenceNumber")) c.addProperty("WebReferenceNumber", "WEB" + str(c, "IdentificationId"));
                Element creation = kid(op, "domCaseCreation"), answers = kid(op, "lstResponse");
                Element first = creation != null && !kids(creation).isEmpty() ? kids(creation).get(0) : answers != null && !kids(answers).isEmpty() ? kids(answers).get(0) : null;
                if (first != null && s(first, "SurveyID") != null) c.addProperty("RetailJobId", (long) num(s(first, "SurveyID")));
                c.addProperty("UserName", u != null ? str(u, "UserName") : s(op, "UserName"));
                c.addProperty("Status", "Submitted");
                c.addProperty("statusid", s(op, "statusId"));
                c.addProperty("Type", s(op, "type"));
                c.addProperty("LastUpdatedDate", now());
                c.add("Fields", fields(answers));
                if (creation != null) c.add("CaseCreation", json(creation));
                r.addProperty("IdentificationId", str(c, "IdentificationId"));
                r.addProperty("WebReferenceNumber", str(c, "WebReferenceNumber"));
                r.addProperty("RetailJobId", c.has("RetailJobId") ? str(c, "RetailJobId") : "0");
                return r;
            }
            case "GetCustomerCaseResponses": {
                JsonArray given = fields(kid(op, "lstResponse"));
                if (given.size() == 0) {
                    r.addProperty("Message", "No responses received");
                    return r;
                }
                boolean again = false;
                for (JsonElement e : list("customerResponses"))
                    again |= str(e.getAsJsonObject(), "ReferenceNumberTAB").equals(String.valueOf(s(op, "ReferenceNumberTAB"))) && str(e.getAsJsonObject(), "CASEID").equals(String.valueOf(s(op, "CASEID")));
                JsonObject stored = new JsonObject();
                for (String k : new String[]{"deviceImeiNumber", "ReferenceNumberTAB", "UserName", "Resendlink", "CASEID"}) stored.addProperty(k, s(op, k));
                stored.add("Fields", given);
                stored.addProperty("time", now());
                list("customerResponses").add(stored);
                r.addProperty("Message", again ? "Case Resubmited Success" : "Case submitted successfully");
                return r;
            }
            case "GetFieldsData": {
                JsonObject all = data.getAsJsonObject("fieldsData"), survey = all == null ? null : all.getAsJsonObject(String.valueOf((long) num(s(op, "SurveyID"))));
                String[][] parts = {{"objCascadingFieldData", "CascadingFieldDataClass"}, {"objCascadingFieldValue", "CascadingFieldValueClass"}, {"objFieldData", "DomFieldData"}};
                for (String[] p : parts) {
                    JsonObject holder = new JsonObject();
                    holder.add(p[1], survey != null && survey.has(p[0]) ? survey.get(p[0]) : new JsonArray());
                    r.add(p[0], holder);
                }
                return r;
            }
            case "GetRenewalPolicyNumer":
                for (JsonElement e : list("policies"))
                    if (str(e.getAsJsonObject(), "POLICY_NUMBER").equalsIgnoreCase(String.valueOf(s(op, "PolicyNumber")))) return e.deepCopy();
                return r; // an empty result: the app clears its session
            case "GetIDVEXShOWRoom":
            case "CalculateIDVPerccentage": {
                boolean idv = name.equals("GetIDVEXShOWRoom");
                JsonObject car = showroom(s(op, idv ? "objmake" : "Makename"), s(op, idv ? "objmodel" : "Modelname"));
                double price = car == null ? 0 : num(str(car, "IDV"));
                if (car != null && !idv && car.has("Variants") && car.getAsJsonObject("Variants").has(String.valueOf(s(op, "MODEL_VARIENT"))))
                    price = car.getAsJsonObject("Variants").get(s(op, "MODEL_VARIENT")).getAsDouble();
                r.addProperty("Status", price > 0 ? "SUCCESS" : "FAILURE");
                if (idv) r.addProperty("IDVValue", price > 0 ? str(car, "IDV") : "");
                else r.addProperty("IDVPercentage", price > 0 ? String.format(Locale.ROOT, "%.2f", num(s(op, "appIDV")) * 100 / price) : "");
                return r;
            }
            case "isImageVideoUploaded":
            case "ismediauploaded": {
                JsonObject c = caseWhere("IdentificationId", s(op, "identificationid"));
                if (c == null || !"true".equalsIgnoreCase(s(op, "uploadedstatus"))) return new JsonPrimitive("failure");
                JsonObject upload = new JsonObject();
                upload.addProperty("path", s(op, name.equals("ismediauploaded") ? "ImagePath" : "imagepath"));
                upload.addProperty(name.equals("ismediauploaded") ? "isCloudFTP" : "imagetype", s(op, name.equals("ismediauploaded") ? "isCloudFTP" : "imagetype"));
                upload.addProperty("time", now());
                if (!c.has("Uploads")) c.add("Uploads", new JsonArray());
                c.getAsJsonArray("Uploads").add(upload);
                return new JsonPrimitive("success");
            }
            case "RegisterJarUser": // the compression library's activation: this stand-in never grants it
                r.addProperty("CompanyName", s(op, "CompanyName"));
                r.addProperty("time", now());
                list("activationRequests").add(r);
                return new JsonPrimitive("InActive");
            case "SaveBulkImagesData":
                for (String k : new String[]{"CompanyName", "DeviceID", "ImageData", "Medium"}) r.addProperty(k, s(op, k));
                if (str(r, "DeviceID").isEmpty() || str(r, "ImageData").isEmpty()) return new JsonPrimitive("Failure");
                r.addProperty("time", now());
                list("bulkImages").add(r);
                return new JsonPrimitive("Success");
            default:
                throw new IllegalArgumentException("Unknown operation " + name);
        }
    }

    /** a user who must change the password before the first login; the app is told so with RESET */
    static boolean firstLogin(JsonObject u) {
        return u.has("FirstLogin") && u.get("FirstLogin").getAsBoolean();
    }

    /** a user by user name (which is also the investigator's name) or investigator code (the app sends each in places) */
    JsonObject user(String key) {
        if (key != null)
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject(), inv = u.getAsJsonObject("Investigator");
                if (key.equals(str(u, "UserName")) || inv != null && key.equals(str(inv, "Investigatorcode"))) return u;
            }
        return null;
    }

    private JsonObject caseWhere(String key, String value) {
        for (JsonElement e : list("cases"))
            if (value != null && (str(e.getAsJsonObject(), key).equals(value) || key.equals("IdentificationId") && num(str(e.getAsJsonObject(), key)) == num(value))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject showroom(String make, String model) {
        for (JsonElement e : list("showroom"))
            if (str(e.getAsJsonObject(), "MAKE").equalsIgnoreCase(String.valueOf(make)) && str(e.getAsJsonObject(), "MODEL").equalsIgnoreCase(String.valueOf(model))) return e.getAsJsonObject();
        return null;
    }

    /** the answers of a lstResponse, one field row each, as the case lists send them back */
    private static JsonArray fields(Element answers) {
        JsonArray rows = new JsonArray();
        if (answers != null)
            for (Element a : kids(answers)) {
                JsonObject row = json(a).getAsJsonObject();
                if (row.has("Response")) row.add("FieldValue", row.get("Response"));
                rows.add(row);
            }
        return rows;
    }

    private JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    static List<Element> kids(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    static Element kid(Element e, String name) {
        for (Element k : kids(e)) if (name.equals(k.getLocalName())) return k;
        return null;
    }

    /** text of a request property; null when absent or nil */
    static String s(Element op, String name) {
        Element k = kid(op, name);
        return k == null || "true".equals(k.getAttributeNS(XSI, "nil")) ? null : k.getTextContent();
    }

    /** an element as JSON: text as a string, children as members, a repeated child name as an array */
    static JsonElement json(Element e) {
        if (kids(e).isEmpty()) return "true".equals(e.getAttributeNS(XSI, "nil")) ? JsonNull.INSTANCE : new JsonPrimitive(e.getTextContent());
        JsonObject o = new JsonObject();
        for (Element k : kids(e)) {
            JsonElement v = json(k), had = o.get(k.getLocalName());
            if (had == null) o.add(k.getLocalName(), v);
            else {
                if (!had.isJsonArray()) {
                    JsonArray a = new JsonArray();
                    a.add(had);
                    o.add(k.getLocalName(), had = a);
                }
                had.getAsJsonArray().add(v);
            }
        }
        return o;
    }

    /** JSON as reply XML: null as nil, an object's members as child elements, an array as repeated elements */
    static void write(StringBuilder x, String name, JsonElement v) {
        if (v.isJsonArray()) {
            for (JsonElement item : v.getAsJsonArray()) write(x, name, item);
            return;
        }
        x.append('<').append(name);
        if (v.isJsonNull()) {
            x.append(" i:nil=\"true\"/>");
            return;
        }
        x.append('>');
        if (v.isJsonObject()) for (Map.Entry<String, JsonElement> m : v.getAsJsonObject().entrySet()) write(x, m.getKey(), m.getValue());
        else x.append(esc(v.getAsString()));
        x.append("</").append(name).append('>');
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
