package cynotor.sn.immnavigatorlite;

import java.util.Calendar;

/**
 * One message of the recent list or of a buddy's conversation.
 */
public class ContactItem {
	final boolean outgoing;
	final String message;
	final Calendar calendar;
	String jid;
	String name;
	// Avatar as encoded text (ImageCodec).
	String avatar;
	// Slot 0 to 19, also the name of the message's image file.
	int index;
	// Path of the image file relative to the IMM folder, or null for a text message.
	String imagePath;

	ContactItem(boolean outgoing, String msg, Calendar cal) {
		this.outgoing = outgoing;
		this.message = msg;
		this.calendar = cal;
	}

	String getMessage() {
		return message;
	}

	/**
	 * The time and the slot together, so two items never share an id whatever the buddy.
	 */
	String getId() {
		return calendar.getTimeInMillis() + "-" + index;
	}

	String getJid() {
		return jid;
	}

	void setJid(String jid) {
		this.jid = jid;
	}

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	String getAvatar() {
		return avatar;
	}

	void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	String getImagePath() {
		return imagePath;
	}

	void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
