/*
 * Exercises the add-text flow through the screens. The list screen for a type opens the add form,
 * the form's done mark saves or refuses the text, and the list of that type shows what was saved.
 * Texts are kept per type, so a saved lyric leaves the speed-speech list empty. The saved entry
 * must still be listed after the application's onCreate runs again. The length check is probed on
 * both sides of its limit, with nine and ten characters.
 */
package com.obdemex.orator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdemex.orator.activity.AddTextActivity;
import com.obdemex.orator.activity.LyricsActivity;
import com.obdemex.orator.activity.MyTextsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 10: Add text saves a text of the list's type, or refuses one under 10 characters. */
@RunWith(RobolectricTestRunner.class)
public class AddTextTest {

    /**
     * Builds the list screen for one TYPE extra and takes it through create, start and resume. It
     * returns the controller so callers can drive its lifecycle later.
     */
    private static ActivityController<MyTextsActivity> list(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTextsActivity.class);
        intent.putExtra("TYPE", type);
        return Robolectric.buildActivity(MyTextsActivity.class, intent).setup();
    }

    // Fills the form and taps the done mark.
    private static void done(Activity add, String name, String text) {
        ((EditText) add.findViewById(R.id.nameET)).setText(name);
        ((EditText) add.findViewById(R.id.descriptionET)).setText(text);
        add.findViewById(R.id.doneTV).performClick();
        // Runs any work the click posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedTextReturnsToTheListAndOutlivesARestart() {
        ActivityController<MyTextsActivity> old = list("lyric");
        old.get().findViewById(R.id.addTextIV).performClick();
        // The add form is started from the intent the list screen fired, so it carries the TYPE
        // that the list passed along.
        Intent intent = shadowOf(old.get()).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(AddTextActivity.class, intent).setup().get();
        done(add, "Мой стих", "Мороз и солнце");
        assertTrue(add.isFinishing());

        // Back on the old list: the text is there and opens as a poem lesson above level 99.
        old.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = old.get().findViewById(R.id.listRV);
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(1, rv.getChildCount());
        assertEquals("Мой стих", ((TextView) rv.getChildAt(0).findViewById(R.id.nameTV)).getText().toString());
        rv.getChildAt(0).performClick();
        Intent lesson = shadowOf(old.get()).getNextStartedActivity();
        assertEquals(LyricsActivity.class.getName(), lesson.getComponent().getClassName());
        // Any lesson number above 99 passes; no exact value is required.
        assertTrue(lesson.getIntExtra("LESSON_NUMBER", 0) > 99);
        // Not saved as the other type.
        assertEquals(View.VISIBLE, list("speedSpeech").get().findViewById(R.id.emptyViewRL).getVisibility());

        // The app starts again (UIApplication.onCreate reloads the store): still listed.
        RuntimeEnvironment.getApplication().onCreate();
        RecyclerView again = list("lyric").get().findViewById(R.id.listRV);
        // Counts adapter items rather than child views, so the check does not depend on a layout
        // pass having run.
        assertEquals(1, again.getAdapter().getItemCount());
    }

    @Test
    public void textUnderTenCharactersIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTextActivity.class);
        intent.putExtra("TYPE", "speedSpeech");
        Activity add = Robolectric.buildActivity(AddTextActivity.class, intent).setup().get();
        done(add, "Короткая", "Шла Саша!");
        assertEquals("Ошибка! Слишком короткий текст", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(View.VISIBLE, list("speedSpeech").get().findViewById(R.id.emptyViewRL).getVisibility());

        // Exactly 10 characters is enough.
        done(add, "Короткая", "Шла Саша!!");
        assertTrue(add.isFinishing());
        assertEquals(View.VISIBLE, list("speedSpeech").get().findViewById(R.id.listRV).getVisibility());
    }
}
