package com.zendavel.mobile.models;

import java.io.Serializable;

/**
 * Serializable, so changing its fields alters the serialized form and older saved copies may stop
 * deserializing.
 */
public class CSVHeader implements Serializable {
	private String map_name;
	private String display_name;
	private String field_value;

	/**
	 * @return the map_name
	 */
	public String getMap_name() {
		return map_name;
	}

	/**
	 * @param map_name
	 *            the map_name to set
	 */
	public void setMap_name(String map_name) {
		this.map_name = map_name;
	}

	/**
	 * @return the display_name
	 */
	public String getDisplay_name() {
		return display_name;
	}

	/**
	 * @param display_name
	 *            the display_name to set
	 */
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	/**
	 * @return the field_value
	 */
	public String getField_value() {
		return field_value;
	}

	/**
	 * @param field_value
	 *            the field_value to set
	 */
	public void setField_value(String field_value) {
		this.field_value = field_value;
	}
}
