/*
 * Wraps a REST product endpoint over HTTPS, with each public method building one request and
 * returning the raw response body as a String. Every request method follows the same steps: build
 * the URL from ApiConnector.API_HOST on port 8443, attach the socket factory and hostname verifier
 * that ApiConnector supplies, and set the JSON content type and token header. Methods that send
 * data then write a UTF-8 JSON body, and all of them read the reply to end of stream. Failures are
 * printed and swallowed, so callers get an empty or partial string instead of an exception.
 * GetProductModelById builds on GetProductById and parses its reply into a Product.
 */
package renmeRel;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import models.Product;

import org.json.JSONObject;

public class ProductAPI {
	/**
	 * Returns the full body of GET /api/v1/products, or an empty string if opening the connection,
	 * sending the request or reading the reply throws.
	 */
	public static String GetAllProducts(){
		String rawOutputstring = "";
    	try {
    		URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/products");
            HttpsURLConnection con = (HttpsURLConnection ) url.openConnection();
            con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
            
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");
            
            // getInputStream sends the request and throws an IOException for an HTTP error status,
            // which lands in the catch below and leaves the result empty; the reader decodes with
            // the platform default charset.
            Reader reader = new InputStreamReader(con.getInputStream());
			// Appends one char per read until read returns -1 at end of stream; if a read fails
			// midway, the chars gathered so far are what gets returned.
			while (true) {
			int ch = reader.read();
			        if (ch==-1) {
			            break;
			        }
			        rawOutputstring=rawOutputstring+((char)ch);
			 }
			reader.close();
    	
    		
    		}
    	catch (Exception e)  
    	{
    		e.printStackTrace();
    	}
    	
    	return rawOutputstring;	
				
	}
	/**
	 * Works like GetAllProducts but adds an updated_at query parameter; the long is appended in
	 * decimal, so 1700000000 gives "...products?updated_at=1700000000".
	 */
	public static String GetAllProductsSinceLastCheck(long UnixTimeLastCheck){
		String rawOutputstring = "";
    	try {
    		URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/products?updated_at="+UnixTimeLastCheck);
            HttpsURLConnection con = (HttpsURLConnection ) url.openConnection();
            con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
            
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");
            
            Reader reader = new InputStreamReader(con.getInputStream());
			while (true) {
			int ch = reader.read();
			        if (ch==-1) {
			            break;
			        }
			        rawOutputstring=rawOutputstring+((char)ch);
			 }
			reader.close();
        		}
    	catch (Exception e)  
    	{
    		e.printStackTrace();
    	}
    	
    	return rawOutputstring;	
	}
	
	/**
	 * Creates a product with POST and returns the server's reply body; cost is sent as a JSON
	 * string made by Double.toString, so a price of 12.5 becomes "12.5" and 10 becomes "10.0".
	 */
	public static String PostProduct(String name, String description, double price){
		String rawOutputstring = "";
    	try {
    		URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/products");
            HttpsURLConnection con = (HttpsURLConnection ) url.openConnection();
            con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
            
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");
            
            // setDoOutput must be true before getOutputStream is called, or the JSON body cannot
            // be written.
            con.setDoOutput(true);
            
            // text values are escaped so quotes in them can't break the JSON body
            String productdata = "{"
            		+ "\"product_key\": " + JSONObject.quote(name) +","
            		+ "\"notes\": " + JSONObject.quote(description) +","
            		+ "\"cost\": \"" + price + "\""
            		+ "}";
            
            System.out.print(productdata);
            
            // The body goes out as UTF-8 bytes, and closing the stream completes it before the
            // reply is read.
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(productdata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
            
            Reader reader = new InputStreamReader(con.getInputStream());
			while (true) {
			int ch = reader.read();
			        if (ch==-1) {
			            break;
			        }
			        rawOutputstring=rawOutputstring+((char)ch);
			 }
			reader.close();
    	
    		
    		}
    	catch (Exception e)  
    	{
    		e.printStackTrace();
    	}
    	
    	return rawOutputstring;	
	}
	
	/**
	 * productId is placed into the path as given, with no URL encoding, so it must already be a
	 * valid path segment.
	 */
	public static String GetProductById(String productId){
		String rawOutputstring = "";
    	try {
    		URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/products/"+productId);
            HttpsURLConnection con = (HttpsURLConnection ) url.openConnection();
            con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
            
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");
            
            Reader reader = new InputStreamReader(con.getInputStream());
			while (true) {
			int ch = reader.read();
			        if (ch==-1) {
			            break;
			        }
			        rawOutputstring=rawOutputstring+((char)ch);
			 }
			reader.close();
        		}
    	catch (Exception e)  
    	{
    		e.printStackTrace();
    	}
    	
    	return rawOutputstring;	
	}
	
	/**
	 * Replaces the name, notes and cost of the product at /products/{productId} with a PUT, using
	 * the same body layout and cost formatting as PostProduct.
	 */
	public static String UpdateProductById(String productId, String name, String description, double price){
		String rawOutputstring = "";
    	try {
    		URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/products/"+productId);
            HttpsURLConnection con = (HttpsURLConnection ) url.openConnection();
            con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
            
            con.setRequestMethod("PUT");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");
            
            con.setDoOutput(true);
            
            
            // text values are escaped so quotes in them can't break the JSON body
            String productdata = "{"
            		+ "\"product_key\": " + JSONObject.quote(name) +","
            		+ "\"notes\": " + JSONObject.quote(description) +","
            		+ "\"cost\": \"" + price + "\""
            		+ "}";
            
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(productdata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
            
            Reader reader = new InputStreamReader(con.getInputStream());
			while (true) {
			int ch = reader.read();
			        if (ch==-1) {
			            break;
			        }
			        rawOutputstring=rawOutputstring+((char)ch);
			 }
			reader.close();
        		}
    	catch (Exception e)  
    	{
    		e.printStackTrace();
    	}
    	
    	return rawOutputstring;	
	}
	
	/**
	 * Sends DELETE to /api/v1/clients/{clientId}, the clients resource rather than products, and
	 * returns whatever body the server replies with, possibly empty.
	 */
	public static String DeleteClientById(String clientId){
		String rawOutputstring = "";
    	try {
    		URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/clients/"+clientId);
            HttpsURLConnection con = (HttpsURLConnection ) url.openConnection();
            con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
            
            con.setRequestMethod("DELETE");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");
            
            Reader reader = new InputStreamReader(con.getInputStream());
			while (true) {
			int ch = reader.read();
			        if (ch==-1) {
			            break;
			        }
			        rawOutputstring=rawOutputstring+((char)ch);
			 }
			reader.close();
        		}
    	catch (Exception e)  
    	{
    		e.printStackTrace();
    	}
    	
    	return rawOutputstring;	
	}
	
	
    /**
     * Fetches one product and maps its "data" object to a Product; it returns null when the body
     * has no "data" key or when any step throws.
     */
    public static Product GetProductModelById(String productId){
     	try {
     		// When the request fails, the reply is an empty string, so the JSONObject constructor
     		// throws and the catch turns that into a null result.
     		JSONObject productJSON = new JSONObject(GetProductById(productId));
     		
     		if(!productJSON.has("data")){
     			return null;
     		}
     		
     		JSONObject productobject = productJSON.getJSONObject("data");
     		// These casts expect id as an Integer and the text fields, cost included, as Strings;
     		// a missing key or a value of another JSON type throws, and the method returns null.
     		Integer currentProductLocalId = (Integer) productobject.get("id");
            String currentProductName = (String) productobject.get("product_key");
            String currentProductDescription = (String) productobject.get("notes");
            String currentProductPrice = (String) productobject.get("cost");
            Boolean currentProductActive;
            
            // The Product's active flag is the inverse of is_deleted, so is_deleted true gives an
            // inactive product.
            if((Boolean) productobject.get("is_deleted")){
            	currentProductActive = false;
            }
            else{
            	currentProductActive = true;
            }
            
            Product currentProduct = new Product(currentProductLocalId, currentProductName, currentProductDescription, currentProductPrice, currentProductActive);
            return currentProduct;
     		
     		}
     	catch (Exception e)  
     	{
     		e.printStackTrace();
     	}
    	return null;
    	
     }
	
	
	
}
