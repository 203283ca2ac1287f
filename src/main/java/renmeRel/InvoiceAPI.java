package renmeRel;

import database.PurchaseDAO;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import models.Product;
import models.Purchase;

import org.json.JSONObject;

/**
 * Static wrappers over the invoice endpoints at ApiConnector.API_HOST, port 8443. Each method
 * opens its own connection and returns the raw response body as text. Exceptions are printed, not
 * thrown, so an empty string means a failure or an empty body.
 */
public class InvoiceAPI {

	/*
	 * Sends a get request to the API to retrieve all the invoices, including their invitations.
	 * return a string that represents all the invoices in json format.
	 */
	public static String GetAllInvoices() {

		String rawOutputstring = "";

		try {
			// create a trust manager that will blindly trust all certificates
			SSLSocketFactory trustAllFactory = ApiConnector.GetIgnoreCertificateSSLSocketFactory();

			// create an all trusting host name verifier
			HostnameVerifier trustAllVerifier = ApiConnector.getHostNameVerifier();

			// include=invitations makes the API embed each invoice's invitations in the same
			// response.
			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/invoices?include=invitations");
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(trustAllFactory);
			con.setHostnameVerifier(trustAllVerifier);
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");

			// Read response
			Reader reader = new InputStreamReader(con.getInputStream());
			// getInputStream throws for HTTP error statuses of 400 and above, so those land in the
			// catch block with an empty result. The reader uses the platform default charset and
			// appends one char at a time.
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
	 * Sends a get request to the API to retrieve all the invoices that changed in the API after
	 * the given UnixTimeLastCheck.
	 *
	 * This way you can retrieve only the invoices that were created and updated since the last check.
	 *
	 * UnixTimeLastCheck: unix timestamp showing the time when the last check was done.

	 * return a string that represents all the invoices which have change after the given timestamp.
	 */
	public static String GetAllInvoicesSinceLastCheck(long UnixTimeLastCheck) {

		String rawOutputstring = "";

		try {
			// create a trust manager that will blindly trust all certificates
			SSLSocketFactory trustAllFactory = ApiConnector.GetIgnoreCertificateSSLSocketFactory();

			// create an all trusting host name verifier
			HostnameVerifier trustAllVerifier = ApiConnector.getHostNameVerifier();

			// The timestamp is passed unchanged as the updated_at filter, so the caller chooses
			// its value.
			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/invoices?updated_at=" + UnixTimeLastCheck + "&include=invitations");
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
	 * Method used to create an invoice based on the purchases a client made. The method
	 * will search in the purchases that a client made and get all the active once.
	 * Those that are active are used to generate the invoice, and once it is made they are set to not-active.
	 * Afterwards a payment is posted for the new invoice.
	 *
	 * input: clientID
	 * output: string containing information from the new invoice that was created
	 */
	public static String GenerateInvoice(long clientId) {

		String rawOutputstring = "";
		// This is the sum of cost times quantity over the items actually sent, and it becomes the
		// payment amount. For example, cost "12.50" with qty 3 plus cost "4" with qty 2 gives 37.5
		// + 8 = 45.5.
		Double totalamount = 0.0;
		// Purchases are collected here and deactivated only after the API has answered. A POST
		// that throws leaves every one of them active, so they will be picked up again on a later
		// call.
		List<Purchase> invoicedPurchases = new ArrayList<Purchase>();

		try {
			// create a trust manager that will blindly trust all certificates
			SSLSocketFactory trustAllFactory = ApiConnector.GetIgnoreCertificateSSLSocketFactory();

			// create an all trusting host name verifier
			HostnameVerifier trustAllVerifier = ApiConnector.getHostNameVerifier();

			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/invoices");
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(trustAllFactory);
			con.setHostnameVerifier(trustAllVerifier);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");

			// Must be set before getOutputStream, or the request body cannot be written.
			con.setDoOutput(true);

			// start creating invoice data
			String invoicedata = "{\"client_id\": \"" + clientId + "\",";


			// For a single item the finished body looks like {"client_id": "7","invoice_items":
			// [{"id": ...,"qty": "3" }]}.
			invoicedata = invoicedata + "\"invoice_items\": [";

			// search for purchases to be able to get the quantities
			for (Purchase currentPurchase : PurchaseDAO.getPurchasesOfClient(clientId)) {

				// only send the purchase as an invoice item if it is not paid for yet
				if (currentPurchase.getActive()) {
					// get info from the product used in the purchase
					Product currentProduct = ProductAPI
							.GetProductModelById(String.valueOf(currentPurchase.getProductID()));

					// If the product lookup returns null, the purchase is skipped. It is not added
					// to invoicedPurchases and stays active.
					if (currentProduct != null) {
						// A cost that Double.parseDouble rejects throws a few steps below. That
						// aborts the whole request before any byte is written, and no purchase is
						// deactivated.
						invoicedata = invoicedata + "{";

						// Only name and description pass through JSONObject.quote, which escapes
						// quotes and backslashes. Id, cost and qty are placed raw between quotes,
						// so every value reaches the API as a JSON string. A null name or
						// description becomes the text "null".
						invoicedata = invoicedata + "\"id\": \"" + currentProduct.getLocalId() + "\"," + "\"product_key\": "
								+ JSONObject.quote(String.valueOf(currentProduct.getName())) + "," + "\"notes\": "
								+ JSONObject.quote(String.valueOf(currentProduct.getDescription()))
								+ "," + "\"cost\": \"" + currentProduct.getCost() + "\"," + "\"qty\": \""
								+ currentPurchase.getQuantity() + "\" ";

						// close product item object
						invoicedata = invoicedata + "},";

						// add up this products cost times the quantity to the total amount
						totalamount += Double.parseDouble(currentProduct.getCost()) * currentPurchase.getQuantity();

						// the purchase is set not active once the invoice is made
						invoicedPurchases.add(currentPurchase);
					}
				}

			}

			// remove the last comma if it exists
			if (invoicedata.endsWith(",")) {
				// Every item ends in "}," so only the final comma is dropped. With no active
				// purchases the text ends in "[" and nothing is removed. The invoice is then
				// posted with an empty invoice_items array.
				invoicedata = invoicedata.substring(0, invoicedata.length() - 1);
			}

			// close items object
			invoicedata = invoicedata + "]}";

			System.out.print(invoicedata);

			// write information into the stream
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			// Encoded as UTF-8 so that non-ASCII names and descriptions are sent intact.
			wr.write(invoicedata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();

			// Read response
			Reader reader = new InputStreamReader(con.getInputStream());
			for (int ch; (ch = reader.read()) != -1;) {

				rawOutputstring += (char) ch;
			}
			reader.close();

			// set the invoiced purchases not active, now that the invoice is made
			for (Purchase invoicedPurchase : invoicedPurchases) {
				// Each purchase is saved on its own. If a save throws, the earlier ones stay
				// deactivated and the rest remain active.
				invoicedPurchase.setActive(false);
				PurchaseDAO.savePurchase(invoicedPurchase);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// generate a payment for the invoice created
		try {
			// This runs even when the POST failed. An empty or non-JSON response makes the
			// constructor throw, only the message below is printed, and no payment is posted.
			JSONObject invoiceJSON = new JSONObject(rawOutputstring);

			if(invoiceJSON.has("data")) {
				JSONObject invoiceobject = (JSONObject) invoiceJSON.get("data");

				// The cast needs the parsed id to be an Integer. Any other number type throws
				// ClassCastException, and the payment is skipped.
				Integer currentId = (Integer) invoiceobject.get("id");

				// Posts a payment for the computed total against the id the API returned for the
				// new invoice.
				PaymentAPI.PostPayment(currentId,totalamount);
			}
		} catch (Exception e) {
			System.out.println("Couldn't generate payment");
			e.printStackTrace();
		}

		return rawOutputstring;
	}

	/*
	 * Method used to create an invoice based on the purchases a client made. The method
	 * will search in the purchases that a client made and get all the active once.
	 * Those that are active are used to generate the invoice, and once it is made they are set to not-active.
	 * No payment is posted for the new invoice.
	 *
	 * input: clientID
	 * output: string containing information from the new invoice that was created
	 */
	public static String GenerateInvoiceNotPayed(long clientId) {

		String rawOutputstring = "";
		Double totalamount = 0.0;
		// As in GenerateInvoice, purchases are deactivated only after the response has been read
		// in full.
		List<Purchase> invoicedPurchases = new ArrayList<Purchase>();

		try {
			// create a trust manager that will blindly trust all certificates
			SSLSocketFactory trustAllFactory = ApiConnector.GetIgnoreCertificateSSLSocketFactory();

			// create an all trusting host name verifier
			HostnameVerifier trustAllVerifier = ApiConnector.getHostNameVerifier();

			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/invoices");
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(trustAllFactory);
			con.setHostnameVerifier(trustAllVerifier);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");

			con.setDoOutput(true);



			// start creating invoice data
			String invoicedata = "{\"client_id\": \"" + clientId + "\",";

			invoicedata = invoicedata + "\"invoice_items\": [";

			// search for purchases to be able to get the quantities
			for (Purchase currentPurchase : PurchaseDAO.getPurchasesOfClient(clientId)) {

				// only send the purchase as an invoice item if it is not paid for yet
				if (currentPurchase.getActive()) {
					// get info from the product used in the purchase
					Product currentProduct = ProductAPI
							.GetProductModelById(String.valueOf(currentPurchase.getProductID()));

					if (currentProduct != null) {
						invoicedata = invoicedata + "{";

						invoicedata = invoicedata + "\"id\": \"" + currentProduct.getLocalId() + "\"," + "\"product_key\": "
								+ JSONObject.quote(String.valueOf(currentProduct.getName())) + "," + "\"notes\": "
								+ JSONObject.quote(String.valueOf(currentProduct.getDescription()))
								+ "," + "\"cost\": \"" + currentProduct.getCost() + "\"," + "\"qty\": \""
								+ currentPurchase.getQuantity() + "\" ";

						// close product item object
						invoicedata = invoicedata + "},";

						// add up this products cost to the total amount
						totalamount += Double.parseDouble(currentProduct.getCost());

						// the purchase is set not active once the invoice is made
						invoicedPurchases.add(currentPurchase);
					}
				}

			}

			// remove the last comma if it exists
			if (invoicedata.endsWith(",")) {
				// Same trailing-comma rule as in GenerateInvoice; with no items an empty
				// invoice_items array is sent.
				invoicedata = invoicedata.substring(0, invoicedata.length() - 1);
			}

			// close items object
			invoicedata = invoicedata + "]}";

			// write information into the stream
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.write(invoicedata.getBytes(StandardCharsets.UTF_8));
			wr.flush();
			wr.close();

			// Read response
			Reader reader = new InputStreamReader(con.getInputStream());
			for (int ch; (ch = reader.read()) != -1;) {

				rawOutputstring += (char) ch;
			}
			reader.close();

			// set the invoiced purchases not active, now that the invoice is made
			for (Purchase invoicedPurchase : invoicedPurchases) {
				// Saved one at a time; a save that throws leaves the remaining purchases active.
				invoicedPurchase.setActive(false);
				PurchaseDAO.savePurchase(invoicedPurchase);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		return rawOutputstring;
	}


	/*
	 * Send a get request to the API in order to get a invoice
	 *
	 * input: invoiceId from the invoice on the API that you want to get
	 * output: String with all the information from the selected invoice
	 */
	public static String GetInvoiceById(String invoiceId) {

		String rawOutputstring = "";

		try {
			// create a trust manager that will blindly trust all certificates
			SSLSocketFactory trustAllFactory = ApiConnector.GetIgnoreCertificateSSLSocketFactory();

			// create an all trusting host name verifier
			HostnameVerifier trustAllVerifier = ApiConnector.getHostNameVerifier();

			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/invoices/" + invoiceId);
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
	 * Sends a get request to the API in order to get a invoice. You need to know the ID of the
	 * client in order to retrieve its invoices.
	 *
	 * input: clientId of the client you want to retrieve its invoices.
	 * output: string with the invoices of the client.
	 */
	public static String GetInvoiceByClientId(Integer clientId) {
		String rawOutputstring = "";

		try {
			// create a trust manager that will blindly trust all certificates
			SSLSocketFactory trustAllFactory = ApiConnector.GetIgnoreCertificateSSLSocketFactory();

			// create an all trusting host name verifier
			HostnameVerifier trustAllVerifier = ApiConnector.getHostNameVerifier();

			// This queries the clients endpoint. The response is the client record, with its
			// invoices and their invitations nested inside it.
			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/clients/" + clientId + "?include=invoices.invitations");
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
	 * Sends a delete request to the API in order to delete any invoice using its
	 * invoice ID
	 *
	 * input: id of the invoice to delete
	 * output: String message if it was deleted or not
	 *
	 * If an error occurs during the request the error is printed
	 */
	public static String DeleteInvoiceById(String invoiceId) {

		String rawOutputstring = "";

		try {
			// create a trust manager that will blindly trust all certificates
			SSLSocketFactory trustAllFactory = ApiConnector.GetIgnoreCertificateSSLSocketFactory();

			// create an all trusting host name verifier
			HostnameVerifier trustAllVerifier = ApiConnector.getHostNameVerifier();

			// Same path as GetInvoiceById; only the DELETE method tells the two apart.
			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/invoices/" + invoiceId);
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

	/*
	 * Asks the API to email the invoice with the given id to the client
	 */
	public static String emailInvoice(Integer invoiceId) {

		String rawOutputstring = "";

		try {
			// create a trust manager that will blindly trust all certificates
			SSLSocketFactory trustAllFactory = ApiConnector.GetIgnoreCertificateSSLSocketFactory();

			// create an all trusting host name verifier
			HostnameVerifier trustAllVerifier = ApiConnector.getHostNameVerifier();

			URL url = new URL("https://" + ApiConnector.API_HOST + ":8443/api/v1/email_invoice");
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			con.setSSLSocketFactory(trustAllFactory);
			con.setHostnameVerifier(trustAllVerifier);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_TOKEN");

			con.setDoOutput(true);

			// create request input
			String userdata = "{\"id\": \"" + invoiceId + "\"}";

			// write information into the stream
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(userdata);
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
}
