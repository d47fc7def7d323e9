/*
 * Checks that a first best diction result earns an achievement, that the result screen shows it as
 * a banner, that it is not granted twice, and that the achievements screen then lists what was
 * earned, in order. The bestResult helper writes a score into the Realm record for level 3. It
 * then opens the result screen with the extras of a best result. The steps run in a fixed order:
 * the empty list, two results, then the list reached from the banner's link. Each step depends on
 * the stored state left by the one before.
 */
package com.obdemex.orator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdemex.orator.activity.AchivementsActivity;
import com.obdemex.orator.activity.ResultActivity;
import com.obdemex.orator.model.SpeedSpeeches;
import com.obdemex.orator.utils.AchievementsManager;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 7: achievements are granted once, shown on the Result screen and listed. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    // Saves the record and opens the "best" result, as SpeedSpeechActivity does.
    private static Activity bestResult(float score) {
        // If a level 3 record already exists it is reused, so repeated calls add scores to one
        // record instead of creating a second row for the level.
        Realm realm = Realm.getDefaultInstance();
        SpeedSpeeches rec = realm.where(SpeedSpeeches.class).equalTo("level", 3).findFirst();
        realm.beginTransaction();
        if (rec == null) {
            rec = realm.copyToRealm(new SpeedSpeeches());
            rec.setLevel(3);
        }
        rec.addRecords(score);
        realm.commitTransaction();
        // MISTAKE_REASON "best" marks the success path, and TARGET 7.0 is above both scores passed
        // in, 5.5 and 4.5.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
        intent.putExtra("LESSON_NUMBER", 3);
        intent.putExtra("TYPE", "speedSpeech");
        intent.putExtra("MISTAKE_REASON", "best");
        intent.putExtra("SCORE", score);
        intent.putExtra("TARGET", 7.0f);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static Activity achievements() {
        return Robolectric.buildActivity(AchivementsActivity.class).setup().get();
    }

    @Test
    public void grantedOnceShownOnResultAndListed() {
        // The workout counter is static and outlives earlier tests in this JVM.
        UIApplication.countWorkout = 0;
        Activity empty = achievements();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyViewRL).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.listRV).getVisibility());

        Activity first = bestResult(5.5f);
        assertEquals(View.VISIBLE, first.findViewById(R.id.achieveRL).getVisibility());
        assertEquals("За первую скороговорку", ((TextView) first.findViewById(R.id.titleTV)).getText().toString());
        // A false return means the diction-start achievement is already stored, so this call does
        // not grant it again.
        assertFalse(AchievementsManager.addNewAchievement("achievement_diction_start"));

        // A second pass does not show the first banner again.
        Activity second = bestResult(4.5f);
        assertNotEquals("За первую скороговорку", ((TextView) second.findViewById(R.id.titleTV)).getText().toString());

        // The list is opened from the first result screen's link, so the intent is taken from that
        // activity rather than built by hand.
        first.findViewById(R.id.allAchievementsTV).performClick();
        Intent all = shadowOf(first).getNextStartedActivity();
        assertEquals(AchivementsActivity.class.getName(), all.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(AchivementsActivity.class, all).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.emptyViewRL).getVisibility());
        RecyclerView rv = list.findViewById(R.id.listRV);
        assertEquals(View.VISIBLE, rv.getVisibility());
        List<String> titles = new ArrayList<>();
        // Titles are read from the laid-out child views in order, so the comparison checks both
        // which achievements were granted and their order.
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.titleTV)).getText().toString());
        }
        // Granted: the first diction lesson, then (second result) flawless speech.
        List<String> expected = new ArrayList<>();
        expected.add("За первую скороговорку");
        expected.add("Абсолютная точность");
        assertEquals(expected, titles);
    }
}
