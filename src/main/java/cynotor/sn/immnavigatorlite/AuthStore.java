package cynotor.sn.immnavigatorlite;

import android.content.SharedPreferences;

/**
 * Keeps the sign-in credential (the refresh token) in the "im_auth" preferences.
 */
public class AuthStore {
	final SharedPreferences preferences;

	AuthStore(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	void save(String credential) {
		SharedPreferences.Editor e = preferences.edit();
		e.putString("credential", credential);
		e.commit();
	}

	void clear() {
		SharedPreferences.Editor e = preferences.edit();
		e.clear();
		e.commit();
	}

	/**
	 * Returns {credential}, or {""} when none was saved.
	 */
	String[] getCredentials() {
		return new String[]{preferences.getString("credential", "")};
	}
}
