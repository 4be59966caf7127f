/*
 * Fixed catalogue of support categories, each pairing a display title, a drawable resource id and
 * a web address. The grid fragment lists every constant in declaration order, and the detail
 * fragment reads the title, icon and address of the one it is handed.
 */
package cz.nordevio.app.entity;

import cz.nordevio.app.R;

public enum ISupEnum {

	SUPPORT("Technická podpora",R.drawable.isup_support_icon,"http://www.company.example/cz/isupport/technicka-podpora/"), 
	INSTALL("Instalace",R.drawable.isup_instal_icon,"http://www.company.example/cz/isupport/instalace/"),
	EDUCATION("Vzdělávání",R.drawable.isup_edu_icon,"http://www.company.example/cz/isupport/vzdelavani/"), 
	INTEGRATION("iOS integrace",R.drawable.isup_integration_icon,"http://www.company.example/cz/isupport/ios-integrace/"),
	BACKUP("Zálohování dat",R.drawable.isup_backup_icon,"http://www.company.example/cz/isupport/zalohovani-dat/"), 
	REMOTE("Vzdálená administrace",R.drawable.isup_remote_icon,"http://www.company.example/cz/isupport/vzdalena-administrace/"),
	SERVER("OS X Server",R.drawable.isup_server_icon,"http://www.company.example/cz/isupport/os-x-server/"),
	CONSULTING("Konzultace",R.drawable.isup_consulting_icon,"http://www.company.example/cz/isupport/konzultace/");
	
	/**
	 * Enum constants are serializable, so a fragment can pass one through a Bundle under "detail"
	 * and get the same constant back. The constructor's title argument is kept here and returned
	 * by getText.
	 */
	private String text;
	private int imgResource;
	private String link;
	
	private ISupEnum(String title,int imgResource, String link){
		this.text = title;
		this.imgResource = imgResource;
		this.link = link;
	}
	
	public String getText() {
		return text;
	}
	
	public int getImgResource() {
		return imgResource;
	}
	
	public String getLink() {
		return link;
	}
}
