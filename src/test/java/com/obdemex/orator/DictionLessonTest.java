/*
 * Drives the diction lesson screen against Robolectric's shadow speech recogniser. A fake
 * recognition service is registered, and advancing the main looper's clock stands for reading
 * time. A result bundle is then fed to the latest recogniser. The tests read the intent the lesson
 * starts for the result screen and the scores stored in Realm. A well-read text within the level's
 * target must be judged best and saved. A slow reading must be judged on speed and not saved, and
 * different words must fail on speech. A user's own text must be judged best even after a minute.
 */
package com.obdemex.orator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import com.obdemex.orator.activity.ResultActivity;
import com.obdemex.orator.activity.SpeedSpeechActivity;
import com.obdemex.orator.model.MyTexts;
import com.obdemex.orator.model.SpeedSpeeches;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the diction lesson, through its buttons and the recogniser's results. */
@RunWith(RobolectricTestRunner.class)
public class DictionLessonTest {
    private static final int LEVEL = 0; // target 2.5 s

    @Test
    public void readingIsTimedAndJudgedBestSpeedOrSpeech() throws Exception {
        addRecogniser();
        SpeedSpeechActivity a = open(LEVEL);
        assertEquals(DefineSpeedSpeech.texts[LEVEL], text(a, R.id.lyricTV));
        a.findViewById(R.id.startBTN).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.stopLL).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.startLL).getVisibility());
        String shown = text(a, R.id.timerTV);
        // Advancing the looper clock also runs the timer's posted refreshes, so the time on screen
        // must have changed.
        advance(4000);
        assertNotEquals(shown, text(a, R.id.timerTV));

        // 4 s less 2 = 2 s, within 2.5 s: best, and the time is saved for this level
        Intent r = say(a, DefineSpeedSpeech.texts[LEVEL]);
        assertEquals("best", r.getStringExtra("MISTAKE_REASON"));
        float score = r.getFloatExtra("SCORE", -1);
        // A 0.05 s tolerance is allowed because the score is a float worked out from elapsed clock
        // time.
        assertEquals(2f, score, 0.05f);
        assertEquals(LEVEL, r.getIntExtra("LESSON_NUMBER", -1));
        assertTrue(a.isFinishing());
        assertEquals(Collections.singletonList(score), records(LEVEL));

        // 5 s less 2 = 3 s: well read but slow, nothing saved
        a = open(LEVEL);
        a.findViewById(R.id.startBTN).performClick();
        advance(5000);
        r = say(a, DefineSpeedSpeech.texts[LEVEL]);
        assertEquals("speed", r.getStringExtra("MISTAKE_REASON"));
        // On a speed failure the intent also carries the level's target time, which is compared
        // with DefineSpeedSpeech.targets.
        assertEquals(DefineSpeedSpeech.targets[LEVEL], r.getFloatExtra("TARGET", -1), 0.001f);
        assertEquals(1, records(LEVEL).size());

        // other words of about the same length: pronunciation failed
        a = open(LEVEL);
        a.findViewById(R.id.startBTN).performClick();
        advance(3000);
        // 3 s less 2 gives 1 s, well within 2.5 s, so time cannot cause the failure and only the
        // words differ.
        r = say(a, "мальчик читал толстую книгу");
        assertEquals("speech", r.getStringExtra("MISTAKE_REASON"));
        assertEquals(1, records(LEVEL).size());
    }

    @Test
    public void userTextIsShownAndAlwaysBestAfterStop() throws Exception {
        addRecogniser();
        String own = "Мой собственный текст для тренировки";
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The text is stored before the lesson opens, so the lesson can find it under the level
        // that setLevel assigned.
        MyTexts t = realm.copyToRealm(new MyTexts());
        t.setType("speedSpeech");
        t.setDescription(own);
        t.setLevel();
        realm.commitTransaction();

        SpeedSpeechActivity a = open(t.getLevel());
        assertEquals(own, text(a, R.id.lyricTV));
        a.findViewById(R.id.startBTN).performClick();
        // A full minute is far over any built-in target, so a best verdict can only come from own
        // texts having no target.
        advance(60000);
        a.findViewById(R.id.stopBTN).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.startLL).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.stopLL).getVisibility());
        // the recogniser's final result after Stop: slow, yet best (no target for own texts)
        Intent r = say(a, own);
        assertEquals("best", r.getStringExtra("MISTAKE_REASON"));
        assertEquals(1, records(t.getLevel()).size());
    }

    @Test
    public void startWithoutRecogniserSaysSo() {
        SpeedSpeechActivity a = open(LEVEL);
        a.findViewById(R.id.startBTN).performClick();
        assertEquals("Ваше устройство не поддерживает распознование речи", ShadowToast.getTextOfLatestToast());
    }

    private static SpeedSpeechActivity open(int level) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SpeedSpeechActivity.class);
        i.putExtra("LESSON_NUMBER", level);
        return Robolectric.buildActivity(SpeedSpeechActivity.class, i).setup().get();
    }

    /**
     * Registers a service that answers the RecognitionService interface, so the package manager
     * reports a recogniser. startWithoutRecogniserSaysSo skips this step to reach the
     * unsupported-device toast.
     */
    static void addRecogniser() throws Exception {
        ComponentName c = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addServiceIfNotPresent(c);
        pm.addIntentFilterForService(c, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Feeds the recogniser's result and returns the ResultActivity intent the lesson started. */
    private static Intent say(Activity a, String heard) {
        hear(heard);
        // Other started activities are skipped until the result screen turns up; if none matches,
        // an AssertionError is thrown.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (ResultActivity.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("no result screen");
    }

    /** Hands the recogniser's result to the listening lesson. */
    static void hear(String heard) {
        Bundle b = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        list.add(heard);
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, list);
        // The result goes to the most recently created recogniser, so this assumes the lesson has
        // already created one.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(b);
        // Idling lets the lesson handle the result, including starting the result screen, before
        // the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Float> records(int level) {
        SpeedSpeeches s = Realm.getDefaultInstance().where(SpeedSpeeches.class).equalTo("level", level).findFirst();
        // Returns an empty list when the level has no record, and otherwise copies the Realm list
        // so that later writes do not change the returned values.
        return s == null ? Collections.<Float>emptyList() : new ArrayList<>(s.getRecords());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
