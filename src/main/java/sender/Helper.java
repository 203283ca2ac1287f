/*
 * Builds and sends the messages this sender exchanges with other services. Three static wrappers
 * build a JSON body, aim it at an endpoint on port 8010 of the host named by HOST_NAME_LINK, and
 * pass it to doHttpRequest, which returns the reply as plain text. Each getXmlFor method stamps a
 * Header with the current time and the source name, wraps a structure in a message object and
 * returns its generated XML. No method keeps state between calls.
 */
package sender;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.JAXBException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import sender.XMLMessage.CreditMessage;
import sender.XMLMessage.Header;
import sender.XMLMessage.InvoiceMessage;
import sender.XMLMessage.MessageMessage;
import sender.XMLMessage.MessageStructure;
import sender.XMLMessage.PingMessage;
import sender.XMLMessage.ProductMessage;
import sender.XMLMessage.UserMessage;
import sender.XMLMessage.VatMessage;

import structures.ClientStructure;
import structures.CreditStructure;
import structures.InvoiceStructure;
import structures.PingStructure;
import structures.ProductStructure;
import structures.VatStructure;

public class Helper {

    /**
     * Entity kinds sent to the UUID service; toString yields each constant's name exactly as
     * written.
     */
    public enum EntityType {Visitor, Admin, Responsible, User, Product, Invoice}

    /**
     * Systems a message can come from; headers carry the constant's name, so Front_End is sent
     * with its underscore.
     */
    public enum SourceType {Front_End, Planning, Monitoring, Kassa, CRM, Facturatie}

    String TASK_QUEUE_NAME = "facturatie-queue";
    static String EXCHANGE_NAME = "rabbitexchange";
    /**
     * Read once when the class loads, from the host.name.link system property, with localhost as
     * the fallback; every endpoint below is built on it, so the property must be set before Helper
     * is first used.
     */
    static String HOST_NAME_LINK = System.getProperty("host.name.link", "localhost");
    static int PORT_NUMBER = 5672;

    /**
     * Posts a create request for the given entity and returns the service's reply text, which is
     * the exception text instead when the call fails.
     */
    public static String httpPostCreateUuidRecord(int Entity_sourceId, Helper.EntityType Entity_type, Helper.SourceType Source_type)
            throws IOException {

        UUID_createUuidRecord myLocalUUID_createUuidRecordObject = new UUID_createUuidRecord(Entity_sourceId, Entity_type, Source_type);

        String url = "http://" + HOST_NAME_LINK + ":8010/public/index.php/createUuidRecord";
        String json = myLocalUUID_createUuidRecordObject.toJSONString();
        return doHttpRequest(url, json, "post");
    }


    // Returns the response body, or the error text when the request fails.
    static String doHttpRequest(String myUrl, String json, String method) throws IOException {
        MediaType JSON = MediaType.parse("application/json");
        OkHttpClient client = new OkHttpClient();


        // The body is built for every method but attached only for post and put; a get carries no
        // body, so any json passed with get is ignored.
        RequestBody body = RequestBody.create(JSON, json);
        Request request = null;
        // Only the literals post, put and get select a request; a method matching none of them
        // returns a fixed message without any network call, and callers receive it as an ordinary
        // string.
        if (method == "post") {
            request = new Request.Builder()
                    .url(myUrl)
                    .post(body)
                    .build();
        } else if (method == "put") {
            request = new Request.Builder()
                    .url(myUrl)
                    .put(body)
                    .build();
        } else if (method == "get") {
            request = new Request.Builder()
                    .url(myUrl)
                    .build();
        } else {
            return "Something went wrong in the logic.Helper: method not correct";
        }

        // try-with-resources closes the response once the body is read; because the catch takes
        // every Exception, an IOException from execute is printed and returned as text rather than
        // thrown.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return ex.toString();
        }
    }

    /**
     * Fetches the records from the getall endpoint and returns the reply text unparsed.
     */
    static String httpGetAllRecords(int limit) throws IOException {

        String url = "http://" + HOST_NAME_LINK + ":8010/public/index.php/getall";
        String json = "";
        return doHttpRequest(url, json, "get");

    }

    /**
     * Puts the record's Uuid and the source name to the version endpoint; for example, Uuid abc
     * with Kassa sends {"Uuid":"abc","Source":"Kassa"}.
     */
    static String httpPutUpdateUuidRecordVersion(String UUID, Helper.SourceType Source_type) throws IOException {

        UUID_updateUuidRecordVersion myLocalUUID_updateUuidRecordObject = new UUID_updateUuidRecordVersion(UUID, Source_type);

        String url = "http://" + HOST_NAME_LINK + ":8010/public/index.php/updateUuidRecordVersion";
        String json = myLocalUUID_updateUuidRecordObject.toJSONString();
        return doHttpRequest(url, json, "put");
    }


    public static String getXmlForUser(String messageType, String description, Helper.SourceType Source_type, ClientStructure clientStructure) throws JAXBException {
        // The time is appended to the description, so Test becomes "Test, made on " followed by
        // the stamp; Source_type must not be null, since toString is called on it.
        Header header = new Header(messageType, description + ", made on " + getCurrentDateTimeStamp(), Source_type.toString());
        UserMessage userMessage = new UserMessage(header, clientStructure);
        return userMessage.generateXML();
    }


    public static String getXmlForVat(String messageType, String description, Helper.SourceType Source_type, VatStructure vatStructure) throws JAXBException {
        Header header = new Header(messageType, description + ", made on " + getCurrentDateTimeStamp(), Source_type.toString());
        VatMessage vatMessage = new VatMessage(header, vatStructure);
        return vatMessage.generateXML();
    }


    public static String getXmlForProduct(String messageType, String description, Helper.SourceType Source_type, ProductStructure productStructure) throws JAXBException {
        Header header = new Header(messageType, description + ", made on " + getCurrentDateTimeStamp(), Source_type.toString());
        ProductMessage productMessage = new ProductMessage(header, productStructure);
        return productMessage.generateXML();
    }

    /**
     * Builds a generic message whose body repeats the UUID and the type, with the fixed value 1 in
     * its second position. The stamp is taken separately for header and body, so the two can
     * differ when a second boundary falls between the calls.
     */
    static String getOurXmlMessage(String messageType, String description, Helper.SourceType Source_type, String UUID) throws JAXBException {
        Header header = new Header(messageType, description + ", made on " + getCurrentDateTimeStamp(), Source_type.toString());
        MessageStructure messageStructure = new MessageStructure(UUID, "1", messageType, getCurrentDateTimeStamp());
        MessageMessage messageMessage = new MessageMessage(header, messageStructure);
        return messageMessage.generateXML();
    }


    /**
     * Formats the current instant in the JVM's default time zone as two-digit day and month,
     * four-digit year and 24-hour time with seconds. A new formatter is created on each call, so
     * no formatter is shared between threads.
     */
    static String getCurrentDateTimeStamp() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return sdf.format(date);
    }

    public static String getXmlForPing(String messageType, String description, SourceType Source_type) throws JAXBException {
        Header header = new Header(messageType, description + ", made on " + getCurrentDateTimeStamp(), Source_type.toString());
        // The ping body holds only a timestamp, taken by a separate call and so possibly one
        // second later than the header's.
        PingStructure pingStructure = new PingStructure();
        pingStructure.setTimestamp(getCurrentDateTimeStamp());
        PingMessage pingMessage = new PingMessage(header, pingStructure);
        return pingMessage.generateXML();
    }

    /**
     * Follows the same pattern as the other builders; the invoice and credit variants differ only
     * in the message class they wrap.
     */
    public static String getXmlForInvoice(String messageType, String headerDescription, SourceType sourceType, InvoiceStructure invoiceStructure) throws JAXBException {
        Header header = new Header(messageType, headerDescription + ", made on " + getCurrentDateTimeStamp(), sourceType.toString());
        InvoiceMessage invoiceMessage = new InvoiceMessage(header, invoiceStructure);
        return invoiceMessage.generateXML();
    }

    public static String getXmlForCredit(String messageType, String headerDescription, SourceType sourceType, CreditStructure creditStructure) throws JAXBException {
        Header header = new Header(messageType, headerDescription + ", made on " + getCurrentDateTimeStamp(), sourceType.toString());
        CreditMessage creditMessage = new CreditMessage(header, creditStructure);
        return creditMessage.generateXML();
    }

}
