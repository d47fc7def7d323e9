/*
 * Shows the outcome of a lyric or speed-speech lesson whose level, type, result reason, score and
 * target arrive as intent extras. On a "best" result it increments the static workout counter in
 * UIApplication, offers achievements through showAchieve and reads Realm to list the three best
 * values, highlighting the place equal to the score. Any other reason shows a failure panel that
 * explains either slow speed against the target or poor pronunciation. The next and repeat buttons
 * start the lesson activity for the next or the same level and then finish this screen. onResume
 * shows a store dialog when the level is 2.
 */
package com.obdemex.orator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdemex.orator.R;
import com.obdemex.orator.UIApplication;
import com.obdemex.orator.model.Lyrics;
import com.obdemex.orator.model.SpeedSpeeches;
import com.obdemex.orator.utils.AchievementsManager;
import com.obdemex.orator.utils.CheckToGooglePlay;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ResultActivity extends BaseActivity {

    /**
     * Keys for the extras read in onCreate; LESSON_NUMBER is also the key used when relaunching a
     * lesson.
     */
    public static final String LESSON_NUMBER = "LESSON_NUMBER";
    public static final String TYPE = "TYPE";
    public static final String MISTAKE_REASON = "MISTAKE_REASON";
    public static final String SCORE = "SCORE";
    public static final String TARGET = "TARGET";
    public int level = 0;
    public String type = "lyric";
    /**
     * "best" selects the success panel, "speed" the time-versus-target panel, and any other value
     * the pronunciation panel.
     */
    public String mistakeReason = "speed";
    /**
     * For lyrics this is an attempt count, compared with elapsedAttempts; for speed speech it is a
     * time in seconds, compared with the stored records.
     */
    public float score = 0;
    /**
     * Sorts records ascending so that index 0, the smallest time, is first place.
     */
    public static final Comparator<Float> ASCENDING_COMPARATOR = new Comparator<Float>() {
        @Override
        public int compare(Float f1, Float f2) {
            // Autounbox from Float to float to use builtin comparison
            return Float.compare(f1,f2);
        }
    };

    private LinearLayout bestLL, badLL, headerLL;
    private Button nextBTN, repeatBTN;
    private TextView resultTV, badResultTV, hintTV, targetTV, mesto1TV, mesto2TV, mesto3TV;
    private ImageView iconBadIV;
    private RelativeLayout select1RL, select2RL, select3RL;

    /**
     * Displayed only on the speed failure panel, next to the score.
     */
    private float target = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // Every value comes from the caller's extras; getExtras() must not be null.
        level = getIntent().getExtras().getInt(LESSON_NUMBER);
        type = getIntent().getExtras().getString(TYPE);
        mistakeReason = getIntent().getExtras().getString(MISTAKE_REASON);
        score = getIntent().getExtras().getFloat(SCORE);
        target = getIntent().getExtras().getFloat(TARGET);

        bestLL = findViewById(R.id.bestLL);
        badLL = findViewById(R.id.badLL);
        nextBTN = findViewById(R.id.nextBTN);
        repeatBTN = findViewById(R.id.repeatBTN);
        headerLL = findViewById(R.id.headerLL);

        // Next stays visible only for levels up to 99, so the level it launches is at most 100.
        if (level > 99) {
            nextBTN.setVisibility(View.GONE);
        }

        // countWorkout is static, so it is shared across result screens and grows by one per
        // successful result. Each award fires only when the counter equals 3, 5 or 7; the fifth
        // success, for example, offers the second fortitude achievement.
        if (mistakeReason.equals("best")) {
            UIApplication.countWorkout++;
            if (UIApplication.countWorkout == 3) {
                showAchieve("achievement_diction_fortitude1");
            }
            if (UIApplication.countWorkout == 5) {
                showAchieve("achievement_diction_fortitude2");
            }
            if (UIApplication.countWorkout == 7) {
                showAchieve("achievement_diction_fortitude3");
            }
            bestLL.setVisibility(View.VISIBLE);
            badLL.setVisibility(View.GONE);
            resultTV = findViewById(R.id.resultTV);
            mesto1TV = findViewById(R.id.mesto1TV);
            mesto2TV = findViewById(R.id.mesto2TV);
            mesto3TV = findViewById(R.id.mesto3TV);

            select1RL = findViewById(R.id.select1RL);
            select2RL = findViewById(R.id.select2RL);
            select3RL = findViewById(R.id.select3RL);
            // All three highlights start hidden, and at most one is revealed below.
            select1RL.setVisibility(View.GONE);
            select2RL.setVisibility(View.GONE);
            select3RL.setVisibility(View.GONE);

            // Opened for this branch only and closed once the leaderboard is filled.
            Realm realm = Realm.getDefaultInstance();

            if (type.equals("lyric")) {
                showAchieve("achievement_memory_start");
                resultTV.setText("Стих выучен с "+ Math.round(score) +" попыток.");
                // Sorts every stored lyric, not only this level, by attempts ascending, so index 0
                // holds the fewest attempts.
                RealmResults<Lyrics> lyrics = realm.where(Lyrics.class).findAll().sort("elapsedAttempts", Sort.ASCENDING);

                // The first match wins. With score 4 and sorted attempts [3, 4, 6], place 2 is
                // highlighted; a tie with place 1 highlights only place 1.
                if (score == lyrics.get(0).getElapsedAttempts()) {
                    select1RL.setVisibility(View.VISIBLE);
                } else if (score == lyrics.get(1).getElapsedAttempts()) {
                    select2RL.setVisibility(View.VISIBLE);
                } else if (score == lyrics.get(2).getElapsedAttempts()) {
                    select3RL.setVisibility(View.VISIBLE);
                }

                // Places without an entry show dashes; any exception while filling the rows is
                // swallowed, and rows not yet set keep their layout text.
                try {
                    if (lyrics.get(0) != null) {
                        mesto1TV.setText("1.   " + lyrics.get(0).getElapsedAttempts() + " попыток");
                    } else {
                        mesto1TV.setText("1.   " + "-----");
                    }

                    if (lyrics.size() > 1) {
                        mesto2TV.setText("2.   " + lyrics.get(1).getElapsedAttempts() + " попыток");
                    } else {
                        mesto2TV.setText("2.   " + "-----");
                    }

                    if (lyrics.size() > 2) {
                        mesto3TV.setText("3.   " + lyrics.get(2).getElapsedAttempts() + " попыток");
                    } else {
                        mesto3TV.setText("3.   " + "-----");
                    }
                } catch (Exception e) {

                }

            } else {
                showAchieve("achievement_diction_start");
                showAchieve("achievement_diction_mistakes3");
                // "%.03f" prints three decimals in the default locale, e.g. 1.5 becomes "1.500".
                resultTV.setText("Ваш результат: " + String.format("%.03f", score) + " сек.");

                if (score < 2) {
                    showAchieve("achievement_diction_speed1");
                }

                // The level's records are copied into a new ArrayList, so sorting leaves the Realm
                // list unchanged.
                SpeedSpeeches speedSpeeches = realm.where(SpeedSpeeches.class).equalTo("level", level).findFirst();
                List<Float> list = new ArrayList<Float>(speedSpeeches.getRecords());
                Collections.sort(list, ASCENDING_COMPARATOR);

                // Exact float equality against the sorted records. For example, score 2.5 with
                // records [2.1, 2.5, 3.0] highlights place 2.
                if (score == list.get(0)) {
                    select1RL.setVisibility(View.VISIBLE);
                } else if (score == list.get(1)) {
                    select2RL.setVisibility(View.VISIBLE);
                } else if (score == list.get(2)) {
                    select3RL.setVisibility(View.VISIBLE);
                }
                // If the list has fewer than three entries, get throws; the catch stops filling,
                // and the remaining rows keep their layout text.
                try {
                    if (list.get(0) != null) {
                        mesto1TV.setText("1.   " + String.format("%.03f", list.get(0)) + " сек.");
                    } else {
                        mesto1TV.setText("1.   " + "-----");
                    }

                    if (list.get(1) != null) {
                        mesto2TV.setText("2.   " + String.format("%.03f", list.get(1)) + " сек.");
                    } else {
                        mesto2TV.setText("2.   " + "-----");
                    }

                    if (list.get(2) != null) {
                        mesto3TV.setText("3.   " + String.format("%.03f", list.get(2)) + " сек.");
                    } else {
                        mesto3TV.setText("3.   " + "-----");
                    }
                } catch (Exception e) {

                }
            }
            realm.close();
        } else {
            // Failure offers only repeat, so a level cannot be advanced from here without a best
            // result.
            nextBTN.setVisibility(View.GONE);
            bestLL.setVisibility(View.GONE);
            badLL.setVisibility(View.VISIBLE);
            iconBadIV = findViewById(R.id.iconBadIV);

            badResultTV = findViewById(R.id.badResultTV);
            targetTV = findViewById(R.id.targetTV);
            hintTV = findViewById(R.id.hintTV);
            // Speed failures show the score and target in seconds. Other reasons hide the header
            // and show a pronunciation hint instead.
            if (mistakeReason.equals("speed")) {
                iconBadIV.setImageResource(R.drawable.result_time);
                badResultTV.setText(score + " сек.");
                targetTV.setText(target + " сек.");
                hintTV.setText("Вы близки к цели!\nВы достигли отличного\nпроизношения!\nОсталось поработать над\nскоростью.");
            } else {
                iconBadIV.setImageResource(R.drawable.result_mistakes);
                badResultTV.setText("Плохое\nпроизношение.");
                headerLL.setVisibility(View.GONE);
                targetTV.setText("Говорите\nболее четко");
                hintTV.setText("Вы можете лучше! \nДля прохождения уровня \nпроизнесите текст четче. \nВсё получится!");
            }
        }

        nextBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type.equals("lyric")) {
                    Intent intent = new Intent(getActivity(), LyricsActivity.class);
                    // The pre-increment updates the field and sends the new value, e.g. level 5
                    // launches level 6.
                    intent.putExtra(LESSON_NUMBER, ++level );
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SpeedSpeechActivity.class);
                    intent.putExtra(LESSON_NUMBER, ++level );
                    startActivity(intent);
                }
                // Finishing removes the result screen, so Back from the lesson does not return
                // here.
                finish();
            }
        });

        repeatBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type.equals("lyric")) {
                    Intent intent = new Intent(getActivity(), LyricsActivity.class);
                    // Relaunches the same level unchanged.
                    intent.putExtra(LESSON_NUMBER, level);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SpeedSpeechActivity.class);
                    intent.putExtra(LESSON_NUMBER, level);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs every time the screen returns to the foreground, so at level 2 the dialog
        // is offered each time.
        if (level == 2) {
            CheckToGooglePlay mCheckToGooglePlay = new CheckToGooglePlay(this.getActivity());
            mCheckToGooglePlay.showDialog();
        }
    }

    /**
     * Shows one achievement panel at a time. While the panel is visible it returns before calling
     * addNewAchievement, so later achievements offered in the same onCreate are neither recorded
     * nor shown. The panel appears only when addNewAchievement returns true. Its title and text
     * come from elements 0 and 1 of the array mapped to the id, and the icon is the drawable with
     * the same name as the id.
     */
    public void showAchieve(String achieve) {

        final RelativeLayout achieveRL = findViewById(R.id.achieveRL);

        if (achieveRL.getVisibility() == View.VISIBLE) {
            return;
        }
        if (AchievementsManager.addNewAchievement(achieve)) {
            achieveRL.setVisibility(View.VISIBLE);
            String[] arr = AchievementsManager.getAchievements().get(achieve);

            ImageView iconIV = findViewById(R.id.iconIV);
            TextView titleTV = findViewById(R.id.titleTV);
            TextView textTV = findViewById(R.id.textTV);
            Button closeBTN = findViewById(R.id.closeBTN);
            TextView allAchievementsTV = findViewById(R.id.allAchievementsTV);

            // getIdentifier takes the full "package:type/name" form here, so no separate type or
            // package arguments are needed; it returns 0 when no drawable has that name.
            int resID = getActivity().getResources().getIdentifier("com.obdemex.orator:drawable/" + achieve, null, null);
            iconIV.setImageResource(resID);
            titleTV.setText(arr[0]);
            textTV.setText(arr[1]);

            closeBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the panel, so a later showAchieve call can show it again.
                    achieveRL.setVisibility(View.GONE);
                }
            });

            allAchievementsTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the achievements list and hides the panel, so it is gone when the user
                    // comes back.
                    Intent intent = new Intent(ResultActivity.this.getActivity(), AchivementsActivity.class);
                    startActivity(intent);
                    achieveRL.setVisibility(View.GONE);
                }
            });
        }
    }
}
