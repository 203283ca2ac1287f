/*
 * Every ten seconds, turns each invoice request stored since the previous pass into a generated
 * invoice and has that invoice emailed. Each pass saves a new "InvoiceRequest" check stamped now
 * and reads the requests between the previous and new timestamps. For each request it generates an
 * invoice for the client, fetches the client's invoices and emails the last one listed.
 */
package listeners;

import database.BaseDAO;
import database.InvoiceRequestDAO;
import database.LastCheckDAO;

import renmeRel.InvoiceAPI;

import java.sql.Timestamp;
import java.util.ArrayList;

import models.InvoiceRequest;
import models.LastCheck;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceRequestListener implements Runnable {

    public void StartListening() throws InterruptedException {
        // The JDBC driver is loaded once before the loop; no other listener loads it.
        BaseDAO.loadDriver();
        System.out.println("Starting InvoiceRequestListener Loop...");
        while (true) {
            try {
                LastCheck InvoiceRequestLastCheck = LastCheckDAO.getLastCheckOfEntityType("InvoiceRequest");
                LastCheck InvoiceRequestCurrentCheck = new LastCheck("InvoiceRequest", LastCheckDAO.getLastUnixTimeOfEntityType("InvoiceRequest"), new Timestamp(System.currentTimeMillis())); //create temp object with data for new values
                // Saved before the query, so the next window starts at this timestamp.
                LastCheckDAO.saveLastCheck(InvoiceRequestCurrentCheck);

                ArrayList<InvoiceRequest> invoiceRequests = InvoiceRequestDAO.getAllInvoiceRequestsBetweenTimestamps(InvoiceRequestLastCheck.getTimestamp(), InvoiceRequestCurrentCheck.getTimestamp());
                for(InvoiceRequest invoiceRequest : invoiceRequests ) {
                    //Generate Invoice
                    InvoiceAPI.GenerateInvoice(invoiceRequest.getClientId());
                    Integer invoiceId = null;
                    //Get InvoiceId
                    JSONObject invoiceJSON = new JSONObject(InvoiceAPI.GetInvoiceByClientId(invoiceRequest.getClientId()));
                    // A "data" value that is not an object throws outside the inner try, reaching
                    // the outer catch and ending this pass's remaining requests.
                    if(invoiceJSON.has("data")) {
                        JSONObject invoiceobject = (JSONObject) invoiceJSON.get("data");
                        try{
                            int arraylength = invoiceobject.getJSONArray("invoices").length();
                            // An empty list sets the length to 0, so the index below becomes -1
                            // and the lookup throws, printing "No Invoice".
                            if(arraylength < 1){
                                arraylength = 0;
                            }
                            // Takes the last element: with three invoices the index is 2.
                            JSONObject currentInvoiceLinkObject = (JSONObject) invoiceobject.getJSONArray("invoices").get(arraylength - 1);
                            // Read only to require an invitation; a missing or empty invitations
                            // array throws and the invoice is not emailed.
                            JSONObject currentinvitationsLinkObject = (JSONObject) currentInvoiceLinkObject.getJSONArray("invitations").get(0);

                            invoiceId = (Integer) currentInvoiceLinkObject.get("id");

                            //Email the invoice
                            InvoiceAPI.emailInvoice(invoiceId);

                        } catch (JSONException exc) {
                            System.err.println("No Invoice");
                        }
                        catch (Exception e) {
                            System.err.println("Unknown error");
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
}
