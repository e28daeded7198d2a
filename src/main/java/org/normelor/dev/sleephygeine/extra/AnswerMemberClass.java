/*
 * Plain data holder linking a question's id and position to the score given in its answer.
 */
package org.normelor.dev.sleephygeine.extra;

public class AnswerMemberClass {
	public int question_id;
	public int question_position;
	public int score;
}
