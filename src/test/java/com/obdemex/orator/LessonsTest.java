/*
 * Seeds lesson progress in Realm, opens the home screen and checks each page's lesson carousel. It
 * checks which card is centred at start, how each card shows as done, open or locked, and what
 * tapping an open or a locked card does. Rows run in reverse, so lesson n sits at row count minus
 * n; with 31 diction rows, lesson 1 is row 30. A diction lesson shows as done once it has a saved
 * record, and a memory lesson once its step is 10. Only the next lesson after the done ones is
 * open.
 */
package com.obdemex.orator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obdemex.orator.activity.LyricsActivity;
import com.obdemex.orator.activity.MainMenuActivity;
import com.obdemex.orator.activity.SpeedSpeechActivity;
import com.obdemex.orator.model.Lyrics;
import com.obdemex.orator.model.SpeedSpeeches;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the lesson carousels (BaseLessonsFragment, AdapterLessons). Row 0 is the last lesson. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    private MainMenuActivity home;

    @Test
    public void dictionCardsFollowSavedRecords() {
        // diction lessons 1 and 2 (levels 0, 1) have records: 1-2 done, 3 open, 4 locked
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (int level = 0; level < 2; level++) {
            // One 5 s record per level is enough to mark that lesson done.
            SpeedSpeeches s = realm.copyToRealm(new SpeedSpeeches());
            s.setLevel(level);
            s.addRecords(5f);
        }
        realm.commitTransaction();
        RecyclerView cards = carousel(0);

        assertEquals(31, cards.getAdapter().getItemCount());
        // The carousel opens centred on the open lesson, #3, which is row 31 − 3 = 28.
        assertEquals(28, centred(cards));
        assertState(row(cards, 30), "ЗАДАНИЕ #1", "done");
        assertState(row(cards, 29), "ЗАДАНИЕ #2", "done");
        assertState(row(cards, 28), "ЗАДАНИЕ #3", "open");
        assertState(row(cards, 27), "ЗАДАНИЕ #4", "locked");
        assertState(row(cards, 0), "ЗАДАНИЕ #31", "locked");
        // Bringing row 0 into view scrolled the carousel, so the centred card is now that row.
        assertEquals(0, centred(cards));

        row(cards, 27).performClick();
        assertEquals("Вы еще не дошли до этого уровня", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        row(cards, 28).performClick();
        // Card #3 starts its lesson with LESSON_NUMBER 2, the zero-based level.
        assertLesson(SpeedSpeechActivity.class, 2);
    }

    @Test
    public void memoryCardsNeedTenSteps() {
        // memory lesson 1 finished (step 10), lesson 2 started (step 4): 2 open, 3 locked
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Step 10 marks lesson 1 done; lesson 2 at step 4 is still under way, so it is the open
        // one.
        int[] steps = {10, 4};
        for (int level = 0; level < 2; level++) {
            Lyrics l = realm.copyToRealm(new Lyrics());
            l.setLevel(level);
            l.setStep(steps[level]);
        }
        realm.commitTransaction();
        RecyclerView cards = carousel(1);

        // The memory carousel has 30 rows against 31 for diction, so card #2 is row 30 − 2 = 28.
        assertEquals(30, cards.getAdapter().getItemCount());
        assertEquals(28, centred(cards));
        assertState(row(cards, 29), "ЗАДАНИЕ #1", "done");
        assertState(row(cards, 28), "ЗАДАНИЕ #2", "open");
        assertState(row(cards, 27), "ЗАДАНИЕ #3", "locked");
        assertState(row(cards, 0), "ЗАДАНИЕ #30", "locked");

        row(cards, 28).performClick();
        assertLesson(LyricsActivity.class, 1);
    }

    @Test
    public void noProgressOpensFirstLessonOnly() {
        RecyclerView cards = carousel(0);
        // With nothing saved, the centred card is lesson #1 on the last row, 30.
        assertEquals(30, centred(cards));
        assertState(row(cards, 30), "ЗАДАНИЕ #1", "open");
        assertState(row(cards, 29), "ЗАДАНИЕ #2", "locked");
        row(cards, 30).performClick();
        assertLesson(SpeedSpeechActivity.class, 0);
    }

    // Starts home and returns the carousel of the page (0 diction, 1 memory).
    private RecyclerView carousel(int page) {
        // granted up front, so no permission request is counted as a started screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // The idle above lets the pager's fragments create their views. getItem on this adapter
        // returns the added fragment itself, so its view is the one on screen.
        View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return root.findViewById(R.id.discreteScrollView);
    }

    // The row under the middle of the carousel, which stands centred at full size.
    private static int centred(RecyclerView cards) {
        // Takes the child under the carousel's middle point, then checks it is centred to within a
        // pixel and unscaled, so the returned row is the focused card.
        View card = cards.findChildViewUnder(cards.getWidth() / 2f, cards.getHeight() / 2f);
        assertEquals(cards.getWidth() / 2f, (card.getLeft() + card.getRight()) / 2f, 1f);
        assertEquals(1f, card.getScaleX(), 0.01f);
        return cards.getChildAdapterPosition(card);
    }

    // Brings a row on screen, lays it out and returns its card.
    private static View row(RecyclerView cards, int position) {
        RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(position);
        // Only laid-out rows have a holder; otherwise the carousel is scrolled to the row and the
        // layout pass runs before looking again.
        if (holder == null) {
            cards.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            holder = cards.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    private static void assertState(View card, String label, String state) {
        assertEquals(label, ((TextView) card.findViewById(R.id.levelTV)).getText().toString());
        // The lock icon takes precedence over the done icon, and a card showing neither counts as
        // open.
        String shown = card.findViewById(R.id.iconLockIV).getVisibility() == View.VISIBLE ? "locked"
                : card.findViewById(R.id.iconDoneIV).getVisibility() == View.VISIBLE ? "done" : "open";
        assertEquals(label, state, shown);
        // the done label goes with the done icon, the button only with an open card
        assertEquals(label, shown.equals("done"), card.findViewById(R.id.doneTV).getVisibility() == View.VISIBLE);
        assertEquals(label, shown.equals("open"), card.findViewById(R.id.buttonTV).getVisibility() == View.VISIBLE);
    }

    private void assertLesson(Class<?> screen, int lesson) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(lesson, next.getIntExtra("LESSON_NUMBER", -1));
    }
}
