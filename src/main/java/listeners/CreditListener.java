package listeners;

import database.LastCheckDAO;
import database.UUIDCacheDAO;

import renmeRel.CreditAPI;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import javax.xml.bind.JAXBException;

import models.Credit;
import models.LastCheck;
import models.UUIDCacheEntry;

import org.json.JSONObject;

import sender.Helper;
import sender.Sender;

import structures.CreditStructure;

/**
 * Polls the credit API every 10 seconds and turns each returned credit into a creditMessage. A
 * credit not yet in the uuid cache is sent as new, and a known one is sent as an update or
 * deactivation.
 */
public class CreditListener implements Runnable {
    public static final String BLUE = "\033[1;37m";
    public static final String RESET = "\033[0m";

    /**
     * Never returns normally. Any exception thrown inside an iteration is printed and the loop
     * carries on after the sleep, so one failing poll does not stop the listener.
     */
    public void StartListening() throws InterruptedException {
        //get unix time for last check
        LastCheck creditLastCheck = new LastCheck("Credit", LastCheckDAO.getLastUnixTimeOfEntityType("Credit"), new Timestamp(System.currentTimeMillis())); // initialize new last check for later write
        // The saved row keeps the previously stored unix time and only refreshes the timestamp.
        // The first API call therefore still asks for everything since the last completed poll.
        LastCheckDAO.saveLastCheck(creditLastCheck); //store the initial last check before polling starts
        JSONObject creditJSON = new JSONObject("{}");
        System.out.println("Starting CreditListener Loop...");
        while (true) {
            try {
                // The query reads the stored unix time before the new one is saved below. Credits
                // changed while this request runs can fall in the next window as well, so they may
                // be seen twice.
                creditJSON = new JSONObject(CreditAPI.GetAllCreditsSinceLastCheck(LastCheckDAO.getLastUnixTimeOfEntityType("Credit")));
                // The new unix time is saved before any credit is processed. If processing fails
                // halfway through, the remaining credits of this batch are not fetched again.
                creditLastCheck.setUnixTime(Instant.now().getEpochSecond());
                LastCheckDAO.saveLastCheck(creditLastCheck);
                if(creditJSON.has("data")) {
                    for (int i = 0; i < creditJSON.getJSONArray("data").length(); i++) {
                        JSONObject creditobject = (JSONObject)creditJSON.getJSONArray("data").get(i);

                        int currentCreditLocalId, currentClientId;
                        Number currentAmount;
                        String currentNotes;
                        Boolean currentCreditActive;
                        try {
                            // These direct casts throw when a field is missing, null or of another
                            // type. Such a credit is skipped, and the rest of the batch goes on.
                            currentCreditLocalId = (int)creditobject.get("id");
                            currentClientId = (int)creditobject.get("client_id");
                            currentAmount = (Number) creditobject.get("amount");
                            currentNotes = (String)creditobject.get("public_notes");
                            // The API reports deletion. Negating it gives the active flag, so a
                            // deleted credit goes out with active "0".
                            currentCreditActive = !(Boolean) creditobject.get("is_deleted");
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }

                        //create credit object with current data from api call
                        Credit currentCredit = new Credit("", currentCreditLocalId, currentClientId, currentAmount, currentNotes, currentCreditActive);
                        UUIDCacheEntry currentCreditCacheEntry = UUIDCacheDAO.getCacheEntryByLocalIDAndEntityType(currentCreditLocalId, "Credit"); //get corresponding credit entry from uuid_cache table if it exists

                        String currentClientUUID = null;
                        try {
                            // A client with no cache entry gives null here, which throws and is
                            // caught below.
                            UUIDCacheEntry clientEntry = UUIDCacheDAO.getCacheEntryByLocalIDAndEntityType(currentClientId, "User"); // try to get the client record
                             currentClientUUID = clientEntry.getUUID(); //try to set uuid
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Only this credit is skipped; the later credits of the batch go on.
                            continue;
                        }


                        if (currentCreditCacheEntry == null) { //if there is no existing entry with the currentcreditlocalid create new record in database
                            System.out.println("New Credit detected with the following data: " + currentCredit.toString());
                            // If the UUID request fails, the result is an empty string. The credit
                            // is then neither cached nor sent, so it is new again when it next changes.
                            String currentCreditUUID = createUUIDRecord(currentCreditLocalId);
                            if (currentCreditUUID.equals("")) {
                                continue;
                            }
                            currentCredit.setUUID(currentCreditUUID); // set credit id
                            // The entry is stored with entity type "Credit", version 1 and source
                            // "new". "new" makes the next sighting of this credit only flip the
                            // source instead of sending an update.
                            UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(currentCreditUUID, currentCreditLocalId, "Credit", 1L, "new", new Timestamp(System.currentTimeMillis())); // create new uuid_cache record
                            UUIDCacheDAO.saveCacheEntry(cacheEntryToSave); // save uuid_cache entry

                            CreditStructure creditStructure = new CreditStructure();
                            creditStructure.setUuid(currentCreditUUID);
                            creditStructure.setUserUuid(currentClientUUID);
                            creditStructure.setAmount(String.valueOf(currentAmount));
                            creditStructure.setReason(currentNotes);
                            creditStructure.setEntityVersion("1");
                            creditStructure.setActive(currentCreditActive ? "1" : "0");
                            creditStructure.setTimestamp(getCurrentDateTimeStamp());

                            send(creditStructure);

                        } else {
                            if(currentCreditActive) { //credit is updated
                                // An entry marked "new" was created by this listener in an earlier
                                // batch. Its first reappearance is assumed to be the echo of that
                                // creation, not a real change.
                                if (!(currentCreditCacheEntry.getSource().equals("new"))) { // skips entries that were just created by this listener
                                    System.out.println("The following credit has been updated: " + currentCredit.toString());

                                    // The version is bumped locally and saved first. It is then
                                    // replaced by the version the central UUID service returns, or
                                    // by 1 if that call fails.
                                    currentCreditCacheEntry.setEntityVersion(currentCreditCacheEntry.getEntityVersion() + 1);

                                    UUIDCacheDAO.saveCacheEntry(currentCreditCacheEntry); //save current credit as updated to cache

                                    int version = updateUUIDRecord(currentCreditCacheEntry.getUUID());

                                    currentCreditCacheEntry.setEntityVersion(version);

                                    UUIDCacheDAO.saveCacheEntry(currentCreditCacheEntry);

                                    CreditStructure creditStructure = new CreditStructure();
                                    creditStructure.setUuid(currentCreditCacheEntry.getUUID());
                                    creditStructure.setUserUuid(currentClientUUID);
                                    creditStructure.setAmount(String.valueOf(currentAmount));
                                    creditStructure.setReason(currentNotes);
                                    creditStructure.setEntityVersion(Long.toString(currentCreditCacheEntry.getEntityVersion()));
                                    creditStructure.setActive("1");
                                    creditStructure.setTimestamp(getCurrentDateTimeStamp());

                                    send(creditStructure);


                                } else { // first time listener has seen it
                                    // Marking the entry "old" means every later appearance of this
                                    // credit counts as a real update or delete.
                                    currentCreditCacheEntry.setSource("old");
                                    UUIDCacheDAO.saveCacheEntry(currentCreditCacheEntry);
                                }
                            }


                            // This is checked separately rather than with else. Because
                            // currentCreditActive does not change between the two checks, exactly
                            // one of the two blocks runs.
                            if(!(currentCreditActive)) {
                                if (!(currentCreditCacheEntry.getSource().equals("new"))) { // skips entries that were just created by this listener
                                    System.out.println("The following product has been deleted: " + currentCredit.toString());

                                    currentCreditCacheEntry.setEntityVersion(currentCreditCacheEntry.getEntityVersion() + 1);

                                    UUIDCacheDAO.saveCacheEntry(currentCreditCacheEntry); //save current credit as updated to cache

                                    int version = updateUUIDRecord(currentCreditCacheEntry.getUUID());

                                    currentCreditCacheEntry.setEntityVersion(version);

                                    UUIDCacheDAO.saveCacheEntry(currentCreditCacheEntry);

                                    CreditStructure creditStructure = new CreditStructure();
                                    creditStructure.setUuid(currentCreditCacheEntry.getUUID());
                                    creditStructure.setUserUuid(currentClientUUID);
                                    creditStructure.setAmount(String.valueOf(currentAmount));
                                    creditStructure.setReason(currentNotes);
                                    creditStructure.setEntityVersion(Long.toString(currentCreditCacheEntry.getEntityVersion()));
                                    creditStructure.setActive("0");
                                    creditStructure.setTimestamp(getCurrentDateTimeStamp());

                                    send(creditStructure);

                                } else { // first time listener has seen it
                                    currentCreditCacheEntry.setSource("old");
                                    UUIDCacheDAO.saveCacheEntry(currentCreditCacheEntry);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Thread.sleep(10000);
        }
    }

    /**
     * Returns the new version from the UUID service. On an IO error or timeout it falls back to 1,
     * which can move a cached version backwards.
     */
    private int updateUUIDRecord(String uuid) {
        int newEntity_version = 1;
        try {
            newEntity_version = Sender.updateUuidRecordVersion("creditMessage", Helper.SourceType.Facturatie, uuid);
        } catch (IOException | TimeoutException e) {
            e.printStackTrace();
        }
        return newEntity_version;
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
     * Registers a new UUID under "creditMessage" and the Product entity type, as the entity types
     * have none for credits. Returns "" when sending fails or times out.
     */
    public String createUUIDRecord(Integer currentCreditLocalId) {
        String UUID = "";
        try {
            UUID = Sender.createUuidRecord("creditMessage", currentCreditLocalId, Helper.EntityType.Product, Helper.SourceType.Facturatie);
        } catch (IOException | TimeoutException e) {
            e.printStackTrace();
        }
        return UUID;
    }

    /**
     * Failures are only printed. When the XML build fails, an empty string is still logged and
     * passed to the sender.
     */
    public void send(CreditStructure creditStructure) {
        // give header description
        String headerDescription = "Standard header description";
        String xmlTotalMessage = "";

        // wrap soap env around created data
        try {
            xmlTotalMessage = Helper.getXmlForCredit("creditMessage", headerDescription, Helper.SourceType.Facturatie, creditStructure);
        } catch (JAXBException e1) {
            e1.printStackTrace();
        }

        // print what is being send
        System.out.println(BLUE + xmlTotalMessage + RESET);
        try {

            Sender.sendMessage(xmlTotalMessage);
            System.out.println(BLUE + "send credit message" + RESET);
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a day-first local time such as "05/03/2024 14:07:09". SimpleDateFormat is created on
     * each call because it is not thread-safe.
     */
    static String getCurrentDateTimeStamp() {
        Date date = new Date();
        SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return sdf.format(date);
    }

}
