/*
 * Value holder for one row of the destinations table, filled field by field from a cursor by the
 * DAO. Coordinates and creation date stay as the text stored in the database. toString gives a
 * three-line label of name, latitude and longitude.
 */
package com.daldalin.radarme.data;

public class Destination {

	private long id;
	private String name;
	private String comment;
	private String latitude;
	private String longitude;
	private String dateCreated;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}	

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	@Override
	public String toString() {
		// The comment, id and creation date are left out of this label.
		return this.getName()+"\n"+"LAT: "+this.getLatitude()+"\n"+"LNG: "+this.getLongitude();
	}
	
}
