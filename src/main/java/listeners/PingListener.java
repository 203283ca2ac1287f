/*
 * Every five seconds, sends one "pingMessage" for each ping row stored since the previous pass.
 * Each pass saves a new "Ping" check stamped now and reads the pings between the previous and new
 * timestamps; the content of a ping row is not used, only the number of rows. Exceptions in a pass
 * are printed and the loop goes on; an interrupt during the sleep ends the thread.
 */
package listeners;

import database.LastCheckDAO;
import database.PingDAO;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import javax.xml.bind.JAXBException;

import models.LastCheck;
import models.Ping;

import sender.Helper;
import sender.Sender;

public class PingListener implements Runnable {
    public static final String BLUE = "\033[0;36m";
    public static final String RESET = "\033[0m";

    public void StartListening() throws InterruptedException {
        System.out.println("Starting PingListener Loop...");
        while (true) {
            try {
                LastCheck pingLastCheck = LastCheckDAO.getLastCheckOfEntityType("Ping");
                LastCheck pingCurrentCheck = new LastCheck("Ping", LastCheckDAO.getLastUnixTimeOfEntityType("Ping"), new Timestamp(System.currentTimeMillis())); //create temp object with data for new values
                LastCheckDAO.saveLastCheck(pingCurrentCheck);

                //all pings that need to be sent to sync voor een timeslot
                ArrayList<Ping> pings = PingDAO.getAllPingsBetweenTimestamps(pingLastCheck.getTimestamp(),pingCurrentCheck.getTimestamp());
                for(Ping ping : pings) {
                    // Called once per row with no argument, so N rows give N identical messages.
                    send();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            Thread.sleep(5000);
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
     * Builds a ping with the standard header description and sends it through the ping channel; a
     * marshalling failure leaves the message empty.
     */
    public static void send() {
        String headerDescription = "Standard header description";
        String xmlTotalMessage = "";

        try {
            xmlTotalMessage = Helper.getXmlForPing("pingMessage", headerDescription, Helper.SourceType.Facturatie);
        } catch (JAXBException e1) {
            e1.printStackTrace();
        }

        try {
            Sender.sendMessagePing(xmlTotalMessage);
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
