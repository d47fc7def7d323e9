/*
 * Robolectric tests of the My texts screen. save writes a MyTexts row straight into the Realm
 * store, and open starts MyTextsActivity with a TYPE extra; the tests check that the list shows
 * only rows of that type, in the order they were saved. Tapping a row must start the lesson
 * activity for that type, with the row's level as LESSON_NUMBER, and a lesson built from that same
 * intent must show the saved text. Both add buttons must open AddTextActivity carrying the list's
 * type.
 */
package com.obdemex.orator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdemex.orator.activity.AddTextActivity;
import com.obdemex.orator.activity.LyricsActivity;
import com.obdemex.orator.activity.MyTextsActivity;
import com.obdemex.orator.activity.SpeedSpeechActivity;
import com.obdemex.orator.model.MyTexts;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: My texts lists the user's texts of one type and opens them as lessons. */
@RunWith(RobolectricTestRunner.class)
public class MyTextsTest {

    // Saves a text as AddTextActivity does; returns its level.
    static int save(String type, String name, String text) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        MyTexts t = realm.copyToRealm(new MyTexts());
        // The model assigns the level itself, with no argument; the first test expects the result
        // to be above 99.
        t.setLevel();
        t.setName(name);
        // The text body goes into the description field, which the lesson screen later shows.
        t.setDescription(text);
        t.setType(type);
        realm.commitTransaction();
        // Read after the commit, so callers can compare the level with the one in the started
        // intent.
        return t.getLevel();
    }

    // Started as the home screen does.
    static Activity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTextsActivity.class);
        intent.putExtra("TYPE", type);
        return Robolectric.buildActivity(MyTextsActivity.class, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dictionListShowsOnlyItsTextsAndOpensThem() {
        save("speedSpeech", "Первая", "Карл у Клары украл кораллы");
        int level = save("speedSpeech", "Вторая", "Шла Саша по шоссе и сосала сушку");
        // A poem row of another type, which the diction list must leave out.
        save("lyric", "Стих", "Мороз и солнце, день чудесный");
        Activity a = open("speedSpeech");

        assertEquals("МОИ СКОРОГОВОРКИ", text(a, R.id.myTextsTV));
        RecyclerView list = a.findViewById(R.id.listRV);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.emptyViewRL).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Both rows are laid out as children after setup, not just counted by the adapter.
        assertEquals(2, list.getChildCount());
        // Rows follow the order in which the texts were saved.
        assertEquals("Первая", ((TextView) list.getChildAt(0).findViewById(R.id.nameTV)).getText().toString());
        assertEquals("Вторая", ((TextView) list.getChildAt(1).findViewById(R.id.nameTV)).getText().toString());

        // A tap opens the diction lesson of that text, which shows it.
        list.getChildAt(1).performClick();
        Intent lesson = shadowOf(a).getNextStartedActivity();
        assertEquals(SpeedSpeechActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(level, lesson.getIntExtra("LESSON_NUMBER", -1));
        assertTrue(level > 99);
        // The lesson is built from the very intent the list sent, and must find and show the
        // second text.
        Activity s = Robolectric.buildActivity(SpeedSpeechActivity.class, lesson).setup().get();
        assertEquals("Шла Саша по шоссе и сосала сушку", text(s, R.id.lyricTV));

        // Both add buttons open Add text with the same type.
        for (int id : new int[] {R.id.addTextIV, R.id.addNewTextBTN}) {
            a.findViewById(id).performClick();
            Intent add = shadowOf(a).getNextStartedActivity();
            assertEquals(AddTextActivity.class.getName(), add.getComponent().getClassName());
            assertEquals("speedSpeech", add.getStringExtra("TYPE"));
        }
    }

    @Test
    public void poemListIsEmptyThenOpensASavedPoem() {
        // A diction text is saved first, so the empty poem list shows filtering by type rather
        // than an empty store.
        save("speedSpeech", "Скороговорка", "Карл у Клары украл кораллы");
        Activity empty = open("lyric");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyViewRL).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.listRV).getVisibility());

        int level = save("lyric", "Стих", "Мороз и солнце, день чудесный");
        // A new screen is opened to see the poem, which was saved after the first screen was
        // built.
        Activity a = open("lyric");
        assertEquals("МОИ СТИХИ", text(a, R.id.myTextsTV));
        RecyclerView list = a.findViewById(R.id.listRV);
        assertEquals(1, list.getChildCount());
        assertEquals("Стих", ((TextView) list.getChildAt(0).findViewById(R.id.nameTV)).getText().toString());

        list.getChildAt(0).performClick();
        Intent lesson = shadowOf(a).getNextStartedActivity();
        assertEquals(LyricsActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(level, lesson.getIntExtra("LESSON_NUMBER", -1));
        Activity l = Robolectric.buildActivity(LyricsActivity.class, lesson).setup().get();
        assertEquals("Мороз и солнце, день чудесный", text(l, R.id.lyricTV));
    }
}
