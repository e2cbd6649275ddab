package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The pay tips of a payment method: a title, a description and the steps in order.
 */
public class FormStepList implements Serializable {
	public String title;
	public String description;
	public ArrayList<FormStep> steps = new ArrayList<>();

	public ArrayList<FormStep> getSteps() {
		return steps;
	}
}
