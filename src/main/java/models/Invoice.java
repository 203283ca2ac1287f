/*
 * Holds one invoice's data: its local ID, its user's local ID, a link to the invoice and a
 * mail-success string, plus UUIDs and a btwNumber set afterwards through setters.
 */
package models;

public class Invoice {

	private String uuid;
	private Integer localInvoiceId;
	private String userUuid;
	private Integer localUserId;		
	private String btwNumber;
	private String linkInvoice;
	private String mailSucces;
		
	/**
	 * Sets only four fields, so uuid, userUuid and btwNumber stay null until their setters are
	 * called.
	 */
	public Invoice(Integer localInvoiceId, Integer localUserId, String linkInvoice, String mailSucces) {		
		this.localInvoiceId = localInvoiceId;		
		this.localUserId = localUserId;				
		this.linkInvoice = linkInvoice;
		this.mailSucces = mailSucces;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Integer getLocalInvoiceId() {
		return localInvoiceId;
	}

	public void setLocalInvoiceId(Integer localInvoiceId) {
		this.localInvoiceId = localInvoiceId;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public Integer getLocalUserId() {
		return localUserId;
	}

	public void setLocalUserId(Integer localUserId) {
		this.localUserId = localUserId;
	}
	
	public String getLinkInvoice() {
		return linkInvoice;
	}

	public void setLinkInvoice(String linkInvoice) {
		this.linkInvoice = linkInvoice;
	}
	
	/**
	 * Returns the same mailSucces string as getMailSucces; despite the is prefix, the value is a
	 * String, not a boolean.
	 */
	public String isMailSucces() {
		return mailSucces;
	}
	
	public void setMailSucces(String mailSucces) {
		this.mailSucces = mailSucces;
	}

	public String getBtwNumber() {
		return btwNumber;
	}

	public void setBtwNumber(String btwNumber) {
		this.btwNumber = btwNumber;
	}

	public String getMailSucces() {
		return mailSucces;
	}

	@Override
	public String toString() {
		// Lists every field except btwNumber, and any field that was never set appears as "null".
		return "Invoice [uuid=" + uuid + ", localInvoiceId=" + localInvoiceId + ", userUuid=" + userUuid
				+ ", localUserId=" + localUserId + ", linkInvoice=" + linkInvoice
				+ ", mailSucces=" + mailSucces + "]";
	}
	
	
}
