package sender;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeoutException;

import javax.xml.bind.JAXBException;

import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes messages on RabbitMQ and registers UUIDs with the UUID service. Every call opens its
 * own connection and closes it again.
 */
public class Sender {

    // The queue of the Monitoring source, named like our own TASK_QUEUE_NAME.
    static String PING_QUEUE_NAME = "monitoring-queue";

    /**
     * Publishes the message on the fanout exchange, so every bound queue gets a copy.
     */
    public static void sendMessage(String xmlMessage) throws IOException, TimeoutException {
        // The exchange is declared on every send, so it exists before the publish. The channel is
        // closed before the connection.
        try (Connection connection = newConnection(); Channel channel = connection.createChannel()) {
            channel.exchangeDeclare(Helper.EXCHANGE_NAME, BuiltinExchangeType.FANOUT);
            // The routing key is empty because a fanout exchange ignores it.
            channel.basicPublish(Helper.EXCHANGE_NAME, "", null, xmlMessage.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Puts the message straight on the Monitoring queue.
     */
    public static void sendMessagePing(String xmlMessage) throws IOException, TimeoutException {
        try (Connection connection = newConnection(); Channel channel = connection.createChannel()) {
            // The queue is durable, not exclusive and not auto-deleted. The flags must match any
            // earlier declaration of this queue, or RabbitMQ refuses the declare.
            channel.queueDeclare(PING_QUEUE_NAME, true, false, false, null);
            // The default exchange "" routes by queue name, so only this queue receives the
            // message.
            channel.basicPublish("", PING_QUEUE_NAME, null, xmlMessage.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Registers the entity with the UUID service, announces the new UUID on the exchange and
     * returns it.
     */
    public static String createUuidRecord(String messageType, int localId, Helper.EntityType entityType, Helper.SourceType sourceType)
            throws IOException, TimeoutException {
        // If the service call fails, read throws and no message is sent.
        String uuid = read(Helper.httpPostCreateUuidRecord(localId, entityType, sourceType), "Uuid");
        try {
            // A JAXBException while building the message is only printed, and the UUID is still
            // returned.
            sendMessage(Helper.getOurXmlMessage(messageType, "New UUID for " + entityType + " " + localId, sourceType, uuid));
        } catch (JAXBException e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * Asks the UUID service to raise the version of the UUID and returns the new version.
     */
    public static int updateUuidRecordVersion(String messageType, Helper.SourceType sourceType, String uuid)
            throws IOException, TimeoutException {
        // The service writes the version as a quoted number, as toJSONString does.
        UUID_updateUuidRecordVersionResponse versionResponse = new UUID_updateUuidRecordVersionResponse(
                Integer.parseInt(read(Helper.httpPutUpdateUuidRecordVersion(uuid, sourceType), "Entity_version")));
        return versionResponse.getEntity_version();
    }

    /**
     * Reads one value of the service's JSON reply. Any other reply, such as the error text that
     * Helper returns, is a failed call.
     */
    private static String read(String response, String key) throws IOException {
        try {
            // get throws JSONException for a reply that is not a JSON object or lacks the key.
            // toString turns a number into its digits.
            return new JSONObject(response).get(key).toString();
        } catch (JSONException e) {
            throw new IOException("The UUID service answered: " + response, e);
        }
    }

    private static Connection newConnection() throws IOException, TimeoutException {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(Helper.HOST_NAME_LINK);
        factory.setPort(Helper.PORT_NUMBER);
        return factory.newConnection();
    }

}
