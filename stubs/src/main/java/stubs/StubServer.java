package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

/**
 * Stand-in support: what both stand-in servers share. Each keeps its data in one JSON file under
 * the folder it runs in, written again after every change.
 */
class StubServer {

    static JSONObject load(Path file, String empty) throws IOException {
        return new JSONObject(Files.exists(file) ? Files.readString(file) : empty);
    }

    static void save(Path file, JSONObject data) throws IOException {
        Files.writeString(file, data.toString(1));
    }

    static JSONObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(text.isBlank() ? "{}" : text);
    }

    static void reply(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
