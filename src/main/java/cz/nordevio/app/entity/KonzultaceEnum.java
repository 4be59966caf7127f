/*
 * Fixed list of consulting topics, each with a title, a longer description, a web address and a
 * drawable id. The consulting grid shows all values in declaration order, and the detail fragment
 * receives one constant through its arguments and downloads the page at its link.
 */
package cz.nordevio.app.entity;

import cz.nordevio.app.R;

public enum KonzultaceEnum {
	
	JAVA("Vývoj na platformě Java","Java je jeden z nejpoužívanějších jazyků pro vývoj aplikací. Java nabízí také velké množství rozšíření " +
			"a knihoven, které dále urychlují a tedy i zlevňují vývoj.","http://www.company.example/cz/konzultace/vyvoj-na-platforme-java/",R.drawable.java_2),
	NET("Vývoj na platformě .NET","Platforma Microsoft .NET Framework je nejrozšířenější jazyk pro vývoj aplikací pro operační systémy Windows." +
			"","http://www.company.example/cz/konzultace/vyvoj-na-platforme-net/",R.drawable.net_framework),
	METADATA("Metadata management","Tradiční definice metadat je 'data o datech'. Mnohem přesnější je metadata definovat jako 'data, " +
			"informace a znalosti v datech, informacích a znalostech' organizace, a to jak z fyzické, tak i logické perspektivy." +
			"","http://www.company.example/cz/konzultace/metadata-management/",R.drawable.metadata),
	BI("Business Intelligence","Business intelligence (BI) jsou dovednosti, znalosti, technologie, aplikace, kvalita, rizika, bezpečnostní otázky a postupy používané v podnikání" +
			" pro získání lepšího pochopení chování na trhu a obchodních souvislostech.","http://www.company.example/cz/konzultace/business-intelligence/",R.drawable.business_intelligence);
	
	/**
	 * These fields have package access rather than private, so code in cz.nordevio.app.entity can
	 * read them without the getters.
	 */
	String title;
	String description;
	String link;
	int imgResource;
	
	/**
	 * The last argument is the drawable id returned by getImgResource. The argument order differs
	 * from ISupEnum, where the icon comes second.
	 */
	private KonzultaceEnum(String title,String description, String link,int img){
		this.title = title;
		this.description = description;
		this.link = link;
		imgResource = img;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getLink() {
		return link;
	}
	
	public int getImgResource() {
		return imgResource;
	}
}
