/*
 * Contact mailboxes, each pairing a department title with an address. The contact fragment shows
 * every constant as a grid cell and sends mail to the chosen address.
 */
package cz.nordevio.app.entity;

public enum MailEnum {
	SALES("Obchodní oddělení","sales@company.example"), BILLING("Fakturace","fakturace@company.example"), MARKETING("Marketing","marketing@company.example"), 
	/**
	 * PRODUCTS and SUPPORT share one address, so mail sent from either item reaches the same box.
	 */
	PRODUCTS("Informace o produktech službách","support@company.example"), SERVICES("Služby","recepce@company.example"),
	EDUCATION("Školení","skoleni@company.example"), HR("HR oddělení","kariera@company.example"), SUPPORT("Technická podpora","support@company.example"),
	DUNGEON_MASTER("Webmaster","admin@company.example");
	
	private String title;
	private String mail;
	
	private MailEnum(String title, String mail){
		this.title = title;
		this.mail = mail;
	}

	public String getTitle() {
		return title;
	}

	public String getMail() {
		return mail;
	}
}
