/*
 * Robolectric tests of ResultActivity, fed the intent the lessons send, which open builds from
 * level, type, reason and score. Some tests first seed the Realm store with a level's saved times
 * or poem progress, which the screen reads. Each test then checks which panels show and what text
 * they hold. Through assertNext, each also checks that a button starts the right lesson at the
 * right level and finishes the screen.
 */
package com.obdemex.orator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdemex.orator.activity.LyricsActivity;
import com.obdemex.orator.activity.ResultActivity;
import com.obdemex.orator.activity.SpeedSpeechActivity;
import com.obdemex.orator.model.Lyrics;
import com.obdemex.orator.model.SpeedSpeeches;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the result screen as the lessons open it. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    @Before
    public void freshProcess() {
        // The counter is static, so it keeps its value between tests in one JVM; resetting it
        // gives every test the same start.
        UIApplication.countWorkout = 0; // process-wide counter, as on a fresh start
    }

    @Test
    public void bestDictionShowsScoreTopThreeAchievementAndNext() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        SpeedSpeeches s = realm.copyToRealm(new SpeedSpeeches());
        s.setLevel(5);
        // Four saved times for level 5, which the screen ranks.
        for (float f : new float[]{3.1f, 2.2f, 4.0f, 2.7f}) s.addRecords(f);
        realm.commitTransaction();

        ResultActivity a = open(5, "speedSpeech", "best", 2.7f);
        assertEquals("Ваш результат: " + sec(2.7f), text(a, R.id.resultTV));
        // Ranked ascending, the top three are 2.2, 2.7 and 3.1, and 4.0 drops out.
        assertEquals("1.   " + sec(2.2f), text(a, R.id.mesto1TV));
        assertEquals("2.   " + sec(2.7f), text(a, R.id.mesto2TV));
        assertEquals("3.   " + sec(3.1f), text(a, R.id.mesto3TV));
        assertEquals(View.GONE, a.findViewById(R.id.select1RL).getVisibility());
        // Only the second-place row is shown, since this score of 2.7 ranks second.
        assertEquals(View.VISIBLE, a.findViewById(R.id.select2RL).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.select3RL).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.achieveRL).getVisibility());
        assertEquals("За первую скороговорку", text(a, R.id.titleTV));
        // Next goes to level 6, one above the finished level.
        assertNext(a, R.id.nextBTN, SpeedSpeechActivity.class, 6);

        // A fresh screen is needed, since the click in assertNext finished the first one.
        assertNext(open(5, "speedSpeech", "best", 2.7f), R.id.repeatBTN, SpeedSpeechActivity.class, 5);
    }

    @Test
    public void failurePanelsOfferRepeatOnly() {
        ResultActivity a = open(4, "speedSpeech", "speed", 3.1f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.badLL).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bestLL).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.nextBTN).getVisibility());
        // The failure panel writes times with one decimal, unlike the three decimals that sec
        // expects.
        assertEquals("3.1 сек.", text(a, R.id.badResultTV));
        assertEquals("2.5 сек.", text(a, R.id.targetTV));
        assertNext(a, R.id.repeatBTN, SpeedSpeechActivity.class, 4);

        a = open(4, "speedSpeech", "speech", 1f);
        // A speech failure hides the header and shows only the request to speak more clearly.
        assertEquals(View.GONE, a.findViewById(R.id.headerLL).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.nextBTN).getVisibility());
        assertEquals("Говорите\nболее четко", text(a, R.id.targetTV));
    }

    @Test
    public void learnedPoemShowsAttemptsAndNextPoem() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Lyrics l = realm.copyToRealm(new Lyrics());
        l.setLevel(7);
        // Stored step 10 marks the poem as learned, and the 3 attempts appear in the result text.
        l.setStep(10);
        l.setElapsedAttempts(3);
        realm.commitTransaction();

        ResultActivity a = open(7, "lyric", "best", 3f);
        assertEquals("Стих выучен с 3 попыток.", text(a, R.id.resultTV));
        assertEquals(View.VISIBLE, a.findViewById(R.id.select1RL).getVisibility());
        assertEquals("За первый стих", text(a, R.id.titleTV));
        assertNext(a, R.id.nextBTN, LyricsActivity.class, 8);
    }

    /** The intent the lessons send. */
    private static ResultActivity open(int level, String type, String reason, float score) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
        i.putExtra("LESSON_NUMBER", level);
        i.putExtra("TYPE", type);
        i.putExtra("MISTAKE_REASON", reason);
        i.putExtra("SCORE", score);
        i.putExtra("TARGET", DefineSpeedSpeech.targets[level]);
        return Robolectric.buildActivity(ResultActivity.class, i).setup().get();
    }

    /** Clicks the button: the lesson of that type and number opens and this screen closes. */
    private static void assertNext(Activity a, int button, Class<?> lesson, int level) {
        a.findViewById(button).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(lesson.getName(), i.getComponent().getClassName());
        assertEquals(level, i.getIntExtra("LESSON_NUMBER", -1));
        assertTrue(a.isFinishing());
    }

    private static String sec(float f) {
        // Formats with three decimals in the JVM's default locale: where the decimal mark is a
        // point, 2.7f gives "2.700 сек.".
        return String.format("%.03f", f) + " сек.";
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
