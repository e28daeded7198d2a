/*
 * Tests the rules the questionnaire rests on, mostly straight on a new SleepHygieneDatabase. One
 * test checks when all the questions of a level count as answered. Another checks how a
 * comma-separated list of ids keeps questions and options. A last test goes through the step 1
 * screen to check that only the lowest-scoring answer carries a recommendation.
 */
package org.normelor.dev.sleephygeine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.normelor.dev.sleephygeine.extra.FirstLevelMemberClass;
import org.normelor.dev.sleephygeine.extra.SleepHygieneDatabase;

/** The rules that the questionnaire rests on. */
public class RulesTest extends AppTestBase {

	@Test
	public void allAnsweredChecksLookForUnansweredQuestionsOfTheirOwnLevel() {
		SleepHygieneDatabase database = new SleepHygieneDatabase(app()).open();
		// An empty first level counts as all answered.
		assertTrue(database.checkAllAnswerAttemted());
		database.insertFirstLevelQuestion(1, "First", "", "", 1, -1, -1, "");
		database.insertSecondLevelQuestion(2, "Second", "", "", 1, -1, -1, "");
		// A newly inserted question has no answer yet, so the check fails.
		assertFalse(database.checkAllAnswerAttemted());

		database.updateFirstLevelAnswerIdOfQuestion(1, 12);
		// Answering the first level's only question satisfies its own check, while the second
		// level stays unanswered. Each check looks only at its own level.
		assertTrue(database.checkAllAnswerAttemted());
		assertFalse(database.checkAllAnswerAttemtedForSecondLevel());
		database.updateSecondLevelAnswerIdOfQuestion(2, 3);
		assertTrue(database.checkAllAnswerAttemtedForSecondLevel());

		// A question refreshed from the server keeps its answer.
		database.updateFirstLevelQuestion(1, "First again", "", "", 1, -1, "");
		// Updating the question's text keeps its stored answer of 12, so the level still counts as
		// answered.
		assertTrue(database.checkAllAnswerAttemted());
	}

	@Test
	public void idListDeletesKeepOnlyTheListedQuestionsAndTheirOptions() {
		SleepHygieneDatabase database = new SleepHygieneDatabase(app()).open();
		for (int id = 1; id <= 3; id++) {
			database.insertFirstLevelQuestion(id, "First", "", "", id, -1, -1, "");
			database.insertFirstLevelOption(id, id * 10, "Option", 5, -1, "");
			database.insertSecondLevelQuestion(id, "Second", "", "", id, -1, -1, "");
		}
		// Keeps ids 1 and 3. A space after the comma is accepted.
		database.deleteAllOldFirstLevelQuestionWhichDisableFromServer("1, 3");
		database.deleteAllOldFirstLevelOptionWhichQuestionDisableFromServer("1, 3");
		// A repeated id is accepted too, leaving only question 3 of the second level.
		database.deleteAllOldSecondLevelQuestionWhichDisableFromServer("3,3");
		assertTrue(database.checkQuestionExist(1) && database.checkQuestionExist(3));
		assertFalse(database.checkQuestionExist(2));
		// Option 30 belongs to the kept question 3. Option 20 went with the removed question 2.
		assertTrue(database.checkOptionExist(3, 30));
		assertFalse(database.checkOptionExist(2, 20));
		assertEquals(1, database.getSecondLevelQuestionAnswerList().getCount());
		assertTrue(database.checkQuestionExistForSecondLevel(3));

		// Text that is not a list of ids deletes nothing.
		database.deleteAllOldFirstLevelQuestionWhichDisableFromServer("0) or (1=1");
		assertTrue(database.checkQuestionExist(1));
	}

	@Test
	public void recommendationGoesWithTheLowestScoringAnswerOnly() {
		FirstStepQuestionActivity first = firstStepQuestions();
		FirstLevelMemberClass question = FirstStepQuestionActivity.vectorQuestionListData.get(0);
		// The third box is question 0's lowest-scoring answer and carries its recommendation.
		// Switching to the second box sets the recommendation to an empty string rather than
		// keeping the old text.
		click(row(first, R.id.listViewQuestions, 0).findViewById(R.id.rLayoutForThirdCheckBox));
		assertEquals("Go to bed and get up at the same times, also on weekends.", question.recommendationForSelectedAnswer);
		click(row(first, R.id.listViewQuestions, 0).findViewById(R.id.rLayoutForSecondCheckBox));
		assertEquals("", question.recommendationForSelectedAnswer);
	}
}
