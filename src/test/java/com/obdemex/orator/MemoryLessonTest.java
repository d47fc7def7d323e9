/*
 * Robolectric tests of the poem memory lesson. Each test opens LyricsActivity for a level through
 * open, which passes the level as LESSON_NUMBER, and drives it with say, which presses Start and
 * hands a heard phrase to the recogniser set up through DictionLessonTest. Progress is checked on
 * screen through text, and in storage through saved, which reads a level's Lyrics row from the
 * Realm store. The last two tests call the speech check in SM and the masking in LyricManager
 * directly, with no activity.
 */
package com.obdemex.orator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obdemex.orator.activity.LyricsActivity;
import com.obdemex.orator.activity.ResultActivity;
import com.obdemex.orator.model.Lyrics;
import com.obdemex.orator.utils.LyricManager;
import com.obdemex.orator.utils.SM;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the memory lesson, its steps and saved progress. */
@RunWith(RobolectricTestRunner.class)
public class MemoryLessonTest {
    /**
     * Lesson 0's text. Level 0 shows it unmasked on its first step, and reciting it exactly is the
     * passing answer.
     */
    private static final String POEM = DefineLyrics.lyrics[0];
    /**
     * A phrase unrelated to the poems, used wherever a recitation or a speech check must fail.
     */
    private static final String WRONG = "мальчик читал толстую книгу";

    @Test
    public void recitationsStepAndSaveProgress() throws Exception {
        // Must run before Start is pressed; without it Start only shows the unsupported-device
        // toast, as the third test shows.
        DictionLessonTest.addRecogniser();
        LyricsActivity a = open(0);
        assertEquals(POEM, text(a, R.id.lyricTV));
        assertEquals("этап 1 из 10", text(a, R.id.stepTV));

        // a failed recitation: toast, same step, nothing saved yet
        say(a, WRONG);
        assertEquals("Неудачная попытка, повторите еще раз", ShadowToast.getTextOfLatestToast());
        assertEquals("этап 1 из 10", text(a, R.id.stepTV));
        // A failed attempt on its own writes nothing, so no Lyrics row for level 0 exists yet.
        assertNull(saved(0));

        // a matching one: next step, saved with the failed attempt counted
        say(a, POEM);
        assertEquals("этап 2 из 10", text(a, R.id.stepTV));
        // The stored step counts passed steps from zero, while the screen shows one more: a stored
        // 1 reads as step 2 of 10.
        assertEquals(1, saved(0).getStep());
        // Only the failure is counted here: one failure followed by one pass gives 1.
        assertEquals(1, saved(0).getElapsedAttempts());
        String masked = text(a, R.id.lyricTV);
        // From the second step on, some words are replaced by dashes, so the text no longer equals
        // the poem.
        assertTrue(masked.contains("-") && !masked.equals(POEM));

        // holding the text shows it whole, letting go masks it again
        TextView lyricTV = a.findViewById(R.id.lyricTV);
        // The arguments are down time, event time, action, x, y and meta state; only the action
        // matters to this check.
        lyricTV.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(POEM, text(a, R.id.lyricTV));
        lyricTV.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(masked, text(a, R.id.lyricTV));

        // "easely" steps back
        a.findViewById(R.id.easelyBTN).performClick();
        // The screen goes one step back from the displayed step 2.
        assertEquals("этап 1 из 10", text(a, R.id.stepTV));
    }

    @Test
    public void lastStepOpensResult() throws Exception {
        DictionLessonTest.addRecogniser();
        // Seeds level 3 at stored step 9, which shows as step 10 of 10, so a single pass finishes
        // the poem.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Lyrics l = realm.copyToRealm(new Lyrics());
        l.setLevel(3);
        l.setStep(9);
        l.setElapsedAttempts(2);
        realm.commitTransaction();

        LyricsActivity a = open(3);
        assertEquals("этап 10 из 10", text(a, R.id.stepTV));
        say(a, DefineLyrics.lyrics[3]);
        Intent r = null;
        // Drains every started intent and keeps the last one aimed at ResultActivity, so any other
        // intents started along the way are skipped.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (ResultActivity.class.getName().equals(i.getComponent().getClassName())) r = i;
        }
        assertEquals("lyric", r.getStringExtra("TYPE"));
        assertEquals("best", r.getStringExtra("MISTAKE_REASON"));
        assertEquals(3, r.getIntExtra("LESSON_NUMBER", -1));
        // The score equals the 2 seeded attempts; the passing recitation does not add one.
        assertEquals(2f, r.getFloatExtra("SCORE", -1), 0f);
        assertTrue(a.isFinishing());
    }

    @Test
    public void startWithoutRecogniserCanStartAgain() throws Exception {
        LyricsActivity a = open(0);
        a.findViewById(R.id.startBTN).performClick();
        assertEquals("Ваше устройство не поддерживает распознование речи", ShadowToast.getTextOfLatestToast());
        // The same screen still works after a start with no recogniser: once one exists, a single
        // recitation moves it to step 2.
        DictionLessonTest.addRecogniser();
        say(a, POEM);
        assertEquals("этап 2 из 10", text(a, R.id.stepTV));
    }

    @Test
    public void speechCheckRule() {
        // recognition check at the lessons' 80: a close reading passes (last word missed),
        // unrelated words of the same length fail, and dropping two words fails the length gate
        String text = DefineSpeedSpeech.texts[30];
        // The target goes through processDefaultText and each spoken text through
        // processRecordText, so both sides are compared in processed form against the threshold of
        // 80.
        String[] target = {SM.processDefaultText(text)};
        String spoken = text.replace("-", " ");
        String lastOut = spoken.substring(0, spoken.lastIndexOf(' '));
        String twoOut = lastOut.substring(0, lastOut.lastIndexOf(' '));
        assertTrue(SM.checkSpeech(SM.processRecordText(lastOut), target, 80));
        assertFalse(SM.checkSpeech(SM.processRecordText(twoOut), target, 80));
        // a later variation that scores lower does not undo the close match
        String[] both = {target[0], new StringBuilder(target[0]).reverse().toString()};
        assertTrue(SM.checkSpeech(SM.processRecordText(lastOut), both, 80));
        // The unrelated phrase is checked against diction text 0 and must not pass.
        assertFalse(SM.checkSpeech(SM.processRecordText(WRONG),
                new String[]{SM.processDefaultText(DefineSpeedSpeech.texts[0])}, 80));
    }

    @Test
    public void maskingRule() {
        // step 0 masks nothing; step 9 masks every Russian word whole and leaves Latin words
        LyricManager m = new LyricManager("Мама мыла раму, Ok");
        assertEquals("Мама мыла раму, Ok", m.getStrikeThroughString());
        m.setLevel(9);
        // Each Cyrillic letter becomes one dash, so a four-letter word gives four dashes; the
        // comma, the spaces and "Ok" stay as they are.
        assertEquals("---- ---- ----, Ok", m.getStrikeThroughString());
    }

    private static LyricsActivity open(int level) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LyricsActivity.class);
        i.putExtra("LESSON_NUMBER", level);
        // setup takes the activity through create, start and resume, so the views are filled
        // before any assert reads them.
        return Robolectric.buildActivity(LyricsActivity.class, i).setup().get();
    }

    /** Presses Start and feeds the recogniser's result. */
    private static void say(Activity a, String heard) {
        a.findViewById(R.id.startBTN).performClick();
        DictionLessonTest.hear(heard);
    }

    /**
     * Returns the first Lyrics row whose level equals the argument, or null when none is stored.
     */
    private static Lyrics saved(int level) {
        return Realm.getDefaultInstance().where(Lyrics.class).equalTo("level", level).findFirst();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
