package listeners;

import database.LastCheckDAO;
import database.UUIDCacheDAO;

import renmeRel.ProductAPI;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import javax.xml.bind.JAXBException;

import models.LastCheck;
import models.Product;
import models.UUIDCacheEntry;

import org.json.JSONObject;

import sender.Helper;
import sender.Sender;

import structures.ProductStructure;

//This class listens for products
public class ProductListener implements Runnable
{	

	/**
	 * ANSI escape codes used to colour the console output of sent messages; RESET restores the
	 * default colour.
	 */
	public static final String BLUE = "\033[1;37m";
	public static final String RESET = "\033[0m";  // RESET
	
	//Starts the listener, this class actively checks if a product was update 
	public void StartListening() throws InterruptedException
	{
		//Create new object
		LastCheck productLastCheck = new LastCheck("Product", LastCheckDAO.getLastUnixTimeOfEntityType("Product"), new Timestamp(System.currentTimeMillis()));
		//Save the variable in the datbase
		LastCheckDAO.saveLastCheck(productLastCheck);		
		// Placeholder only; every pass of the loop replaces it with the API response.
		JSONObject productJSON = new JSONObject("{}");
		System.out.println("Starting ProductListener Loop...");
		//This loop is to always check if a product hase been updated
		while(true)
		{
			// Any exception from a single pass is printed and swallowed, so one bad product or a
			// failed call never stops the loop.
			try	
			{			
				//Get al the products that have been updated from the last timecheck in JSON format
				productJSON = new JSONObject(ProductAPI.GetAllProductsSinceLastCheck(LastCheckDAO.getLastUnixTimeOfEntityType("Product")));
				//Set the new timestamp and save it to the database
				productLastCheck.setUnixTime(Instant.now().getEpochSecond());
				// The checkpoint is saved before the products are handled, so if handling throws
				// halfway, the remaining products of this batch are not fetched again on the next
				// pass.
				LastCheckDAO.saveLastCheck(productLastCheck);

				// A response without a data array means nothing changed since the last check.
				if(productJSON.has("data"))
				{					
					//Loop trough all the products that have been updated
					for(int i=0; i<productJSON.getJSONArray("data").length(); i++)
					{
						JSONObject productobject = (JSONObject) productJSON.getJSONArray("data").get(i);

						Integer currentProductLocalId;
						String currentProductName, currentProductDescription, currentProductPrice;
						Boolean currentProductActive;
						try {
							// These casts assume the API returns id as an integer, cost as a numeric
							// string and is_deleted as a boolean; anything else throws, and such a
							// product is skipped while the rest of the batch goes on.
							currentProductLocalId = (Integer) productobject.get("id");
							currentProductName =(String) productobject.get("product_key");
							currentProductDescription = (String) productobject.get("notes");
							currentProductPrice = (String) productobject.get("cost");
							Double.parseDouble(currentProductPrice);
							// The active flag is the inverse of is_deleted, so a deleted product
							// reaches the delete branch below.
							currentProductActive =  !(Boolean) productobject.get("is_deleted");
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}
						
						Product currentProduct = new Product(currentProductLocalId, currentProductName, currentProductDescription, currentProductPrice , currentProductActive);
																	
						//Check if there is an entry in the cache for the product
						UUIDCacheEntry currentProductCacheEntry = UUIDCacheDAO.getCacheEntryByLocalIDAndEntityType(currentProductLocalId, "Product");	
						
						//If there is no cache entry, assume, it's new product
						if(currentProductCacheEntry == null)
						{				
							System.out.println("New Product detected with the following data: " + currentProductName);																
							// If the UUID request fails, createUUIDRecord returns an empty string.
							// The product is then neither cached nor sent, so it is new again when
							// it next changes.
							//Create the UUID
							String currentProductUUID = createUUIDRecord(currentProductLocalId);	
							if(currentProductUUID.equals(""))
							{
								continue;
							}
							currentProduct.setUUID(currentProductUUID);
							
							//Save the UUID for later reference
							UUIDCacheEntry cacheEntryToSave = new UUIDCacheEntry(currentProductUUID, currentProductLocalId , "Product", 1, "new", new Timestamp(System.currentTimeMillis()));
							UUIDCacheDAO.saveCacheEntry(cacheEntryToSave);
							
							//create the object
							ProductStructure productStructure = new ProductStructure();
							productStructure.setUuid(currentProductUUID);
							productStructure.setName(currentProductName);
							productStructure.setDescription(currentProductDescription);
							productStructure.setPrice(Double.parseDouble(currentProductPrice));
							productStructure.setEntityVersion("1");
							productStructure.setActive(currentProductActive ? "1" : "0");
							productStructure.setTimestamp(getCurrentDateTimeStamp());												    
						    
							//Send it to the queu
							send(productStructure);
						}							
						else
						{
							//Active product with a known UUID that is not an event or session
							if(currentProductActive == true && !currentProductCacheEntry.getUUID().equals("") 
									&& !currentProductCacheEntry.getEntityType().equals("Event")
									&& !currentProductCacheEntry.getEntityType().equals("Session")){
								//If the cache entry is not marked as new, assume product update
								if(!(currentProductCacheEntry.getSource().equals("new")))
								{
									System.out.println("The following product has been updated: " + currentProductName);																
									
									//Update version								
									currentProductCacheEntry.setEntityVersion(currentProductCacheEntry.getEntityVersion()+1);	
									UUIDCacheDAO.saveCacheEntry(currentProductCacheEntry);									
									int version = updateUUIDRecord(currentProductCacheEntry.getUUID());
									currentProductCacheEntry.setEntityVersion(version);				

									UUIDCacheDAO.saveCacheEntry(currentProductCacheEntry);

									//create the object
									ProductStructure productStructure = new ProductStructure();
									productStructure.setUuid(currentProductCacheEntry.getUUID());
									productStructure.setName(currentProductName);
									productStructure.setDescription(currentProductDescription);
									productStructure.setPrice(Double.parseDouble(currentProductPrice));
									productStructure.setEntityVersion(String.valueOf(currentProductCacheEntry.getEntityVersion()));
									productStructure.setActive("1");
									productStructure.setTimestamp(getCurrentDateTimeStamp());

									//Send the update
									send(productStructure);
								}
								else
								{
									// The first poll after creation only marks the entry as known,
									// so the product's own creation is not sent again as an
									// update.
									currentProductCacheEntry.setSource("old");
									UUIDCacheDAO.saveCacheEntry(currentProductCacheEntry);
								}
							}							
							// This is a separate if rather than an else, but the two conditions on
							// the active flag exclude each other.
							if (currentProductActive == false && !currentProductCacheEntry.getUUID().equals( "") 
									&& !currentProductCacheEntry.getEntityType().equals("Event")
									&& !currentProductCacheEntry.getEntityType().equals("Session"))  
							{
								//If product is inActive, something was deleted, assume it's deleted
								if(!(currentProductCacheEntry.getSource().equals("new")))
								{
									System.out.println("The following product has been deleted: " + currentProductName);	
									//Update Version
									currentProductCacheEntry.setEntityVersion(currentProductCacheEntry.getEntityVersion()+1);
												
									UUIDCacheDAO.saveCacheEntry(currentProductCacheEntry);									
									int version = updateUUIDRecord(currentProductCacheEntry.getUUID());
									currentProductCacheEntry.setEntityVersion(version);				

									UUIDCacheDAO.saveCacheEntry(currentProductCacheEntry);

									//Create the object
									ProductStructure productStructure = new ProductStructure();
									productStructure.setUuid(currentProductCacheEntry.getUUID());
									productStructure.setName(currentProductName);
									productStructure.setDescription(currentProductDescription);
									productStructure.setPrice(Double.parseDouble(currentProductPrice));
									productStructure.setEntityVersion(String.valueOf(currentProductCacheEntry.getEntityVersion()));
									productStructure.setActive("0");
									productStructure.setTimestamp(getCurrentDateTimeStamp());
									
									//Send the delete
									send(productStructure);
								}					
								else
								{
									// A product deleted before its first update was seen is only
									// marked as known, and no delete message is sent.
									currentProductCacheEntry.setSource("old");
									UUIDCacheDAO.saveCacheEntry(currentProductCacheEntry);
								}
							}

						}
					}
				}

			}catch(Exception e)
			{
				e.printStackTrace();
			}			
			// Polls every 10 seconds, including after a failed pass.
			Thread.sleep(10000);
		}
	}

	/**
	 * Asks the UUID service for the next version of a record; returns 1 when the call fails with
	 * an IO or timeout error.
	 */
	private int updateUUIDRecord(String uuid)
	{
		int newEntity_version = 1;
		try {			
			newEntity_version = Sender.updateUuidRecordVersion("productMessage", Helper.SourceType.Facturatie,uuid);
		} catch (IOException| TimeoutException e) {			
			e.printStackTrace();
		}	

		return newEntity_version;

	}

	/**
	 * Runs the endless polling loop; it returns only when the sleep is interrupted.
	 */
	@Override
	public void run() 
	{
		try {
			StartListening();
		}catch(InterruptedException e)		
		{
			e.printStackTrace();
		}

	}

	
	//Get UUID from the message query
	public String createUUIDRecord(Integer currentProductLocalId)
	{
		String UUID = "";
		try {	
			UUID = Sender.createUuidRecord("productMessage", currentProductLocalId, Helper.EntityType.Product,Helper.SourceType.Facturatie);
		} catch (IOException| TimeoutException e) {			
			e.printStackTrace();
		}
		return UUID;			
	}

	
	//Send the message
	public void send(ProductStructure productStructure)
	{
		// If XML building fails, the empty message is still printed and sent.
		String headerDescription = "Standard header description";
		String xmlTotalMessage = "";
		try {		
			xmlTotalMessage = Helper.getXmlForProduct("productMessage", headerDescription, Helper.SourceType.Facturatie, productStructure);

		} catch (JAXBException e1) {			
			e1.printStackTrace();
		}

		System.out.println(BLUE + xmlTotalMessage + RESET);

		try {
			Sender.sendMessage(xmlTotalMessage);
			System.out.println(BLUE + "send product message" + RESET);
		} catch (TimeoutException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}									
	}
	
	//Helper for timestamps
	static String getCurrentDateTimeStamp() 
	{
		Date date = new Date();
		// Day-first format, for example 05/03/2024 14:07:09; uses the JVM default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		return sdf.format(date);

	}




}
