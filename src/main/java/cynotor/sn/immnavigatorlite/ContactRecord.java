package cynotor.sn.immnavigatorlite;

/**
 * A place received from a buddy, kept in actv5.contactRecords until it is shown.
 */
public class ContactRecord {
	final String title;
	final String text;

	ContactRecord(String title, String text) {
		this.title = title;
		this.text = text;
	}

	String getTitle() {
		return title;
	}

	String getText() {
		return text;
	}
}
