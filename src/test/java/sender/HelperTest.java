/*
 * Checks that each of Helper's XML builders wraps its structure in the named root, with a shared
 * header and a datastructure, and that the UUID service calls return parseable JSON. The first
 * test needs no server. The second talks over HTTP to a UUID service on port 8010 and expects the
 * replies that UuidServiceStub gives: version 1 on create, a quoted number on update and an error
 * object for an unknown Uuid.
 */
package sender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.TestSupport.field;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import structures.ClientStructure;
import structures.CreditStructure;
import structures.InvoiceStructure;
import structures.ProductStructure;
import structures.VatStructure;

class HelperTest {

    /**
     * The root may differ from the message type: getOurXmlMessage builds a "message" root for a
     * "userMessage" type. The description's "Standard" prefix and the sender "Facturatie" are the
     * second and third arguments of every builder call below. The checks go through field, which
     * searches the datastructure before the header.
     */
    static void assertMessage(String xml, String root, String messageType) {
        assertTrue(xml.contains("<" + root + ">"), xml);
        assertEquals(messageType, field(xml, "messageType"));
        assertTrue(field(xml, "description").startsWith("Standard, made on "), xml);
        assertEquals("Facturatie", field(xml, "sender"));
    }

    @Test
    void everyMessageKindHasItsRootHeaderAndDatastructure() throws Exception {
        Helper.SourceType source = Helper.SourceType.Facturatie;
        ClientStructure client = new ClientStructure();
        client.setUserUUID("u-1");
        // A long version of 3 must come out as the plain text "3".
        client.setEntityVersion(3L);
        String xml = Helper.getXmlForUser("userMessage", "Standard", source, client);
        assertMessage(xml, "userMessage", "userMessage");
        assertEquals("u-1", field(xml, "userUUID"));
        assertEquals("3", field(xml, "entityVersion"));

        VatStructure vat = new VatStructure();
        vat.setVatNumber("BE0123");
        xml = Helper.getXmlForVat("vatMessage", "Standard", source, vat);
        assertMessage(xml, "vatMessage", "vatMessage");
        assertEquals("BE0123", field(xml, "vatNumber"));

        ProductStructure product = new ProductStructure();
        product.setPrice(2.5);
        xml = Helper.getXmlForProduct("productMessage", "Standard", source, product);
        assertMessage(xml, "productMessage", "productMessage");
        // A double of 2.5 must appear as "2.5", with no padding or rounding.
        assertEquals("2.5", field(xml, "price"));

        InvoiceStructure invoice = new InvoiceStructure();
        invoice.setMailSucces("1");
        xml = Helper.getXmlForInvoice("invoiceMessage", "Standard", source, invoice);
        assertMessage(xml, "invoiceMessage", "invoiceMessage");
        assertEquals("1", field(xml, "mailSucces"));

        CreditStructure credit = new CreditStructure();
        credit.setReason("Korting");
        xml = Helper.getXmlForCredit("creditMessage", "Standard", source, credit);
        assertMessage(xml, "creditMessage", "creditMessage");
        assertEquals("Korting", field(xml, "reason"));

        xml = Helper.getXmlForPing("pingMessage", "Standard", source);
        assertMessage(xml, "pingMessage", "pingMessage");
        // Only the shape of the timestamp is checked, two digits/two digits/four digits and then
        // hh:mm:ss, not its value.
        assertTrue(field(xml, "timestamp").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));

        xml = Helper.getOurXmlMessage("userMessage", "Standard", source, "u-2");
        assertMessage(xml, "message", "userMessage");
        assertEquals("u-2", field(xml, "uuid"));
        // No version is passed to getOurXmlMessage, yet the message must carry version 1.
        assertEquals("1", field(xml, "version"));
    }

    @Test
    void theUuidServiceCreatesRecordsRaisesTheirVersionAndListsThem() throws Exception {
        String uuid = new JSONObject(Helper.httpPostCreateUuidRecord(77, Helper.EntityType.Product, Helper.SourceType.Facturatie)).getString("Uuid");
        // The stub creates each record at version 1, so one update gives 2, sent as the string
        // "2", which is why a String is compared here.
        assertEquals("2", new JSONObject(Helper.httpPutUpdateUuidRecordVersion(uuid, Helper.SourceType.Facturatie)).get("Entity_version"));
        assertTrue(Helper.httpGetAllRecords(0).contains(uuid));
        // The stub answers an unknown Uuid with status 404, and the reply must still parse as JSON
        // with an "error" key.
        assertTrue(new JSONObject(Helper.httpPutUpdateUuidRecordVersion("no-such-uuid", Helper.SourceType.Facturatie)).has("error"));
        // An unsupported method yields this fixed text instead of an exception.
        assertEquals("Something went wrong in the logic.Helper: method not correct", Helper.doHttpRequest("http://localhost:8010/", "", "patch"));
    }
}
