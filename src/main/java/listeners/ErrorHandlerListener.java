/*
 * Polls for stored error records every ten seconds and forwards each one as an "errorMessage"
 * ping. Each pass reads the previous "Error" check, saves a new check stamped with the current
 * time, and asks for the errors between those two timestamps, so consecutive passes cover adjacent
 * windows. Any exception in a pass is printed and the loop waits and tries again; an interrupt
 * during the sleep ends the thread through run.
 */
package listeners;

import database.ErrorHandlerDAO;
import database.LastCheckDAO;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import javax.xml.bind.JAXBException;

import models.LastCheck;

import sender.Helper;
import sender.Sender;

public class ErrorHandlerListener implements Runnable {
    public static final String BLUE = "\033[1;37m";
    public static final String RESET = "\033[0m";

    public void StartListening() throws InterruptedException {
        System.out.println("Starting ErrorListener Loop...");
        while (true) {
            try {

                LastCheck errorLastCheck = LastCheckDAO.getLastCheckOfEntityType("Error");
                // Only the timestamp moves forward; the stored unix time is copied over unchanged.
                LastCheck errorCurrentCheck = new LastCheck("Error", LastCheckDAO.getLastUnixTimeOfEntityType("Error"), new Timestamp(System.currentTimeMillis())); //create temp object with data for new values
                // Saved before the query, so the next pass starts its window at this timestamp
                // whatever this pass sends.
                LastCheckDAO.saveLastCheck(errorCurrentCheck);

                //all errors that need to be sent to sync voor een timeslot
                ArrayList<String> errors = ErrorHandlerDAO.getAllErrorsBetweenTimestamps(errorLastCheck.getTimestamp(), errorCurrentCheck.getTimestamp());
                for(String error : errors) {
                    send(error);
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

    public static void send(String error) {
        String xmlTotalMessage = "";

        try {
            // The error text takes the place of the header description.
            xmlTotalMessage = Helper.getXmlForPing("errorMessage", error, Helper.SourceType.Facturatie);
        } catch (JAXBException e1) {
            e1.printStackTrace();
        }

        // print what is being send
        System.out.println(BLUE + xmlTotalMessage + RESET);
        try {

            Sender.sendMessagePing(xmlTotalMessage);
            System.out.println(BLUE + "send error message" + RESET);

        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
