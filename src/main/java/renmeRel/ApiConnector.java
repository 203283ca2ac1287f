package renmeRel;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Connection settings of the invoicing API. The API's certificate is not checked: the socket
 * factory trusts every certificate and the host name verifier accepts every host. The API classes
 * set both on each of their own connections only, so the process's other connections keep their checks.
 */
public class ApiConnector {

	// Host of the invoicing API, set with -Dapi.host
	static String API_HOST = System.getProperty("api.host", "localhost");

	/**
	 * Builds a new TLS context on every call. Nothing is cached, so each API connection gets its
	 * own factory.
	 */
	public static SSLSocketFactory GetIgnoreCertificateSSLSocketFactory() throws Exception {
		TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			public void checkClientTrusted(X509Certificate[] certs, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] certs, String authType) {
			}
		} };
		SSLContext sc = SSLContext.getInstance("TLS");
		sc.init(null, trustAllCerts, new SecureRandom());
		return sc.getSocketFactory();
	}

	/**
	 * Set together with the socket factory from GetIgnoreCertificateSSLSocketFactory on the same
	 * connection, as CreditAPI does.
	 */
	public static HostnameVerifier getHostNameVerifier() {
		return (hostname, session) -> true;
	}
}
