/*
 * Robolectric tests of the rating dialog on the result screen. The result helper opens
 * ResultActivity with a failed diction result for a level, and the tests then press the dialog's
 * buttons. The positive button must open a view intent naming the app's package id and show a
 * toast, while the negative one only thanks the user. The dialog appears for level 2 but not level
 * 1, and only once: a second result screen in the same test shows no new dialog.
 */
package com.obdemex.orator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obdemex.orator.activity.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the rating prompt on the result of lesson index 2, asked once. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    @Test
    public void goodOpensStorePageAndIsAskedOnce() {
        Activity a = result(2);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains("id=com.obdemex.orator"));
        assertEquals("Будем рады увидеть вашу оценку на Google Play", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());

        result(2);
        // The latest dialog is still the first one, so the second screen did not ask again.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void badThanksOnlyOnLessonTwo() {
        result(1);
        // Level 1 shows no dialog at all, so none has been recorded.
        assertNull(ShadowDialog.getLatestDialog());

        Activity a = result(2);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("Спасибо. Ваше мнение будет учтено.", ShadowToast.getTextOfLatestToast());
        // The negative answer starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(d.isShowing());
    }

    /** A failed diction result, as the lesson sends it. */
    private static Activity result(int level) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
        i.putExtra("LESSON_NUMBER", level);
        i.putExtra("TYPE", "speedSpeech");
        // A speed failure with a score of 9; the target comes from the diction targets at the same
        // index.
        i.putExtra("MISTAKE_REASON", "speed");
        i.putExtra("SCORE", 9f);
        i.putExtra("TARGET", DefineSpeedSpeech.targets[level]);
        return Robolectric.buildActivity(ResultActivity.class, i).setup().get();
    }
}
