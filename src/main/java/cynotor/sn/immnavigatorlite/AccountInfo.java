/*
 * Holds one Account row's columns as plain fields with getters and setters, with no database
 * access of its own.
 */
package cynotor.sn.immnavigatorlite;

/**
 * The signed-in user's row of the Account table.
 */
public class AccountInfo {
	/**
	 * The Account table's AUTOINCREMENT primary key, the userid column.
	 */
	int userId;
	String jid;
	String nickname;
	String statusMessage;
	/**
	 * JPEG bytes matching the avatar BLOB column; null until one is set.
	 */
	byte[] avatar;
	// Milliseconds between two location shares.
	int frequence;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/**
	 * Returns the same array, not a copy, so a caller's changes show here.
	 */
	public byte[] getAvatar() {
		return avatar;
	}

	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public int getFrequence() {
		return frequence;
	}

	public void setFrequence(int frequence) {
		this.frequence = frequence;
	}
}
