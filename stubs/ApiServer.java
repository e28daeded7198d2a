/*
 * Stand-in for the app's API server, which no machine here reaches. A small HTTP server on the
 * JDK's com.sun.net.httpserver that answers the methods the app posts to api/index.php (SetUser,
 * getFirstLevel, getSecondLevel, getThirdLevel, SetResult) with XML built from a data file, and
 * serves the question icons from the icons folder beside that file.
 *
 * Run: java stubs/ApiServer.java PORT DATAFILE
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    private static final Pattern JSON_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");

    private final Path iconFolder;
    private final String baseUrl;
    /** Data file lines split into fields, by their first field. */
    private final Map<String, List<String[]>> records = new HashMap<>();
    private final Set<String> users = new HashSet<>();
    private final Map<String, double[]> latestScores = new HashMap<>();
    private final Map<String, String> lastRank = new HashMap<>();

    ApiServer(Path dataFile, String baseUrl) throws IOException {
        this.iconFolder = dataFile.toAbsolutePath().getParent().resolve("icons");
        this.baseUrl = baseUrl;
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\s*\\|\\s*");
            records.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(fields);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer api = new ApiServer(Paths.get(args[1]), "http://127.0.0.1:" + port + "/");
        server.createContext("/api/index.php", api::handleApi);
        server.createContext("/icons/", api::handleIcon);
        server.start();
        System.out.println("API stand-in listening on " + api.baseUrl);
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String method = query != null && query.startsWith("method=") ? query.substring(7) : "";
        Map<String, String> data = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("data=")) {
                Matcher field = JSON_FIELD.matcher(URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8));
                while (field.find()) {
                    data.put(field.group(1), field.group(2));
                }
            }
        }
        String deviceId = data.getOrDefault("deviceId", "");
        String reply;
        if (deviceId.isEmpty()) {
            reply = "Error: the request names no deviceId";
        } else if (method.equals("SetUser")) {
            reply = setUser(deviceId);
        } else if (method.equals("getFirstLevel")) {
            reply = firstLevel();
        } else if (method.equals("getSecondLevel")) {
            reply = secondLevel();
        } else if (method.equals("getThirdLevel")) {
            reply = "<root>" + questions("third") + "</root>";
        } else if (method.equals("SetResult")) {
            reply = setResult(deviceId, data.get("SHS"), data.get("ESS"));
        } else {
            reply = "Error: unknown method " + method;
        }
        send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
    }

    private void handleIcon(HttpExchange exchange) throws IOException {
        Path icon = iconFolder.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(icon)) {
            send(exchange, 200, Files.readAllBytes(icon));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String setUser(String deviceId) {
        users.add(deviceId);
        String[] intro = records.get("intro").get(0);
        String[] benchmark = records.get("benchmark").get(0);
        return "<root>" + element("FirstStepText", intro[1]) + element("SecondStepText", intro[2])
                + element("Shs_benchmark", benchmark[1]) + element("Shs_description", benchmark[2])
                + element("Ess_benchmark", benchmark[3]) + element("Ess_Description", benchmark[4]) + "</root>";
    }

    /** Each question: id, text, description, icon, sequence, recommendation, then its three options. */
    private String firstLevel() {
        StringBuilder xml = new StringBuilder("<root>");
        for (String[] q : records.getOrDefault("first", List.of())) {
            xml.append("<item>").append(questionFields(q)).append(element("recommendation", q[6]));
            for (int i = 1; i <= 3; i++) {
                String option = q[6 + i];
                int colon = option.lastIndexOf(':');
                xml.append("<Option").append(i).append('>')
                        .append(element("optionId", q[1] + i))
                        .append(element("optionDescription", option.substring(0, colon)))
                        .append(element("score", option.substring(colon + 1)))
                        .append("</Option").append(i).append('>');
            }
            xml.append("</item>");
        }
        return xml.append("</root>").toString();
    }

    /** The questions, then the four options they all share. */
    private String secondLevel() {
        StringBuilder xml = new StringBuilder("<root>").append(questions("second"));
        int i = 1;
        for (String[] option : records.getOrDefault("secondOption", List.of())) {
            xml.append("<Option").append(i).append('>').append(element("optionId", option[1]))
                    .append(element("optionDescription", option[2])).append(element("score", option[3]))
                    .append("</Option").append(i++).append('>');
        }
        return xml.append("</root>").toString();
    }

    private String questions(String level) {
        StringBuilder xml = new StringBuilder();
        for (String[] q : records.getOrDefault(level, List.of())) {
            xml.append("<item>").append(questionFields(q)).append("</item>");
        }
        return xml.toString();
    }

    /** Fields of a data line: kind | id | sequence | icon file | question | description; icon comes last. */
    private String questionFields(String[] q) {
        return element("questionId", q[1]) + element("question", q[4]) + element("questionDescription", q[5])
                + element("sequence", q[2]) + element("icon", baseUrl + "icons/" + q[3]);
    }

    /**
     * Stores the device's scores. Its rank is 1 plus the number of other devices whose latest SHS
     * is higher; the previous rank is the one its last SetResult got.
     */
    private synchronized String setResult(String deviceId, String shsText, String essText) {
        double shs;
        double ess;
        try {
            shs = Double.parseDouble(shsText);
            ess = Double.parseDouble(essText);
        } catch (NumberFormatException | NullPointerException e) {
            return "Error: SHS and ESS must be numbers";
        }
        int rank = 1;
        for (Map.Entry<String, double[]> other : latestScores.entrySet()) {
            if (!other.getKey().equals(deviceId) && other.getValue()[0] > shs) {
                rank++;
            }
        }
        String previousRank = lastRank.getOrDefault(deviceId, "-");
        latestScores.put(deviceId, new double[] {shs, ess});
        lastRank.put(deviceId, String.valueOf(rank));
        return "<root>" + element("suggestion", records.get("suggestion").get(0)[1])
                + element("currentRank", String.valueOf(rank)) + element("previousRank", previousRank) + "</root>";
    }

    private static String element(String name, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }
}
