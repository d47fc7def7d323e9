/*
 * Checks the first-run help. Opening lesson 0 of a type starts that type's intro screen and shows
 * a help overlay once. Later opens show neither until the help icon is tapped. Seeing an intro
 * through its start button also counts as seen. The start helper opens each screen with either a
 * String TYPE or an int LESSON_NUMBER extra. One test checks the dp-to-pixel conversion at hdpi
 * density.
 */
package com.obdemex.orator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdemex.orator.activity.BaseActivity;
import com.obdemex.orator.activity.LyricsActivity;
import com.obdemex.orator.activity.SpeedSpeechActivity;
import com.obdemex.orator.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 8: the intro of a type and the help overlay on the first lesson screen (BaseActivity). */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void firstDictionLessonShowsIntroAndHelpOnce() {
        checkFirstLesson(SpeedSpeechActivity.class, "speedSpeech");
    }

    @Test
    public void firstMemoryLessonShowsIntroAndHelpOnce() {
        checkFirstLesson(LyricsActivity.class, "lyric");
    }

    @Test
    public void introShowsItsTypeAndIsNotShownAgain() {
        Activity intro = start(StartActivity.class, "TYPE", "lyric");
        assertEquals("Память", ((TextView) intro.findViewById(R.id.titleTV)).getText().toString());
        intro.findViewById(R.id.startBTN).performClick();
        assertTrue(intro.isFinishing());
        intro = start(StartActivity.class, "TYPE", "speedSpeech");
        assertEquals("Дикция", ((TextView) intro.findViewById(R.id.titleTV)).getText().toString());

        // both intros seen: the first lessons show only their help overlay
        for (Class<? extends Activity> lesson : new Class[] {LyricsActivity.class, SpeedSpeechActivity.class}) {
            // Both intros were seen above, so no intro is started, yet the overlay still shows:
            // seeing the intro does not count as seeing the help.
            Activity screen = start(lesson, "LESSON_NUMBER", 0);
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.helpInfoRL).getVisibility());
        }
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dpToPixelsKeepsTheDensityFraction() {
        BaseActivity screen = (BaseActivity) start(LyricsActivity.class, "LESSON_NUMBER", 0);
        // hdpi density is 1.5, so 10 dp gives 10 × 1.5 = 15 pixels.
        assertEquals(15, screen.convertDpToPixel(10));
    }

    private static void checkFirstLesson(Class<? extends Activity> lesson, String type) {
        Activity screen = start(lesson, "LESSON_NUMBER", 0);
        // On its first open the lesson screen starts the intro, passing the same TYPE string that
        // the home screen sends.
        Intent intro = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(type, intro.getStringExtra("TYPE"));
        View overlay = screen.findViewById(R.id.helpInfoRL);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // A tap anywhere on the overlay hides it.
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // next time: no intro, no overlay until the help icon is tapped; one tap hides it
        screen = start(lesson, "LESSON_NUMBER", 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        overlay = screen.findViewById(R.id.helpInfoRL);
        assertEquals(View.GONE, overlay.getVisibility());
        screen.findViewById(R.id.helpIV).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        screen.findViewById(R.id.backIV).performClick();
        assertTrue(screen.isFinishing());
    }

    private static Activity start(Class<? extends Activity> screen, String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Only String and Integer values are handled; a value of any other type fails the Integer
        // cast.
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else {
            intent.putExtra(key, (Integer) value);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
