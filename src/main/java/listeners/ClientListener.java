package listeners;

import database.CountryDAO;
import database.LastCheckDAO;
import database.UUIDCacheDAO;
import database.VatDAO;

import renmeRel.ClientAPI;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import models.Client;
import models.Country;
import models.LastCheck;
import models.UUIDCacheEntry;
import models.Vat;

import org.eclipse.persistence.exceptions.JAXBException;
import org.json.JSONObject;

import sender.Helper;
import sender.Sender;

import structures.ClientStructure;
import structures.VatStructure;

/**
 * Polls the invoicing API for clients changed since the last stored check and turns each one into
 * a userMessage (and a vatMessage where a VAT number is present). Run it on its own thread through
 * run(); StartListening only returns when the loop is broken by an exception or interruption.
 */
public class ClientListener implements Runnable {

	public static final String BLUE = "\033[1;37m";
	public static final String RESET = "\033[0m";  // Text Reset
	
	public ClientListener() {
	}

	public void StartListening() throws InterruptedException {
		try {
			// Save a LastCheck to the DB, this value will persist through restarts
			LastCheck clientLastCheck = new LastCheck("Client", LastCheckDAO.getLastUnixTimeOfEntityType("Client"), new Timestamp(System.currentTimeMillis()));
			// The stored time is read back and saved before the loop starts, so a restart
			// continues from where the previous run stopped instead of fetching everything again.
			LastCheckDAO.saveLastCheck(clientLastCheck);
			JSONObject clientJSON = new JSONObject("{}");
			
			System.out.println("Starting ClientListener Loop...");
			
			while(true) {
				try {
					// Get all the records since our last check
					clientJSON = new JSONObject(ClientAPI.GetAllClientsSinceLastCheck(LastCheckDAO.getLastUnixTimeOfEntityType("Client")));
					// Save the current time to the lastcheck variable, for the next loop
					clientLastCheck.setUnixTime(Instant.now().getEpochSecond());
					// The check time is saved before the records are processed. If any record
					// throws, the rest of this batch is skipped by the catch below, and the next
					// poll starts from the new time.
					LastCheckDAO.saveLastCheck(clientLastCheck);
					
					if(clientJSON.has("data")) {
						// Each record is handled on its own. A missing "data" key simply means
						// nothing is processed this round.
						for(int i = 0; i < clientJSON.getJSONArray("data").length(); i++) {
							
							JSONObject clientobject = (JSONObject) clientJSON.getJSONArray("data").get(i);
							
        					// These defaults remain whenever a field is absent or has another
        					// type. With org.json a JSON null comes back as JSONObject.NULL, so
        					// the String cast fails and the default "" is kept.
        					Integer currentClientLocalId = -1;
							String currentClientPhoneNumber = "", currentClientStreet = "", currentClientHouseNr = "", currentClientCity = "", currentClientPostalCode = "", currentClientCountry = "", currentClientType = "", currentClientCompany = "", currentClientName = "", currentClientFirstname = "", currentClientEmail = "";
							Integer currentClientCountryId = null;
							Boolean currentClientActive = true;
							String currentVAT = "";
							
							// Every field is read in its own try, so one bad field doesn't drop
							// the others.
							try {currentClientLocalId = (Integer)clientobject.get("id");} catch(Exception e) {e.printStackTrace();}
							try {currentClientPhoneNumber = (String)clientobject.get("work_phone");} catch(Exception e) {e.printStackTrace();}
							try {currentClientStreet = (String)clientobject.get("address1");} catch(Exception e) {e.printStackTrace();}
							try {currentClientHouseNr = (String)clientobject.get("address2");} catch(Exception e) {e.printStackTrace();}
							try {currentClientCity = (String)clientobject.get("city");} catch(Exception e) {e.printStackTrace();}
							try {currentClientPostalCode = (String)clientobject.get("postal_code");} catch(Exception e) {e.printStackTrace();}
							try {currentClientCountryId = (Integer)clientobject.get("country_id");} catch(Exception e) {e.printStackTrace();}
							try {
								// A null or -1 country id means no country, and the country stays
								// "". A failed lookup is caught and also leaves "".
								if(currentClientCountryId != null && currentClientCountryId != -1) {
									// Retrieve the country name from our DB
									Country matchedCountry = CountryDAO.getCountryByNumcode(currentClientCountryId);
									currentClientCountry = matchedCountry.getNederlands();
								}else {
									currentClientCountry = "";
								}
							} catch(Exception e) {e.printStackTrace();}
							try {currentClientType = (String)clientobject.get("private_notes");} catch(Exception e) {e.printStackTrace();}
							try {currentClientCompany = (String)clientobject.get("public_notes");} catch(Exception e) {e.printStackTrace();}
							
							// clients are embedded in a contacts array
        					JSONObject currentClientContactsObject = new JSONObject();
        					try {currentClientContactsObject = (JSONObject) clientobject.getJSONArray("contacts").get(0);} catch(Exception e) {e.printStackTrace();}
							// A missing last name or first name is silent here, because both are
							// filled from the account name below.
							try {currentClientName = (String)currentClientContactsObject.get("last_name");} catch(Exception e) {}
							try {currentClientFirstname = (String)currentClientContactsObject.get("first_name");} catch(Exception e) {}
        					try {currentClientEmail = (String)currentClientContactsObject.get("email");} catch(Exception e) {e.printStackTrace();}
        					
        					// deleted clients are flagged
        					try {currentClientActive = !(Boolean)clientobject.get("is_deleted");} catch(Exception e) {e.printStackTrace();}
        					try {currentVAT = (String)clientobject.get("vat_number");} catch(Exception e) {}
        					
        					// If the workphone is empty
        					if(currentClientPhoneNumber == null || currentClientPhoneNumber.equals("")) {
        						// The contact's phone is only used when the work phone is empty or
        						// null.
        						currentClientPhoneNumber = currentClientContactsObject.optString("phone");
        					}
        					// If the clientname is not set
        					if(currentClientName == null || currentClientName.equals("")) {
        						// We couldn't retrieve the name, so we'll just use the accountname
        						String currentClientFullName = clientobject.optString("name");
        						// Everything after the first space becomes the last name: "Jan de
        						// Vries" gives "de Vries". With no space indexOf returns -1, so
        						// the substring starts at 0 and the whole name is used.
        						currentClientName = currentClientFullName.substring(currentClientFullName.indexOf(" ")+1);
        					}
        					// If the firstname is not set
        					if(currentClientFirstname == null || currentClientFirstname.equals("")) {
        						// We couldn't retrieve the firstname, so we'll just use the accountname
        						String currentClientFullName = clientobject.optString("name");
        						// "Jan de Vries" gives spaceIndex 3 and the first name "Jan".
        						int spaceIndex = currentClientFullName.indexOf(" ");
        						// Without a space the whole accountname is used
        						currentClientFirstname = spaceIndex >= 0 ? currentClientFullName.substring(0, spaceIndex) : currentClientFullName;
        					}
        					// private_notes carries the user type, and an empty one becomes
        					// "VISITOR".
        					if(currentClientType == null || currentClientType.equals("")) {
        						currentClientType = "VISITOR";
        					}
        					// public_notes carries the company name.
        					if(currentClientCompany == null || currentClientCompany.equals("")) {
        						currentClientCompany = "No Company";
        					}
        					
        					Client currentClient = new Client(currentClientLocalId, currentClientName, currentClientFirstname, currentClientPhoneNumber, currentClientEmail, currentClientStreet, currentClientHouseNr, currentClientCity, currentClientPostalCode, currentClientCountry, currentClientCompany, currentClientType, currentClientActive);
        					
        					// See if the client has already been sent through
							UUIDCacheEntry currentClientCacheEntry = UUIDCacheDAO.getCacheEntryByLocalIDAndEntityType(currentClientLocalId, "User");
							// This is the first time we've seen this client... Send an UUIDMessage so the UserService can identity this user
							if(currentClientCacheEntry == null) {
								System.out.println("New Client detected: " + currentClientName);
								
								// Create a UUIDMessage, to create an UUID for this client in our UserService
								String currentClientUUID = createUUIDRecord(currentClientLocalId);
								// If the UUID request failed, createUUIDRecord returns "". The
								// client is then neither cached nor sent, so it is new again
								// when it next changes.
								if(currentClientUUID.equals("")) {
									continue;
								}
								currentClient.setUUID(currentClientUUID);
								// Create a CacheEntry
								UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(currentClientUUID, currentClientLocalId, "User", 1, "new", new Timestamp(System.currentTimeMillis()));
								// Save the cacheEntry to the database
								UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
								
								// Create a ClientStructure message, to register our new user
								ClientStructure clientStructure = new ClientStructure();
								
								// Active is "1" for active, "0" for inactive
								clientStructure.setActive(currentClientActive ? "1" : "0");

								// The city that the user lives in
								clientStructure.setCity(currentClient.getCity());
								
								// The name of the company the user works for.
								clientStructure.setCompany(currentClient.getCompany());
								
								// The name of the country the user lives in, or "" if unknown
								clientStructure.setCountry(currentClient.getCountry());
								
								// The email of the user
								clientStructure.setEmail(currentClient.getEmail());
								
								// The version of the entity, first time put it to 1, otherwise increase the current version(delete or update)
								clientStructure.setEntityVersion(1);
								
								// The firstname of user
								clientStructure.setFirstName(currentClient.getFirstname());
								
								// The house number of the user
								clientStructure.setHouseNr(currentClient.getHouseNr());
								
								// The lastname of the new user
								clientStructure.setLastName(currentClient.getName());
								
								// Postal code of the user
								clientStructure.setPostalCode(currentClient.getPostalCode());
								
								// Street where the user lives
								clientStructure.setStreet(currentClient.getStreet());
								
								// Timestamp string of dd/MM/yyyy HH:mm:ss format
								clientStructure.setTimestamp(getCurrentDateTimeStamp());
								
								// The type of user
								clientStructure.setType(currentClient.getType());
								
								// The UUID that identifies the user over ALL the systems
								clientStructure.setUserUUID(currentClient.getUUID());
								
								// Here you put the phone number of the user.
								clientStructure.setPhoneNumber(currentClient.getPhoneNumber());
								
								send(clientStructure);
								
								// If the VAT is not filled, an empty string or 'null' don't create a VATMessage
								if(currentVAT != null && !currentVAT.equals("") && !currentVAT.equals("null")) {
									handleVatMessage(currentClientLocalId, currentClientUUID, currentVAT, currentClientActive);
								}

							}else {
								// We've found the cache entry
								if(currentClientActive){
									// The cache entry is saved with source "new" when the client
									// is first announced. The first time it is seen again only the
									// source is flipped to "old" and nothing is sent. Every
									// sighting after that counts as an update.
									if(!currentClientCacheEntry.getSource().equals("new")) {
										System.out.println("The following client has been updated: " + currentClientName);
										// The new version comes from the UUID service. It falls
										// back to 1 when that call fails.
										int version = updateUUIDRecord(currentClientCacheEntry.getUUID());
										currentClientCacheEntry.setEntityVersion(version);
										UUIDCacheDAO.saveCacheEntry(currentClientCacheEntry);
										
										// Create a ClientStructure for the update
										ClientStructure clientStructure = new ClientStructure();
										
										// Active is "1" for active, "0" for inactive
										clientStructure.setActive("1");

										// The city that the user lives in
										clientStructure.setCity(currentClient.getCity());
										
										// The name of the company the user works for.
										clientStructure.setCompany(currentClient.getCompany());
										
										// The name of the country the user lives in, or "" if unknown
										clientStructure.setCountry(currentClient.getCountry());
										
										// The email of the user
										clientStructure.setEmail(currentClient.getEmail());
										
										// The version of the entity, first time put it to 1, otherwise increase the current version(delete or update)
										clientStructure.setEntityVersion(currentClientCacheEntry.getEntityVersion());
										
										// The firstname of user
										clientStructure.setFirstName(currentClient.getFirstname());
										
										// The house number of the user
										clientStructure.setHouseNr(currentClient.getHouseNr());
										
										// The lastname of the user
										clientStructure.setLastName(currentClient.getName());
										
										// Postal code of the user
										clientStructure.setPostalCode(currentClient.getPostalCode());
										
										// Street where the user lives
										clientStructure.setStreet(currentClient.getStreet());
										
										// Timestamp string of dd/MM/yyyy HH:mm:ss format
										clientStructure.setTimestamp(getCurrentDateTimeStamp());
										
										// The type of user
										clientStructure.setType(currentClient.getType());
										
										// The UUID that identifies the user over ALL the systems
										clientStructure.setUserUUID(currentClientCacheEntry.getUUID());
										
										// Here you put the phone number of the user.
										clientStructure.setPhoneNumber(currentClient.getPhoneNumber());
										
										send(clientStructure);
										
										// If the VAT is not filled, an empty string or 'null' don't create a VATMessage
										if(currentVAT != null && !currentVAT.equals("") && !currentVAT.equals("null")) {
											handleVatMessage(currentClientLocalId, currentClientCacheEntry.getUUID(), currentVAT, currentClientActive);
										}
									}else {
										// On this first re-sighting the VAT is still handled, so a
										// VAT number added in the meantime gets announced.
										currentClientCacheEntry.setSource("old");
										UUIDCacheDAO.saveCacheEntry(currentClientCacheEntry);
										// If the VAT is not filled, an empty string or 'null' don't create a VATMessage
										if(currentVAT != null && !currentVAT.equals("") && !currentVAT.equals("null")) {
											handleVatMessage(currentClientLocalId, currentClientCacheEntry.getUUID(), currentVAT, currentClientActive);
										}
									}
								}else {
									// When we see a entry that has been set to deleted, see if we didn't previously update on that client, and 
									// if we didn't, send one through
									
									if(!currentClientCacheEntry.getSource().equals("new")) {
										// A deleted client is reported like an update but with
										// active "0".
										System.out.println("The following client has been deleted: " + currentClient.toString());
										updateUUIDRecord(currentClientCacheEntry.getUUID());
										// Unlike the update branch, the version here is the cached
										// one plus 1, and the value returned by the UUID service
										// is not used.
										currentClientCacheEntry.setEntityVersion(currentClientCacheEntry.getEntityVersion()+1);
										UUIDCacheDAO.saveCacheEntry(currentClientCacheEntry);
										
										// Create a ClientStructure for the deletion
										ClientStructure clientStructure = new ClientStructure();
										
										// Active is "1" for active, "0" for inactive
										clientStructure.setActive("0");

										// The city that the user lives in
										clientStructure.setCity(currentClient.getCity());
										
										// The name of the company the user works for.
										clientStructure.setCompany(currentClient.getCompany());
										
										// The name of the country the user lives in, or "" if unknown
										clientStructure.setCountry(currentClient.getCountry());
										
										// The email of the user
										clientStructure.setEmail(currentClient.getEmail());
										
										// The version of the entity, first time put it to 1, otherwise increase the current version(delete or update)
										clientStructure.setEntityVersion(currentClientCacheEntry.getEntityVersion());
										
										// The firstname of user
										clientStructure.setFirstName(currentClient.getFirstname());
										
										// The house number of the user
										clientStructure.setHouseNr(currentClient.getHouseNr());
										
										// The lastname of the user
										clientStructure.setLastName(currentClient.getName());
										
										// Postal code of the user
										clientStructure.setPostalCode(currentClient.getPostalCode());
										
										// Street where the user lives
										clientStructure.setStreet(currentClient.getStreet());
										
										// Timestamp string of dd/MM/yyyy HH:mm:ss format
										clientStructure.setTimestamp(getCurrentDateTimeStamp());
										
										// The type of user
										clientStructure.setType(currentClient.getType());
										
										// The UUID that identifies the user over ALL the systems
										clientStructure.setUserUUID(currentClientCacheEntry.getUUID());
										
										// Here you put the phone number of the user.
										clientStructure.setPhoneNumber(currentClient.getPhoneNumber());
										
										send(clientStructure);
										
										// If the VAT is not filled, an empty string or 'null' don't create a VATMessage
										if(currentVAT != null && !currentVAT.equals("") && !currentVAT.equals("null")) {
											handleVatMessage(currentClientLocalId, currentClientCacheEntry.getUUID(), currentVAT, currentClientActive);
										}
									}else {
										currentClientCacheEntry.setSource("old");
										UUIDCacheDAO.saveCacheEntry(currentClientCacheEntry);
										// If the VAT is not filled, an empty string or 'null' don't create a VATMessage
										if(currentVAT != null && !currentVAT.equals("") && !currentVAT.equals("null")) {
											handleVatMessage(currentClientLocalId, currentClientCacheEntry.getUUID(), currentVAT, currentClientActive);
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Errors from one poll are only printed, so the loop keeps running.
					e.printStackTrace();
				}
			    // The API is polled every 10 seconds. An interrupt during the sleep is caught by
			    // the outer catch and ends the loop.
			    Thread.sleep(10000);
			}
		}catch(Exception e) {
			e.printStackTrace();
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
	 * Returns "" when the UUID request fails.
	 */
	public static String createUUIDRecord(Integer currentClientLocalId){
		String UUID = "";
		try {
			UUID = Sender.createUuidRecord("userMessage", currentClientLocalId, Helper.EntityType.User, Helper.SourceType.Facturatie);
		} catch (IOException | TimeoutException | JAXBException e) {
			e.printStackTrace();
		}
		return UUID;
	}
	
	/**
	 * The VAT UUID is keyed by the local VAT row id, not by the client id.
	 */
	public static String createVatUUIDRecord(Integer currentVatLocalId){
		String UUID = "";
		try {
			UUID = Sender.createUuidRecord("vatMessage", currentVatLocalId, Helper.EntityType.User, Helper.SourceType.Facturatie);
		} catch (IOException | TimeoutException | JAXBException e) {
			e.printStackTrace();
		}
		return UUID;
	}
	
	/**
	 * Returns 1 when the version update fails, so callers cannot tell a failure from version 1.
	 */
	public int updateUUIDRecord(String uuid){
		int newEntity_version = 1;
		try {
			newEntity_version = Sender.updateUuidRecordVersion("userMessage", Helper.SourceType.Facturatie, uuid);
		} catch (IOException | TimeoutException | JAXBException e) {
			e.printStackTrace();
		}
		return newEntity_version;
	}
	
	public static int updateVatUUIDRecord(String uuid){
		int newEntity_version = 1;
		try {
			newEntity_version = Sender.updateUuidRecordVersion("vatMessage", Helper.SourceType.Facturatie, uuid);
		} catch (IOException | TimeoutException | JAXBException e) {
			e.printStackTrace();
		}
		return newEntity_version;
	}
	
	public void send(ClientStructure clientStructure) {
		
		String headerDescription = "Standard header description";
		
		String xmlTotalMessage = "";
		
		try {
			// If serialisation fails, the empty string is what gets printed and handed to
			// sendMessage.
			xmlTotalMessage = Helper.getXmlForUser("userMessage", headerDescription, Helper.SourceType.Facturatie, clientStructure);
		} catch (JAXBException e1) {
			e1.printStackTrace();
		} catch (javax.xml.bind.JAXBException e1) {
			e1.printStackTrace();
		}
		
		System.out.println(BLUE + xmlTotalMessage + RESET);
		
		try {
			Sender.sendMessage(xmlTotalMessage);
			System.out.println(BLUE + "send userMessage" + RESET);
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	
	public static void sendVat(VatStructure vatStructure) {
		
		String headerDescription = "Standard header description";
		
		String xmlTotalMessage = "";
		
		try {
			xmlTotalMessage = Helper.getXmlForVat("vatMessage", headerDescription, Helper.SourceType.Facturatie, vatStructure);
		} catch (JAXBException e1) {
			e1.printStackTrace();
		} catch (javax.xml.bind.JAXBException e1) {
			e1.printStackTrace();
		}
		
		System.out.println(BLUE + xmlTotalMessage + RESET);
		
		try {
			Sender.sendMessage(xmlTotalMessage);
			System.out.println(BLUE + "send vat message" + RESET);
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	
	static String getCurrentDateTimeStamp() {
		
	    Date date = new Date();
	    // A fresh formatter is made on each call because SimpleDateFormat is not thread-safe. The
	    // pattern is day/month/year with a 24-hour clock.
	    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	    return sdf.format(date);
		
	}
	
	
	/**
	 * Announces or updates the single VAT row kept per client. The VAT message always carries the
	 * client's UUID as userUuid.
	 */
	private static void handleVatMessage(int currentClientLocalId, String ClientUuid, String currentVAT, boolean clientActive) {
		// If the VAT is not filled, an empty string or 'null' don't create a VATMessage
		if(currentVAT == null || currentVAT.equals("") || currentVAT.equals("null")) {
			
		}else {
			// Look up the vat entry of this client
			Vat vatEntry = VatDAO.getVatByUserID(currentClientLocalId);
			// This stays null for a new VAT row, so the branch below always sends a version 1
			// create for it.
			UUIDCacheEntry vatCacheEntry = null;
			
			if(vatEntry == null) {
				// We've never seen this VAT entry before, create a new UUID entry so we can send this through once
				Vat newVatEntry = new Vat(currentClientLocalId, ClientUuid, currentVAT, 1, true, new Timestamp(System.currentTimeMillis()));
				// The row is saved first to get its generated id, then the UUID is requested with
				// that id, and the row is saved again with the UUID.
				int newVatId = VatDAO.saveVat(newVatEntry);
				
				newVatEntry.setId(newVatId);
				
				String newVatUUID = createVatUUIDRecord(newVatId);
				// Without a UUID the row is taken out again, so the VAT number is new when the
				// client next changes.
				if(newVatUUID.equals("")) {
					VatDAO.deleteVat(newVatEntry);
					return;
				}
				newVatEntry.setUuid(newVatUUID);
				VatDAO.saveVat(newVatEntry);
				
				// The row is reloaded so that the id and UUID used below are the stored values.
				vatEntry = VatDAO.getVatByUserID(currentClientLocalId);
			}else {
				// See if we can find this in the uuidcacheentry db
				vatCacheEntry = UUIDCacheDAO.getCacheEntryByUUID(vatEntry.getUuid());
			}
			// It is a new vat entry
			if(vatCacheEntry == null) {
				// Cache the new vat entry
				UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(vatEntry.getUuid(), vatEntry.getId(), "Vat", 1, "old", new Timestamp(System.currentTimeMillis()));
				UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
				
				// Create a new VatStructure
				VatStructure vatStructure = new VatStructure();
				vatStructure.setUuid(vatEntry.getUuid());
				vatStructure.setUserUuid(ClientUuid);
				vatStructure.setVatNumber(currentVAT);
				vatStructure.setEntityVersion("1");
				vatStructure.setActive(clientActive ? "1" : "0");
				vatStructure.setTimestamp(getCurrentDateTimeStamp());
				sendVat(vatStructure);
				System.out.println("New vatMessage send with the following vatNumber: " + currentVAT);
			}else {
				// Both the vat entry and the client are active: send an update
				if(vatEntry.isActive() && clientActive) {
					if(!vatCacheEntry.getSource().equals("new")) {
						int newEntityversion = updateVatUUIDRecord(vatCacheEntry.getUUID());
						// The version from the UUID service is written to both the VAT row and its
						// cache entry, so the two stay in step.
						vatEntry.setEntityVersion(newEntityversion);
						
						// save vatEntry
						VatDAO.saveVat(vatEntry);
						
						vatCacheEntry.setEntityVersion(newEntityversion);
						UUIDCacheDAO.saveCacheEntry(vatCacheEntry);

						// Create a new VatStructure with the extra information from the VatEntry and the vat cache entry
						VatStructure vatStructure = new VatStructure();
						vatStructure.setUuid(vatEntry.getUuid());
						vatStructure.setUserUuid(ClientUuid);
						vatStructure.setVatNumber(currentVAT);
						vatStructure.setEntityVersion(Integer.toString(newEntityversion));
						vatStructure.setActive("1");
						vatStructure.setTimestamp(getCurrentDateTimeStamp());
						// Send the update message
						sendVat(vatStructure);
						System.out.println("Updated vatMessage send with the following vatNumber: " + currentVAT);
					}else {
						// Update the CacheEntry
						vatCacheEntry.setSource("old");
						UUIDCacheDAO.saveCacheEntry(vatCacheEntry);
					}
				}else {
					if(!vatCacheEntry.getSource().equals("new")) {
						int newEntityversion = updateVatUUIDRecord(vatCacheEntry.getUUID());
						vatEntry.setEntityVersion(newEntityversion);
						
						// save vatEntry
						VatDAO.saveVat(vatEntry);
						
						vatCacheEntry.setEntityVersion(newEntityversion);
						UUIDCacheDAO.saveCacheEntry(vatCacheEntry);

						// Create a new VatStructure with the extra information from the VatEntry and the vat cache entry
						VatStructure vatStructure = new VatStructure();
						vatStructure.setUuid(vatEntry.getUuid());
						vatStructure.setUserUuid(ClientUuid);
						vatStructure.setVatNumber(currentVAT);
						vatStructure.setEntityVersion(Integer.toString(newEntityversion));
						vatStructure.setActive("0");
						vatStructure.setTimestamp(getCurrentDateTimeStamp());
						// Send the delete message
						sendVat(vatStructure);
						System.out.println("Delete vatMessage send with the following vatNumber: " + currentVAT);
					}else {
						// Update the CacheEntry
						vatCacheEntry.setSource("old");
						UUIDCacheDAO.saveCacheEntry(vatCacheEntry);
					}
				}
			}
		}
	}
}
