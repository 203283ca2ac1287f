/*
 * Asks the invoicing API over HTTPS on port 8443 for the credits changed since a given Unix time
 * and returns the reply body as raw text, leaving parsing to the caller. On any failure the stack
 * trace is printed and the text read so far is returned, which is empty if nothing was read.
 */
package renmeRel;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class CreditAPI {
	public static String GetAllCreditsSinceLastCheck(long UnixTimeLastCheck){
		String rawOutputstring = "";
    	try {
    		// The time is passed unchanged as the updated_at query value, in whatever unit the
    		// caller used.
    		URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/credits?updated_at="+UnixTimeLastCheck);
            HttpsURLConnection con = (HttpsURLConnection ) url.openConnection();
            con.setSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            con.setHostnameVerifier(ApiConnector.getHostNameVerifier());
            
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");
            
            // Reads one character at a time until read returns -1 at the end of the stream; for an
            // error status, getInputStream throws and control goes to the catch.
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
}
