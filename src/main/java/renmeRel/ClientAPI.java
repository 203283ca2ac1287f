/*
 * Wraps client REST calls on ApiConnector.API_HOST port 8443 under /api/v1/clients, with one
 * static method per operation: list all, list updated since a value, create, fetch, full update,
 * VAT update and delete. Each method opens an HttpsURLConnection using the socket factory and
 * hostname verifier from ApiConnector, a JSON content type and a token header. Write methods build
 * a JSON body by string concatenation and pass each text value through escapeJson. Every method
 * returns the raw response body as a string, or an empty or partial string after printing a stack
 * trace if anything throws.
 */
package renmeRel;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public class ClientAPI {
	
	/**
	 * Sends a GET to the client collection and reads the reply one char at a time until read
	 * returns -1; getInputStream is the call that actually performs the request.
	 */
	public static String GetAllClients(){
		String rawOutputstring = "";
		try{
	    	
			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/clients");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN"); 
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
		        while ((ch = reader.read()) != -1) {
		        	rawOutputstring = rawOutputstring + (char) ch;
		       }
			reader.close();
		} catch(Exception e) {
			// Any exception, including the IOException getInputStream raises for an error status,
			// is printed and swallowed, so the caller receives whatever was read so far, usually
			// an empty string.
			e.printStackTrace();
		}
		return rawOutputstring;
	}
	
	/**
	 * Same as GetAllClients, but the number is appended unchanged as the updated_at query
	 * parameter, e.g. 1000 gives /api/v1/clients?updated_at=1000.
	 */
	public static String GetAllClientsSinceLastCheck(long UnixTimeLastCheck){
		String rawOutputstring = "";
		try{
	    	
			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/clients?updated_at=" + UnixTimeLastCheck);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN"); 
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
		        while ((ch = reader.read()) != -1) {
		        	rawOutputstring = rawOutputstring + (char) ch;
		       }
			reader.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rawOutputstring;
	}
	
	
	
	public static String PostClient(String name, String firstname, String phoneNumber, String email, String company,
			String street, String houseNr, String city, String postalCode, String country, String type){
		// A code missing from CountriesAPI, or a null country, yields null, which is concatenated
		// unquoted, so the body then carries "country_id": null.
		Integer countryId = CountriesAPI.getCountries().get(country);
		String rawOutputstring = "";
		try{
	    	
			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/clients");
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");
			// Must be set before getOutputStream, which otherwise refuses to open a request body.
			con.setDoOutput(true);
	    	// The name field joins firstname and name with one space, e.g. A and B give "A B". The
	    	// same parts go separately into the single contact. Type is stored as private_notes,
	    	// company as public_notes, and currency_id is fixed to 3.
	    	String userdata = "{" + 
	    			"\"name\": \"" + escapeJson(firstname) + " " + escapeJson(name) + "\"," +
	    			"\"address1\": \"" + escapeJson(street) + "\"," + 
	    			"\"address2\": \"" + escapeJson(houseNr) + "\"," + 
	    			"\"city\": \"" + escapeJson(city) + "\"," +
	    			"\"postal_code\": \"" + escapeJson(postalCode) + "\"," +
	    			"\"country_id\": " + countryId + "," +
	    			"\"currency_id\": " + 3 + "," +
	    			"\"work_phone\": \"" + escapeJson(phoneNumber) + "\"," +
	    			"\"private_notes\": \"" + escapeJson(type) + "\"," +
	    			"\"public_notes\": \"" + escapeJson(company) + "\"," +
	    			"\"contacts\": [" +
	    				"{" +
	    					"\"first_name\": \"" + escapeJson(firstname) + "\"," +
	    					"\"last_name\": \"" + escapeJson(name) + "\"," +
	    					"\"email\": \"" + escapeJson(email) + "\"," +
	    					"\"phone\": \"" + escapeJson(phoneNumber) + "\"" +
	    				"}" +
	    			"]" +
	    		"}"; 
	    	// Prints the JSON body to standard output, without a newline, before it is sent.
	    	System.out.print(userdata);
			// The body is written as UTF-8 bytes and the stream is closed before getInputStream is
			// called; that call sends the request and waits for the response.
			DataOutputStream wr = new DataOutputStream( con.getOutputStream() );
			wr.write(userdata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
		        while ((ch = reader.read()) != -1) {
		        	rawOutputstring = rawOutputstring + (char) ch;
		       }
			reader.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rawOutputstring;
	}
	
	
	/**
	 * clientId is appended to the path unencoded, so "42" requests /api/v1/clients/42.
	 */
	public static String GetClientById(String clientId){
		String rawOutputstring = "";
		try{
	    	
			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/clients/" + clientId);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN"); 
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
		        while ((ch = reader.read()) != -1) {
		        	rawOutputstring = rawOutputstring + (char) ch;
		       }
			reader.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rawOutputstring;
	}
	
	public static String UpdateClientById(String clientId, String name, String firstname, String phoneNumber, String email,
			String company, String street, String houseNr, String city, String postalCode, String country, String type, String active){
		Integer countryId = CountriesAPI.getCountries().get(country);
		String rawOutputstring = "";
		try{
	    	
			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/clients/" + clientId);
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");
			con.setDoOutput(true);
	    	// Same body as PostClient, but without currency_id and with is_deleted set to the
	    	// active argument as a quoted string. The country id follows the same null rule as in
	    	// PostClient.
	    	String userdata = "{" + 
	    			"\"name\": \"" + escapeJson(firstname) + " " + escapeJson(name) + "\"," +
	    			"\"address1\": \"" + escapeJson(street) + "\"," + 
	    			"\"address2\": \"" + escapeJson(houseNr) + "\"," + 
	    			"\"city\": \"" + escapeJson(city) + "\"," +
	    			"\"postal_code\": \"" + escapeJson(postalCode) + "\"," +
	    			"\"country_id\": " + countryId + "," +
	    			"\"work_phone\": \"" + escapeJson(phoneNumber) + "\"," +
	    			"\"private_notes\": \"" + escapeJson(type) + "\"," +
	    			"\"public_notes\": \"" + escapeJson(company) + "\"," +
	    			"\"is_deleted\": \"" + escapeJson(active) + "\"," +
	    			"\"contacts\": [" +
	    				"{" +
	    					"\"first_name\": \"" + escapeJson(firstname) + "\"," +
	    					"\"last_name\": \"" + escapeJson(name) + "\"," +
	    					"\"email\": \"" + escapeJson(email) + "\"," +
	    					"\"phone\": \"" + escapeJson(phoneNumber) + "\"" +
	    				"}" +
	    			"]" +
	    		"}"; 
			DataOutputStream wr = new DataOutputStream( con.getOutputStream() );
			
			wr.write(userdata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
		        while ((ch = reader.read()) != -1) {
		        	rawOutputstring = rawOutputstring + (char) ch;
		       }
			reader.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rawOutputstring;
	}
	
	/**
	 * Sends a PUT whose body holds only vat_number, e.g. btw X1 gives {"vat_number": "X1"}.
	 */
	public static String UpdateClientBTWById(String clientId, String btw){
		String rawOutputstring = "";
		try{
	    	
			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/clients/" + clientId);
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");
			con.setDoOutput(true);
	    	String userdata = "{" + 
	    			"\"vat_number\": \"" + escapeJson(btw) + "\"" +
	    		"}"; 
			DataOutputStream wr = new DataOutputStream( con.getOutputStream() );
			
			wr.write(userdata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
		        while ((ch = reader.read()) != -1) {
		        	rawOutputstring = rawOutputstring + (char) ch;
		       }
			reader.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rawOutputstring;
	}
	
	/**
	 * Issues DELETE with no request body and returns whatever the server sends back.
	 */
	public static String DeleteClientById(String clientId){
		String rawOutputstring = "";
		try{
	    	
			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/clients/" + clientId);
			
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
			con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
			con.setRequestMethod("DELETE");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN"); 
			
			Reader reader = new InputStreamReader(con.getInputStream());
			int ch;
		        while ((ch = reader.read()) != -1) {
		        	rawOutputstring = rawOutputstring + (char) ch;
		       }
			reader.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rawOutputstring;
	}
	
	/**
	 * Escapet een waarde zodat die veilig binnen een JSON string past.
	 * Null blijft null, zodat die als "null" in de tekst terechtkomt.
	 */
	private static String escapeJson(String value){
		if (value == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder();
		for (char c : value.toCharArray()) {
			// Quote and backslash get a backslash prefix, so a"b becomes a\"b.
			if (c == '"' || c == '\\') {
				escaped.append('\\').append(c);
			} else if (c < 0x20) {
				escaped.append(String.format("\\u%04x", (int) c));
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

}
