/*
 * Walks the two-way link between the home screen's bottom navigation and its pager. Choosing a tab
 * moves the pager, and changing the page moves the selected tab. Either way, the my-texts button's
 * label and the TYPE sent by that button and the help icon follow the page. It ends by tapping the
 * centre of the achievements label beside its icon with real touch events.
 */
package com.obdemex.orator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obdemex.orator.activity.AchivementsActivity;
import com.obdemex.orator.activity.MainMenuActivity;
import com.obdemex.orator.activity.MyTextsActivity;
import com.obdemex.orator.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 2: the home screen's pages, bottom navigation and buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
public class HomeTest {

    /**
     * Set by the test method and read by assertOpens.
     */
    private MainMenuActivity home;

    @Test
    public void navigationSwitchesPageAndButtonsFollowIt() {
        home = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        Button myTexts = home.findViewById(R.id.myTextsBTN);

        // action_chat is the memory tab on page 1, whose screens are sent TYPE lyric.
        nav.setSelectedItemId(R.id.action_chat);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("МОИ СТИХИ", myTexts.getText().toString());
        assertEquals(R.id.action_chat, nav.getSelectedItemId());
        assertOpens(R.id.myTextsBTN, MyTextsActivity.class, "lyric");
        assertOpens(R.id.helpIV, StartActivity.class, "lyric");

        // a swipe back (the pager changing page) moves the navigation and the button along
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.action_call, nav.getSelectedItemId());
        assertEquals("МОИ СКОРОГОВОРКИ", myTexts.getText().toString());
        assertOpens(R.id.myTextsBTN, MyTextsActivity.class, "speedSpeech");
        assertOpens(R.id.helpIV, StartActivity.class, "speedSpeech");
        // The achievements screen takes no TYPE, so null is expected.
        assertOpens(R.id.achievIV, AchivementsActivity.class, null);

        // a tap on the word beside the icon does what a tap on the icon does
        View word = ((ViewGroup) home.findViewById(R.id.achievIV).getParent()).getChildAt(1);
        assertEquals("Достижения", ((TextView) word).getText().toString());
        int[] at = new int[2];
        word.getLocationInWindow(at);
        // The tap point is the label's centre in window coordinates, which are the coordinates the
        // decor view receives.
        float x = at[0] + word.getWidth() / 2f;
        float y = at[1] + word.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View screen = home.getWindow().getDecorView();
        // A down and an up at the same spot, 50 ms apart, reach the view under that spot as a tap.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AchivementsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private void assertOpens(int viewId, Class<?> screen, String type) {
        home.findViewById(viewId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getStringExtra("TYPE"));
    }
}
