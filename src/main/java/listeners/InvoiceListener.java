/*
 * Polls the invoicing API every ten seconds for invoices changed since the stored "Invoice" unix
 * time and forwards each one as an "invoiceMessage". Each pass fetches, then moves the stored time
 * to now, then walks the returned data array. An invoice with no cache entry gets a new UUID, a
 * version 1 cache entry and a first message; one already cached gets its version from the UUID
 * service and is sent again as an update. The cache is the state that separates the two cases, and
 * the client's "User" cache entry supplies the user UUID in both.
 */
package listeners;

import database.LastCheckDAO;
import database.UUIDCacheDAO;

import renmeRel.ClientAPI;
import renmeRel.InvoiceAPI;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import models.Invoice;
import models.LastCheck;
import models.UUIDCacheEntry;

import org.eclipse.persistence.exceptions.JAXBException;
import org.json.JSONObject;

import sender.Helper;
import sender.Sender;

import structures.InvoiceStructure;

public class InvoiceListener implements Runnable {
    /**
     * ANSI escape codes that wrap the printed XML; RESET restores the terminal's default style.
     */
    public static final String BLUE = "\033[1;37m";
    public static final String RESET = "\033[0m";

    public void StartListening() throws InterruptedException {
        //get unix time for last check
        LastCheck invoiceLastCheck = new LastCheck("Invoice", LastCheckDAO.getLastUnixTimeOfEntityType("Invoice"), new Timestamp(System.currentTimeMillis())); // initialize new last check for later write
        LastCheckDAO.saveLastCheck(invoiceLastCheck); //store the initial last check before polling starts
        JSONObject invoiceJSON = new JSONObject("{}");
        System.out.println("Starting InvoiceListener Loop...");
        while (true) {
            try {
                invoiceJSON = new JSONObject(InvoiceAPI.GetAllInvoicesSinceLastCheck(LastCheckDAO.getLastUnixTimeOfEntityType("Invoice")));
                // The new start time is taken after the fetch returns, so the next pass asks for
                // invoices changed from this moment on.
                invoiceLastCheck.setUnixTime(Instant.now().getEpochSecond());
                LastCheckDAO.saveLastCheck(invoiceLastCheck);

                if (invoiceJSON.has("data")) {
                    for (int i = 0; i < invoiceJSON.getJSONArray("data").length(); i++) {
                        JSONObject invoiceobject = (JSONObject) invoiceJSON.getJSONArray("data").get(i);

                        // These casts and lookups sit outside any inner try: a missing or mistyped
                        // field throws to the outer catch, which ends the rest of this pass's
                        // invoices.
                        Integer currentId = (Integer) invoiceobject.get("id");
                        Integer currentUserId = (Integer) invoiceobject.get("client_id");
                        // The link comes from the first invitation; an empty or missing
                        // invitations array throws.
                        JSONObject currentInvoiceLinkObject = (JSONObject) invoiceobject.getJSONArray("invitations").get(0);
                        String currentLink = (String) currentInvoiceLinkObject.get("link");


                    // Fetches the client's record; a response with no "data" object throws before
                    // the invoice is handled.
                    JSONObject invoiceClientObject = new JSONObject(ClientAPI.GetClientById(currentUserId.toString())); // Gets client json for the invoice's client
                    JSONObject invoiceClientdata = (JSONObject) invoiceClientObject.get("data");    // gets data value from json

                        String currentSendSuccess = "0";

                        try {
                            // A sent_date that is missing or not a string throws, giving "0"; any
                            // string value gives "1".
                            String currentSendTime = (String) currentInvoiceLinkObject.get("sent_date"); //check if sent
                            currentSendSuccess = "1";
                        } catch (Exception e) {
                            currentSendSuccess = "0";
                        }



                        Invoice currentInvoice = new Invoice(currentId, currentUserId, currentLink, currentSendSuccess);

                        UUIDCacheEntry currentInvoiceCacheEntry = UUIDCacheDAO.getCacheEntryByLocalIDAndEntityType(currentId, "Invoice");

                        // No cache entry means the invoice has not been forwarded before.
                        if (currentInvoiceCacheEntry == null) {
                            System.out.println("New invoice detected with the following data: " + currentInvoice.toString());
                            UUIDCacheEntry currentClientCacheEntry = UUIDCacheDAO.getCacheEntryByLocalIDAndEntityType(currentUserId, "User");
                            // An invoice whose client has no cache entry yet, or for which the UUID
                            // request fails (an empty UUID), is neither cached nor sent: it is new
                            // again when it next changes.
                            if (currentClientCacheEntry == null) {
                                continue;
                            }
                            String currentInvoiceUUID = createUUIDRecord(currentId);
                            if (currentInvoiceUUID.equals("")) {
                                continue;
                            }
                            currentInvoice.setUuid(currentInvoiceUUID);
                            // Version 1 and source "new" mark the entry as just created; the
                            // update path below does not read the source.
                            UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(currentInvoiceUUID, currentId, "Invoice", 1L, "new", new Timestamp(System.currentTimeMillis()));
                            UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);

                            InvoiceStructure invoiceStructure = new InvoiceStructure();
                            invoiceStructure.setLinkInvoice(currentLink);
                            invoiceStructure.setMailSucces(currentSendSuccess);
                            // The user UUID comes from the client's cache entry, checked for null
                            // above.
                            invoiceStructure.setUserUuid(currentClientCacheEntry.getUUID());

                            invoiceStructure.setUuid(currentInvoiceUUID);
                            invoiceStructure.setEntityVersion("1");
                            invoiceStructure.setTimestamp(getCurrentDateTimeStamp());

                            send(invoiceStructure);

                        } else {

                            // Every invoice that already has a cache entry takes this path on each
                            // sighting and is sent as an update.
                            System.out.println("The following invoice has been updated: " + currentInvoice.toString());

                            System.out.println(currentInvoiceCacheEntry.getUUID());

                            // The UUID service returns the next version; on failure
                            // updateUUIDRecord gives 1, which is then stored and sent.
                            int version = updateUUIDRecord(currentInvoiceCacheEntry.getUUID());

                            currentInvoiceCacheEntry.setEntityVersion(version);
                            UUIDCacheDAO.saveCacheEntry(currentInvoiceCacheEntry);

                            InvoiceStructure invoiceStructure = new InvoiceStructure();
                            invoiceStructure.setLinkInvoice(currentLink);
                            invoiceStructure.setMailSucces(currentSendSuccess);
                            // Looked up again here; a client with no cache entry gives null and
                            // the next line throws to the outer catch.
                            UUIDCacheEntry currentClientCacheEntry = UUIDCacheDAO.getCacheEntryByLocalIDAndEntityType(currentUserId, "User");
                            invoiceStructure.setUserUuid(currentClientCacheEntry.getUUID());
                            invoiceStructure.setUuid(currentInvoiceCacheEntry.getUUID());
                            invoiceStructure.setEntityVersion(String.valueOf(currentInvoiceCacheEntry.getEntityVersion()));
                            invoiceStructure.setTimestamp(getCurrentDateTimeStamp());

                            send(invoiceStructure);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Thread.sleep(10000);
        }
    }

    @Override
    public void run() {
        try {
            StartListening();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a UUID under "invoiceMessage" with the Invoice entity type; returns "" when
     * sending fails, times out or marshalling throws, which the caller treats as a skip.
     */
    public String createUUIDRecord(Integer currentinvoiceLocalId) {
        String UUID = "";
        try {
            UUID = Sender.createUuidRecord("invoiceMessage", currentinvoiceLocalId, Helper.EntityType.Invoice, Helper.SourceType.Facturatie);
        } catch (IOException | TimeoutException | JAXBException e) {
            e.printStackTrace();
        }
        return UUID;
    }

    /**
     * Asks the UUID service to bump the version of the given UUID and returns the new number.
     */
    public int updateUUIDRecord(String uuid) {
        int newEntity_version = 1;
        try {
            newEntity_version = Sender.updateUuidRecordVersion("invoiceMessage", Helper.SourceType.Facturatie, uuid);
        } catch (IOException | TimeoutException | org.eclipse.persistence.exceptions.JAXBException e) {
            e.printStackTrace();
        }
        return newEntity_version;
    }

    public void send(InvoiceStructure invoiceStructure) {
        // give header description
        String headerDescription = "Standard header description";
        String xmlTotalMessage = "";

        // wrap soap env around created data
        try {
            // If marshalling throws either JAXBException type, the message stays an empty string.
            xmlTotalMessage = Helper.getXmlForInvoice("invoiceMessage", headerDescription, Helper.SourceType.Facturatie, invoiceStructure);
        } catch (JAXBException e1) {
            e1.printStackTrace();
        } catch (javax.xml.bind.JAXBException e) {
            e.printStackTrace();
        }

        // print what is being send
        System.out.println(BLUE + xmlTotalMessage + RESET);
        try {

            Sender.sendMessage(xmlTotalMessage);
            System.out.println(BLUE + "send invoice message" + RESET);
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Formats the current time day first with a 24-hour clock in the default time zone, for the
     * message timestamp field.
     */
    static String getCurrentDateTimeStamp() {
        Date date = new Date();
        SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return sdf.format(date);
    }
}
