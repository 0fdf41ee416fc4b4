/*
 * Holds one saved place in boxed fields with plain accessors; being Serializable lets it travel as
 * the "placeinfo" extra to the editor and the buddy selector.
 */
package cynotor.sn.immnavigatorlite;

import java.io.Serializable;

/**
 * A saved place (a MyPlace row), passed between screens as an intent extra.
 */
public class PlaceInfo implements Serializable {
	/**
	 * Fixed version id for reading serialized instances back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so an unset id stays null; the editor's save turns it into the pid used to pick the
	 * MyPlace row.
	 */
	Long pid;
	String name;
	String address;
	String phone;
	// The place's photo as text, or null.
	String icon;
	Double latitude;
	Double longitude;

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Same value as getName, offered under a title name.
	 */
	public String getTitle() {
		return name;
	}
}
