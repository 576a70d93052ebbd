// Stands in for the app's REST back office (string survey_service_url), which can't be had: answers on
// 127.0.0.1 the operations of InterfaceMasterApi that the app calls (the survey master data of the 14 syncs,
// make/model data, IsNewMakeModelAvailable, InsertCustomerDetails, GetCustomerInspectionData) as JSON,
// each from the editable data file rest-data.json, and keeps what the app posts there.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RestServer {
    public static final String DATA = "stubs/server/rest-data.json", BASE = "/EvidensSurveyService/";
    /** survey master lists by path, with the query parameter that names the survey, spelled as the app sends it */
    static final Map<String, String> SURVEY_LISTS = new HashMap<>();
    static {
        String[] p = {"MasterSection", "SurveyID", "MasterSubSection", "surveyID", "FieldSection", "id", "HeaderFieldSection", "id",
                "FieldTableData", "id", "GetFieldTableAttData", "id", "GetValidationClass", "id", "GetFieldDetails", "SurID",
                "GetFieldData", "surveyid", "GetFieldDependency", "surveyid", "GetFieldDataAttrbute", "id",
                "GetCascadingFieldDataNew", "SurveyID", "GetCascadingFieldValueNew", "SurveyID"};
        for (int i = 0; i < p.length; i += 2) SURVEY_LISTS.put(p[i], p[i + 1]);
    }
    private static final Map<Integer, RestServer> running = new HashMap<>();
    final JsonObject data;
    private final File save;

    /** java stubserver.RestServer [port] [datafile]: what the app posts is written back to the data file */
    public static void main(String[] args) throws IOException {
        File file = new File(args.length > 1 ? args[1] : DATA);
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port, file, true);
        System.out.println("REST stand-in on http://127.0.0.1:" + port + BASE + " serving " + file);
    }

    /** for the tests and the program's start: reads the data file, keeps what the app posts in memory */
    public static RestServer start(int port) throws IOException {
        return start(port, new File(DATA), false);
    }

    /** one server per port: a second start on the same port returns the first, or null when a stand-in
     * started by another class loader (each Robolectric sandbox has its own) or process already serves it */
    public static synchronized RestServer start(int port, File file, boolean writeBack) throws IOException {
        RestServer s = running.get(port);
        if (s == null)
            try {
                running.put(port, s = new RestServer(port, file, writeBack));
            } catch (BindException e) {
                if (writeBack) throw e;
            }
        return s;
    }

    private RestServer(int port, File file, boolean writeBack) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        save = writeBack ? file : null;
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(BASE, this::exchange);
        http.start();
    }

    private void exchange(HttpExchange x) throws IOException {
        int status = 200;
        String body;
        try {
            String[] path = x.getRequestURI().getPath().substring(BASE.length()).split("/");
            Map<String, String> query = new HashMap<>();
            String q = x.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            JsonElement in = x.getRequestMethod().equals("POST") ? JsonParser.parseReader(new InputStreamReader(x.getRequestBody(), StandardCharsets.UTF_8)) : null;
            JsonElement out;
            synchronized (data) {
                out = answer(x.getRequestMethod(), path[0], path.length > 1 ? URLDecoder.decode(path[1], "UTF-8") : null, query, in);
                if (save != null && in != null)
                    Files.write(save.toPath(), new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(data).getBytes(StandardCharsets.UTF_8));
            }
            body = out.toString();
        } catch (NoSuchMethodException e) {
            status = 404;
            body = "{\"Message\":\"No such operation\"}";
        } catch (Exception e) {
            status = 400;
            JsonObject m = new JsonObject();
            m.addProperty("Message", String.valueOf(e.getMessage()));
            body = m.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, bytes.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(bytes);
        }
    }

    /** each reply computed from the request and the data; an unknown operation is a 404, a bad request a 400 */
    JsonElement answer(String method, String op, String segment, Map<String, String> query, JsonElement in) throws Exception {
        String param = SURVEY_LISTS.get(op);
        if (method.equals("GET") && param != null) {
            String survey = query.get(param);
            if (survey == null) throw new IllegalArgumentException("The query parameter " + param + " is required");
            JsonObject lists = data.getAsJsonObject("surveys").getAsJsonObject(String.valueOf((long) Double.parseDouble(survey)));
            return lists != null && lists.has(op) ? lists.get(op) : new JsonArray();
        }
        JsonArray rows = new JsonArray();
        JsonObject r = new JsonObject();
        switch (method + " " + op) {
            case "GET GetMakeModelData":
                return data.getAsJsonArray("makeModel");
            case "GET GetMakeModelUpdate":
            case "GET IsNewMakeModelAvailable": {
                Date since = date(segment);
                for (JsonElement e : data.getAsJsonArray("makeModel"))
                    if (since == null || date(e.getAsJsonObject().get("UpdatedOn").getAsString()).after(since)) rows.add(e);
                if (op.equals("GetMakeModelUpdate")) return rows;
                r.addProperty("IsAvailable", rows.size() > 0);
                r.addProperty("Message", rows.size() > 0 ? data.get("newMasterMessage").getAsString() : "No new master data");
                return r;
            }
            case "POST InsertCustomerDetails": {
                JsonObject c = in.getAsJsonObject();
                for (String k : new String[]{"CustomerName", "MobileNumber", "InvCode"})
                    if (!c.has(k) || c.get(k).getAsString().trim().isEmpty()) {
                        r.addProperty("Response", k + " is required");
                        return r;
                    }
                c.addProperty("InsertedOn", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date()));
                data.getAsJsonArray("customers").add(c);
                r.addProperty("Response", "Success");
                return r;
            }
            case "GET GetCustomerInspectionData":
                for (JsonElement e : data.getAsJsonArray("customers"))
                    if (e.getAsJsonObject().has("InvCode") && e.getAsJsonObject().get("InvCode").getAsString().equals(query.get("Username"))) rows.add(e);
                r.add("JsonResult", rows);
                return r;
            default:
                throw new NoSuchMethodException(method + " " + op);
        }
    }

    /** the app's dates are "dd-MMM-yy" (NetworkMonitor.getCurrentDate); a missing or other date means "since ever" */
    static Date date(String s) {
        try {
            return s == null ? null : new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
