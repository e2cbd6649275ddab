package model;

import java.io.Serializable;

/**
 * One key/value pair: an option of a select field, or one step of the pay tips.
 */
public class FormStep implements Serializable {
	public String key;
	public String value;
}
