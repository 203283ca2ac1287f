package renmeRel;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Static wrappers over the payment endpoints. Each call returns the raw response body, or an empty
 * or partial string after an exception has been printed.
 */
public class PaymentAPI {

	/*
	 * Gets a list of all payments
	 * return a string that represents all the payments in json format.
	 */
	public static String GetAllPayments() {

		String rawOutputstring = "";

		try {
			// create a trust manager that will blindly trust all certificates
			SSLSocketFactory trustAllFactory = ApiConnector.GetIgnoreCertificateSSLSocketFactory();

			// create an all trusting host name verifier
			HostnameVerifier trustAllVerifier = ApiConnector.getHostNameVerifier();

			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/payments");
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(trustAllFactory);
			con.setHostnameVerifier(trustAllVerifier);
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");

			// Read response
			Reader reader = new InputStreamReader(con.getInputStream());
			// HTTP error statuses make getInputStream throw, so a rejected request returns an
			// empty string.
			for (int ch; (ch = reader.read()) != -1;) {

				rawOutputstring += (char) ch;
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rawOutputstring;

	}


	/*
	 * Method used to generate a payment for an invoice
	 */
	public static String PostPayment(int invoiceId,double amount) {


		// InvoiceAPI.GenerateInvoice calls this with the new invoice's id and the summed item
		// total.
		String rawOutputstring = "";

		try {
			// create a trust manager that will blindly trust all certificates
			SSLSocketFactory trustAllFactory = ApiConnector.GetIgnoreCertificateSSLSocketFactory();

			// create an all trusting host name verifier
			HostnameVerifier trustAllVerifier = ApiConnector.getHostNameVerifier();

			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/payments");
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(trustAllFactory);
			con.setHostnameVerifier(trustAllVerifier);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");

			con.setDoOutput(true);

			// create input data
			String paymentdata = "{\"amount\": \"" + amount + "\"," + "\"payment_type_id\": \"" + 3 + "\"," + "\"invoice_id\": \"" + invoiceId + "\"" + "}";
			// All three values are sent as JSON strings, and payment_type_id is always 3. amount
			// uses Double.toString, so 45.5 becomes "45.5" and 12345678.0 becomes "1.2345678E7".
			System.out.print(paymentdata);
			// write information into the stream
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			// writeBytes drops the high byte of each char. The payload holds only ASCII digits,
			// letters and punctuation.
			wr.writeBytes(paymentdata);
			wr.flush();
			wr.close();

			// Read response
			Reader reader = new InputStreamReader(con.getInputStream());
			for (int ch; (ch = reader.read()) != -1;) {

				rawOutputstring += (char) ch;
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rawOutputstring;


	}


	/*
	 * Get payment details by passing in the payment Id
	 */
	public static String GetPaymentById(String paymentId) {

		String rawOutputstring = "";

		try {
			// create a trust manager that will blindly trust all certificates
			SSLSocketFactory trustAllFactory = ApiConnector.GetIgnoreCertificateSSLSocketFactory();

			// create an all trusting host name verifier
			HostnameVerifier trustAllVerifier = ApiConnector.getHostNameVerifier();

			// Same path as DeletePaymentById; only the GET method differs.
			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/payments/"+paymentId);
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(trustAllFactory);
			con.setHostnameVerifier(trustAllVerifier);
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");

			// Read response
			Reader reader = new InputStreamReader(con.getInputStream());
			for (int ch; (ch = reader.read()) != -1;) {

				rawOutputstring += (char) ch;
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rawOutputstring;

	}

	/*
	 * Updates the amount and invoice of a payment using the paymentId
	 */

	
	public static String UpdatePaymentById(int paymentId, int invoiceId,double amount) {


		String rawOutputstring = "";

		try {
			// create a trust manager that will blindly trust all certificates
			SSLSocketFactory trustAllFactory = ApiConnector.GetIgnoreCertificateSSLSocketFactory();

			// create an all trusting host name verifier
			HostnameVerifier trustAllVerifier = ApiConnector.getHostNameVerifier();

			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/payments/"+paymentId);
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(trustAllFactory);
			con.setHostnameVerifier(trustAllVerifier);
			con.setRequestMethod("PUT");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");

			// The body repeats every field, so an update always sends payment_type_id 3 along with
			// the new amount and invoice.
			con.setDoOutput(true);
			// create input data
			String paymentdata = "{\"amount\": \"" + amount + "\"," + "\"payment_type_id\": \"" + 3 + "\"," + "\"invoice_id\": \"" + invoiceId + "\"" + "}";
			// write information into the stream
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(paymentdata);
			wr.flush();
			wr.close();

			// Read response
			Reader reader = new InputStreamReader(con.getInputStream());
			for (int ch; (ch = reader.read()) != -1;) {

				rawOutputstring += (char) ch;
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rawOutputstring;

	}

	/*
	 * Deletes a payment using its payment Id
	 * @param paymentId of the payment to be deleted
	 */
	
	public static String DeletePaymentById(String paymentId) {

		String rawOutputstring = "";

		try {
			// create a trust manager that will blindly trust all certificates
			SSLSocketFactory trustAllFactory = ApiConnector.GetIgnoreCertificateSSLSocketFactory();

			// create an all trusting host name verifier
			HostnameVerifier trustAllVerifier = ApiConnector.getHostNameVerifier();

			// paymentId is placed in the path without encoding, so it must be the bare id.
			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/payments/"+paymentId);
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(trustAllFactory);
			con.setHostnameVerifier(trustAllVerifier);
			con.setRequestMethod("DELETE");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");

			// Read response
			Reader reader = new InputStreamReader(con.getInputStream());
			for (int ch; (ch = reader.read()) != -1;) {

				rawOutputstring += (char) ch;
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rawOutputstring;

	}

}
