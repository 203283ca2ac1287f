package stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the invoicing server's REST API, on HTTPS port 8443 with the self-signed
 * certificate in data/stub.p12. Not the real server: it answers the calls of the renmeRel API
 * classes and keeps its entities in data/invoicing.json. Every answer is {"data": ...}.
 */
public class InvoicingApiStub {

    static final Path FILE = Path.of("data", "invoicing.json");

    // The fields each kind always carries, with the JSON types that the callers cast to.
    static final JSONObject DEFAULTS = new JSONObject("{"
            + "clients: {name: '', address1: '', address2: '', city: '', postal_code: '', country_id: null, work_phone: '',"
            + " private_notes: '', public_notes: '', vat_number: '', contacts: [{first_name: '', last_name: '', email: '', phone: ''}]},"
            + "products: {product_key: '', notes: '', cost: '0'},"
            + "credits: {client_id: 0, amount: 0, public_notes: ''},"
            + "invoices: {client_id: 0, invoice_items: [], amount: 0, balance: 0},"
            + "payments: {amount: 0, invoice_id: 0, payment_type_id: 0}}");
    static final Set<String> INTEGERS = Set.of("country_id", "client_id", "invoice_id", "payment_type_id");
    static final Set<String> NUMBERS = Set.of("amount", "balance");

    // One id counter for all kinds. A new data file starts it at first.id (1000 by default, above
    // the ids that the project's own tables hand out); services.sh sets it above the ids that the
    // database's UUID cache already holds, so that none of them is handed out again.
    static JSONObject data;

    public static void main(String[] args) throws Exception {
        data = StubServer.load(FILE, "{next_id: " + Integer.getInteger("first.id", 1000) + ", clients: {}, products: {}, credits: {}, invoices: {}, payments: {}}");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("data/stub.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(8443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/v1/", InvoicingApiStub::handle);
        server.start();
        System.out.println("Invoicing API stand-in on port 8443");
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        String method = exchange.getRequestMethod();
        String kind = path.length > 3 ? path[3] : "";
        long now = Instant.now().getEpochSecond();

        if (kind.equals("email_invoice") && method.equals("POST")) {
            JSONObject invoice = find("invoices", StubServer.body(exchange).optString("id"));
            if (invoice == null) {
                StubServer.reply(exchange, 404, new JSONObject().put("error", "Unknown invoice"));
                return;
            }
            invoice.getJSONArray("invitations").getJSONObject(0).put("sent_date", LocalDate.now().toString());
            invoice.put("updated_at", now);
            StubServer.save(FILE, data);
            StubServer.reply(exchange, 200, new JSONObject().put("data", shown(invoice, true)));
            return;
        }
        if (!DEFAULTS.has(kind)) {
            StubServer.reply(exchange, 404, new JSONObject().put("error", "Unknown path"));
            return;
        }
        JSONObject entities = data.getJSONObject(kind);

        if (path.length == 4 && method.equals("GET")) {
            long since = query.matches(".*updated_at=\\d+.*") ? Long.parseLong(query.replaceAll(".*updated_at=(\\d+).*", "$1")) : 0;
            JSONArray list = new JSONArray();
            for (String id : ids(entities)) {
                if (entities.getJSONObject(id).getLong("updated_at") >= since) {
                    list.put(shown(entities.getJSONObject(id), query.contains("include=invitations")));
                }
            }
            StubServer.reply(exchange, 200, new JSONObject().put("data", list));
            return;
        }
        if (path.length == 4 && method.equals("POST")) {
            int id = data.getInt("next_id");
            JSONObject entity = new JSONObject(DEFAULTS.getJSONObject(kind).toString());
            entity.put("id", id).put("is_deleted", false).put("created_at", now);
            merge(entity, StubServer.body(exchange));
            entity.put("updated_at", now);
            if (kind.equals("invoices") && find("clients", String.valueOf(entity.get("client_id"))) == null) {
                StubServer.reply(exchange, 404, new JSONObject().put("error", "Unknown client"));
                return;
            }
            if (kind.equals("invoices")) {
                double amount = 0;
                for (Object item : entity.getJSONArray("invoice_items")) {
                    JSONObject line = (JSONObject) item;
                    amount += Double.parseDouble(line.get("cost").toString()) * Double.parseDouble(line.get("qty").toString());
                }
                entity.put("amount", amount).put("balance", amount);
                String link = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/view/" + id;
                entity.put("invitations", new JSONArray().put(new JSONObject()
                        .put("id", id + 1).put("link", link).put("sent_date", JSONObject.NULL)));
            }
            if (kind.equals("payments")) {
                JSONObject invoice = find("invoices", String.valueOf(entity.get("invoice_id")));
                if (invoice != null) {
                    invoice.put("balance", invoice.getDouble("balance") - entity.getDouble("amount")).put("updated_at", now);
                }
            }
            // Invoices take two ids: their own and their invitation's.
            data.put("next_id", id + (kind.equals("invoices") ? 2 : 1));
            entities.put(String.valueOf(id), entity);
            StubServer.save(FILE, data);
            StubServer.reply(exchange, 200, new JSONObject().put("data", shown(entity, true)));
            return;
        }
        JSONObject entity = path.length == 5 ? find(kind, path[4]) : null;
        if (entity == null) {
            StubServer.reply(exchange, 404, new JSONObject().put("error", "Unknown id"));
            return;
        }
        if (method.equals("PUT")) {
            merge(entity, StubServer.body(exchange));
        } else if (method.equals("DELETE")) {
            entity.put("is_deleted", true);
        }
        if (!method.equals("GET")) {
            entity.put("updated_at", now);
            StubServer.save(FILE, data);
        }
        JSONObject shown = shown(entity, true);
        if (kind.equals("clients") && query.contains("include=invoices.invitations")) {
            JSONArray invoices = new JSONArray();
            for (String id : ids(data.getJSONObject("invoices"))) {
                JSONObject invoice = data.getJSONObject("invoices").getJSONObject(id);
                if (invoice.getInt("client_id") == entity.getInt("id")) {
                    invoices.put(shown(invoice, true));
                }
            }
            shown.put("invoices", invoices);
        }
        StubServer.reply(exchange, 200, new JSONObject().put("data", shown));
    }

    // The ids of the entities in the order they were made, so the newest comes last.
    static List<String> ids(JSONObject entities) {
        List<String> ids = new ArrayList<>(entities.keySet());
        ids.sort(Comparator.comparingInt(Integer::parseInt));
        return ids;
    }

    static JSONObject find(String kind, String id) {
        return data.getJSONObject(kind).optJSONObject(id);
    }

    // A copy to send: the invitations only where they are asked for.
    static JSONObject shown(JSONObject entity, boolean withInvitations) {
        JSONObject copy = new JSONObject(entity.toString());
        if (!withInvitations) {
            copy.remove("invitations");
        }
        return copy;
    }

    // Takes the fields sent, turned into the types that the callers read.
    static void merge(JSONObject entity, JSONObject fields) {
        for (String key : fields.keySet()) {
            Object value = fields.get(key);
            String text = String.valueOf(value);
            if (INTEGERS.contains(key)) {
                value = text.matches("-?\\d+") ? (Object) Integer.parseInt(text) : JSONObject.NULL;
            } else if (NUMBERS.contains(key)) {
                value = Double.parseDouble(text);
            } else if (key.equals("is_deleted")) {
                value = text.equals("true") || text.equals("1");
            } else if (key.equals("cost")) {
                value = text;
            } else if (key.equals("contacts")) {
                // Each contact carries all the contact fields, empty where none was sent.
                JSONObject empty = DEFAULTS.getJSONObject("clients").getJSONArray("contacts").getJSONObject(0);
                for (Object contact : (JSONArray) value) {
                    for (String field : empty.keySet()) {
                        if (!((JSONObject) contact).has(field)) {
                            ((JSONObject) contact).put(field, "");
                        }
                    }
                }
            }
            entity.put(key, value);
        }
    }
}
