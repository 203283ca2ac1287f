package stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the central UUID service, on HTTP port 8010, at the paths that sender.Helper calls.
 * Not the real service: it keeps its records in data/uuid-records.json.
 */
public class UuidServiceStub {

    static final Path FILE = Path.of("data", "uuid-records.json");
    static JSONObject data;

    public static void main(String[] args) throws IOException {
        data = StubServer.load(FILE, "{\"records\": []}");
        HttpServer server = HttpServer.create(new InetSocketAddress(8010), 0);
        server.createContext("/public/index.php/", UuidServiceStub::handle);
        server.start();
        System.out.println("UUID service stand-in on port 8010");
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONArray records = data.getJSONArray("records");
        if (path.endsWith("/getall")) {
            StubServer.reply(exchange, 200, records);
        } else if (path.endsWith("/createUuidRecord")) {
            JSONObject record = StubServer.body(exchange);
            record.put("Uuid", UUID.randomUUID().toString());
            record.put("Entity_version", 1);
            records.put(record);
            StubServer.save(FILE, data);
            StubServer.reply(exchange, 200, new JSONObject().put("Uuid", record.get("Uuid")));
        } else if (path.endsWith("/updateUuidRecordVersion")) {
            String uuid = StubServer.body(exchange).optString("Uuid");
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                if (record.getString("Uuid").equals(uuid)) {
                    record.put("Entity_version", record.getInt("Entity_version") + 1);
                    StubServer.save(FILE, data);
                    // The version goes out as a quoted number.
                    StubServer.reply(exchange, 200, new JSONObject().put("Entity_version", String.valueOf(record.get("Entity_version"))));
                    return;
                }
            }
            StubServer.reply(exchange, 404, new JSONObject().put("error", "Unknown Uuid: " + uuid));
        } else {
            StubServer.reply(exchange, 404, new JSONObject().put("error", "Unknown path: " + path));
        }
    }
}
