package support;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.json.JSONObject;

import renmeRel.ApiConnector;

/**
 * What the tests share: a queue that collects the published messages, the listener threads, and
 * calls to the invoicing API stand-in for what the project itself has no call for.
 */
public class TestSupport {

    /**
     * Each wait of awaitTrue gives up after 45 s, checking every 200 ms.
     */
    static final long TIMEOUT_MILLIS = 45000;

    /**
     * Collects every message of the exchange (or of the Monitoring queue) from the moment it is
     * opened.
     */
    public static class Inbox implements AutoCloseable {
        private final Connection connection;
        private final List<String> messages = new ArrayList<>();
        // The messages that await has returned, by their place in the list.
        private final List<Integer> taken = new ArrayList<>();

        private Inbox(boolean monitoring) throws Exception {
            ConnectionFactory factory = new ConnectionFactory();
            factory.setHost("localhost");
            connection = factory.newConnection();
            Channel channel = connection.createChannel();
            String queue;
            // A named durable queue keeps messages from earlier runs. The purge drops them so they
            // can't match.
            if (monitoring) {
                queue = "monitoring-queue";
                channel.queueDeclare(queue, true, false, false, null);
                channel.queuePurge(queue);
            } else {
                channel.exchangeDeclare("rabbitexchange", BuiltinExchangeType.FANOUT);
                // A server-named queue is exclusive and auto-deleted, so it gets only what the
                // fanout exchange sends after the bind.
                queue = channel.queueDeclare().getQueue();
                channel.queueBind(queue, "rabbitexchange", "");
            }
            // Deliveries are acknowledged automatically and arrive on a client thread, so every
            // use of messages locks it.
            channel.basicConsume(queue, true, (tag, delivery) -> {
                synchronized (messages) {
                    messages.add(new String(delivery.getBody(), StandardCharsets.UTF_8));
                }
            }, tag -> { });
        }

        public static Inbox exchange() throws Exception {
            return new Inbox(false);
        }

        public static Inbox monitoring() throws Exception {
            return new Inbox(true);
        }

        /**
         * Waits for a message not taken before that holds every part, and takes it.
         */
        public String await(String... parts) {
            // A one-element array lets the lambda hand the index out.
            int[] found = new int[1];
            awaitTrue(() -> (found[0] = find(parts)) >= 0, "a message with " + String.join(", ", parts));
            // Recording the index makes a second await with the same parts return the next
            // matching message, not this one.
            taken.add(found[0]);
            synchronized (messages) {
                return messages.get(found[0]);
            }
        }

        /**
         * Unlike await, this does not wait and also counts messages already taken.
         */
        public boolean received(String part) {
            synchronized (messages) {
                return messages.stream().anyMatch(message -> message.contains(part));
            }
        }

        private int find(String... parts) {
            synchronized (messages) {
                for (int i = 0; i < messages.size(); i++) {
                    // The earliest untaken message that holds every part wins.
                    boolean all = !taken.contains(i);
                    for (String part : parts) {
                        all = all && messages.get(i).contains(part);
                    }
                    if (all) {
                        return i;
                    }
                }
            }
            return -1;
        }

        @Override
        public void close() throws IOException {
            connection.close();
        }
    }

    public static Thread start(Runnable listener) {
        Thread thread = new Thread(listener);
        thread.start();
        return thread;
    }

    public static void stop(Thread thread) throws InterruptedException {
        if (thread != null) {
            thread.interrupt();
            // Waits at most 20 s. A listener that ignores the interrupt keeps running after this
            // returns.
            thread.join(20000);
        }
    }

    public static void awaitTrue(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!condition.getAsBoolean()) {
            // The condition is always tried once before the deadline is checked. fail throws,
            // which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    /**
     * The text of the first element with this name in the datastructure, or else in the header.
     */
    public static String field(String xml, String tag) {
        // Only an element with no markup inside matches. An empty element gives "", while a
        // self-closing one gives null.
        Matcher matcher = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        // Searching from the datastructure first skips a same-named field in the header. Without a
        // match there, the whole document is searched.
        if (xml.contains("<datastructure>") && matcher.find(xml.indexOf("<datastructure>"))) {
            return matcher.group(1);
        }
        return matcher.find(0) ? matcher.group(1) : null;
    }

    /**
     * The "data" of an answer of the invoicing API.
     */
    public static JSONObject data(String answer) {
        return new JSONObject(answer).getJSONObject("data");
    }

    /**
     * Calls the invoicing API stand-in directly, for what the project has no call of its own.
     */
    public static JSONObject api(String method, String path, String body) throws Exception {
        HttpsURLConnection con = (HttpsURLConnection) new URL("https://localhost:8443/api/v1/" + path).openConnection();
        con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
        con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
        con.setRequestMethod(method);
        if (body != null) {
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // A status of 400 or more makes getInputStream throw, so only successful answers are read.
        // An answer without a "data" object throws as well.
        return data(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
