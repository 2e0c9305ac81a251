/*
 * Covers the survey form: the order of its checks, how answers become the list sent to the fake
 * backend, and the answered-question counter. answer checks a radio button, rate sets the rating
 * bars from the first one on, and dates types both duration dates. send submits, waits for the
 * screen to finish and expects exactly one stored survey. refused submits, runs the main looper
 * and returns the toast, with nothing sent. Answers are ten questions followed by five ratings,
 * and an option that needs text is sent as option, "-" and the text.
 */
package com.app.eurostarrental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Map;

public class SurveyTest extends AppTestBase {

    /**
     * RadioGroup.check fires the group's change listener, which the counter reacts to.
     */
    private static void answer(Survey s, int group, int button) {
        ((RadioGroup) s.findViewById(group)).check(button);
    }

    /**
     * Fewer than five values leave the remaining bars as they were, which is how the
     * unrated-service toast is reached.
     */
    private static void rate(Survey s, int... stars) {
        int[] bars = {R.id.rating1, R.id.rating2, R.id.rating3, R.id.rating4, R.id.rating5};
        for (int i = 0; i < stars.length; i++) ((RatingBar) s.findViewById(bars[i])).setRating(stars[i]);
    }

    private static void dates(Survey s) {
        type(s, R.id.from_date, "2026-5-1");
        type(s, R.id.to_date, "2026-5-4");
    }

    /** Submits and waits for the answer; returns what the backend holds. */
    private Map<String, Object> send(Survey s) {
        click(s, R.id.submit);
        waitFor(s::isFinishing);
        assertEquals(1, server.surveys.size());
        return server.surveys.get(0);
    }

    /** Submits and returns the toast; nothing reaches the backend. */
    private String refused(Survey s) {
        click(s, R.id.submit);
        // The toast is posted on the main looper, so it is idled before reading.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.surveys.isEmpty());
        return toast();
    }

    @Test
    public void completeSurveyIsSentAndThankYouShowsTheMsg() {
        prefs().edit().putString("id", "2").commit();
        Survey s = open(Survey.class);
        dates(s);
        answer(s, R.id.question1, R.id.q1_3);
        answer(s, R.id.question2, R.id.q2_1);
        answer(s, R.id.question3, R.id.q3_1);
        answer(s, R.id.question4, R.id.q4_2);
        // Question 5 is five check boxes; each is ticked by a click.
        for (int id : new int[]{R.id.question5_1, R.id.question5_2, R.id.question5_3, R.id.question5_4, R.id.question5_5})
            click(s, id);
        answer(s, R.id.question6, R.id.q6_2);
        answer(s, R.id.question7, R.id.q7_1);
        answer(s, R.id.question8, R.id.q8_3);
        answer(s, R.id.question9, R.id.q9_1);
        answer(s, R.id.question10, R.id.q10_2);
        rate(s, 3, 3, 3, 3, 3);
        // Ten answered questions give 10; the five ratings add nothing to the counter.
        assertEquals("10", text(s, R.id.question_counter_tv));

        Map<String, Object> sent = send(s);
        // Question 5 lists each ticked box followed by a comma, and a rating of 3 reads Meets
        // Expectations.
        assertEquals(Arrays.asList("Phone", "Yes", "Yes", "Clean",
                "Price,Car condition,Staff service,Easy booking,Branch location,",
                "Holiday", "Internet", "Maybe", "Yes", "SUV", "Meets Expectations", "Meets Expectations",
                "Meets Expectations", "Meets Expectations", "Meets Expectations"), sent.get("answer"));
        assertEquals("2", sent.get("user_id"));
        assertEquals(text(s, R.id.survey_date), sent.get("survey_date"));
        assertEquals("2026-5-1", sent.get("from_date"));
        assertEquals("2026-5-4", sent.get("to_date"));
        ThankYou t = next(s, ThankYou.class);
        assertEquals("Thank you for taking our survey. Your feedback helps us improve.", text(t, R.id.thank_you_text));
    }

    @Test
    public void eachMissingAnswerStopsTheSendWithItsToast() {
        Survey s = open(Survey.class);
        assertEquals("Please Select Duration From Date", refused(s));
        type(s, R.id.from_date, "2026-5-1");
        assertEquals("Please Select Duration To Date", refused(s));
        type(s, R.id.to_date, "2026-5-4");
        // Question toasts end with a space.
        assertEquals("Please Answer Question 1 ", refused(s));
        answer(s, R.id.question1, R.id.q1_1);
        // Question 3 is answered before question 2 to show that the toast still follows question
        // order.
        answer(s, R.id.question3, R.id.q3_2);
        assertEquals("Please Answer Question 2 ", refused(s));
        answer(s, R.id.question2, R.id.q2_1);
        answer(s, R.id.question4, R.id.q4_1);
        assertEquals("Please Complete Question 5 ", refused(s));
        // any one box answers question 5
        click(s, R.id.question5_4);
        assertEquals("Please Answer Question 6 ", refused(s));
        answer(s, R.id.question6, R.id.q6_3);
        answer(s, R.id.question7, R.id.q7_1);
        answer(s, R.id.question8, R.id.q8_1);
        answer(s, R.id.question9, R.id.q9_1);
        answer(s, R.id.question10, R.id.q10_1);
        // Four ratings are refused; the fifth lets the check go on to the follow-up text.
        rate(s, 5, 5, 5, 5);
        assertEquals("Please rate all the services experiences.", refused(s));
        rate(s, 5, 5, 5, 5, 5);
        // Follow-up text is checked only after all ratings, question 3 before question 6: both
        // options picked above need text.
        assertEquals("Please Complete Question 3 ", refused(s));
        type(s, R.id.question3_other_et, "late");
        assertEquals("Please Complete Question 6 ", refused(s));
    }

    @Test
    public void answersAreEncoded() {
        Survey s = open(Survey.class);
        dates(s);
        answer(s, R.id.question1, R.id.q1_1);
        answer(s, R.id.question2, R.id.q2_2);
        answer(s, R.id.question3, R.id.q3_2);
        // This gives "No-an hour late": the option, a dash, then the text.
        type(s, R.id.question3_other_et, "an hour late");
        answer(s, R.id.question4, R.id.q4_3);
        // Boxes are listed in the order they were ticked, not in screen order; compare the 1-to-5
        // order in the first test.
        for (int id : new int[]{R.id.question5_3, R.id.question5_1, R.id.question5_5, R.id.question5_2, R.id.question5_4})
            click(s, id);
        type(s, R.id.question5_additional_info, "speed");
        answer(s, R.id.question6, R.id.q6_3);
        type(s, R.id.question6_other, "Wedding");
        answer(s, R.id.question7, R.id.q7_4);
        type(s, R.id.question7_other, "Radio");
        answer(s, R.id.question8, R.id.q8_2);
        answer(s, R.id.question9, R.id.q9_2);
        answer(s, R.id.question10, R.id.q10_4);
        type(s, R.id.question10_other, "Van");
        // Ratings 1 to 5 map to Poor, Needs Development, Meets Expectations, Exceeds Expectations
        // and Outstanding, and the labels are shown on screen too.
        rate(s, 1, 2, 3, 4, 5);
        assertEquals("Poor", text(s, R.id.question11_first));
        assertEquals("Outstanding", text(s, R.id.question11_fifth));

        assertEquals(Arrays.asList("Website", "No", "No-an hour late", "Not clean",
                "Staff service,Price,Branch location,Car condition,Easy booking,-speed",
                "Other-Wedding", "Other-Radio", "No", "No", "Other-Van", "Poor", "Needs Development",
                "Meets Expectations", "Exceeds Expectations", "Outstanding"), send(s).get("answer"));
    }

    @Test
    public void counterCountsEachAnsweredQuestionOnce() {
        Survey s = open(Survey.class);
        answer(s, R.id.question1, R.id.q1_1);
        // Changing the answer within one group still counts the question once.
        answer(s, R.id.question1, R.id.q1_2);
        assertEquals("1", text(s, R.id.question_counter_tv));
        answer(s, R.id.question10, R.id.q10_1);
        assertEquals("2", text(s, R.id.question_counter_tv));
        click(s, R.id.question5_4);
        assertEquals("3", text(s, R.id.question_counter_tv));
        // Ticking box 1 and then unticking box 4 keeps question 5 counted; unticking box 1, the
        // last ticked box, drops the count to 2.
        click(s, R.id.question5_1);
        click(s, R.id.question5_4);
        assertEquals("3", text(s, R.id.question_counter_tv));
        click(s, R.id.question5_1);
        assertEquals("2", text(s, R.id.question_counter_tv));
    }
}
