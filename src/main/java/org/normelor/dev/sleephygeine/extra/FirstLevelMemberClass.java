/*
 * Mutable holder for one question: its text, description, icon, sequence, chosen option id and
 * recommendations, plus a Vector of its scored answer options.
 */
package org.normelor.dev.sleephygeine.extra;

import java.util.Vector;

public class FirstLevelMemberClass {
	public int question_id;
	public String question = "";
	public int sequence;
	public String question_description = "";
	public String icon = "";
	public int answred_option_id;
	public String recommendation = "";
	public String recommendationForSelectedAnswer = "";
	public Vector<Options> vectorOption = new Vector<Options>();

	/**
	 * Non-static inner class, so creating an Options needs an enclosing FirstLevelMemberClass
	 * instance.
	 */
	public class Options {
		public int option_id;
		public String option_description = "";
		public int score;
	}
}
