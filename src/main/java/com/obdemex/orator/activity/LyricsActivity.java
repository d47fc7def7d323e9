/*
 * Runs a memorization exercise for one text. The lesson number from the intent selects either a
 * built-in text or, above 99, a user-saved MyTexts lyric, which LyricManager then renders
 * struck-through at the current step of ten. Each spoken attempt is compared with the full text: a
 * match advances a step and saves progress in a Lyrics record keyed by level, while a miss counts
 * a failed attempt. Saved progress is restored on open, and reaching step 10 opens ResultActivity.
 */
package com.obdemex.orator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdemex.orator.DefineLyrics;
import com.obdemex.orator.R;
import com.obdemex.orator.model.Lyrics;
import com.obdemex.orator.model.MyTexts;
import com.obdemex.orator.utils.L;
import com.obdemex.orator.utils.LyricManager;
import com.obdemex.orator.utils.SM;

import io.realm.Realm;

import java.util.List;

import net.gotev.speech.SpeechDelegate;

public class LyricsActivity extends BaseActivity{

    private TextView lyricTV;
    private Button easelyBTN;
    private Button startBTN;
    private TextView stepTV;
    private String lyricText = "";
    private int level = 0;
    private Realm realm;
    /**
     * Holds the failed attempts for this lesson, restored from the saved record and rounded to an
     * integer when written back.
     */
    private float elapsedAttempts = 0;
    private LyricManager lyricManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics);

        lyricTV = findViewById(R.id.lyricTV);
        easelyBTN = findViewById(R.id.easelyBTN);
        startBTN = findViewById(R.id.startBTN);
        stepTV = findViewById(R.id.stepTV);

        // Numbers up to 99 index DefineLyrics.lyrics, and larger numbers refer to user texts
        // stored with that level.
        level =  getIntent().getExtras().getInt("LESSON_NUMBER");

        if (level>99) {
            realm =Realm.getDefaultInstance();
            MyTexts text = realm.where(MyTexts.class)
                    .equalTo("type", "lyric")
                    .equalTo("level", level)
                    .findFirst();
            lyricText = text.getDescription();
            realm.close();


        } else {
            lyricText = DefineLyrics.lyrics[level];
        }
        lyricTV.setText(lyricText);

        // Pressing reveals the full text and releasing restores the struck-through view; other
        // touch actions are not consumed.
        lyricTV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch ( motionEvent.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                        lyricTV.setText(lyricText);
                        return true;
                    case MotionEvent.ACTION_UP:
                        lyricTV.setText(lyricManager.getStrikeThroughString());
                        return true;
                }


                return false;
            }
        });
        lyricManager = new LyricManager(lyricText);

        // Restores the saved step and attempts for this level; without a record the manager keeps
        // its initial step and the counter stays zero.
        realm = Realm.getDefaultInstance();
        Lyrics lyric = realm.where(Lyrics.class)
                .equalTo("level", level)
                .findFirst();
        L.d("lyric = " + lyric);
        L.d("level = " + level);
        if (lyric != null) {
            elapsedAttempts = lyric.getElapsedAttempts();
            lyricManager.setLevel(lyric.getStep());
            lyricTV.setText(lyricManager.getStrikeThroughString());
        }
        realm.close();
        // Steps are shown one-based, so internal step 0 reads as 1 of 10.
        stepTV.setText("этап " + (lyricManager.getLevel() + 1)+" из 10");

        // Set before the first onResume so BaseActivity picks the memory help image and its
        // first-run branch.
        helpInfoResID = R.drawable.help_memory;

        easelyBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyricManager.toPreviousLevel();
                lyricTV.setText(lyricManager.getStrikeThroughString());
                stepTV.setText("этап " + (lyricManager.getLevel() + 1)+" из 10");

            }
        });



        startBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping while recording stops listening instead, because startRecord toggles.
                startRecord(new SpeechDelegate() {
                    @Override
                    public void onStartOfSpeech() {
                        updateStateStartBTN();
                    }

                    @Override
                    public void onSpeechRmsChanged(float value) {
                    }

                    @Override
                    public void onSpeechResult(String result) {
                        isRecord = false;
                        updateStateStartBTN();
                        // The reference is the whole text, not the visible portion, and the
                        // recognized speech must match it at the threshold of 80 passed to
                        // SM.checkSpeech.
                        String[] answers = new String[1];
                        answers[0] = SM.processDefaultText(lyricText);
                        boolean isCorrect = SM.checkSpeech(SM.processRecordText(result), answers, 80);
                        if (isCorrect) {

                            lyricManager.toNextLevel();
                            lyricTV.setText(lyricManager.getStrikeThroughString());
                            stepTV.setText("этап " + (lyricManager.getLevel() + 1)+" из 10");
                            // Progress is saved after each successful step, together with the
                            // attempts so far, so reopening the lesson resumes from here.
                            levelCompleteSave(Math.round(elapsedAttempts), lyricManager.getLevel());
                            // Step 10 means all steps are done; the result screen receives the
                            // attempt count as SCORE and this screen closes.
                            if (lyricManager.getLevel() >= 10) {
                                Intent intent = new Intent(getActivity(), ResultActivity.class);
                                intent.putExtra("LESSON_NUMBER", level);
                                intent.putExtra("TYPE", "lyric");
                                intent.putExtra("MISTAKE_REASON", "best");
                                intent.putExtra("SCORE", elapsedAttempts);
                                intent.putExtra("TARGET", 100000);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            Toast.makeText(getActivity(), "Неудачная попытка, повторите еще раз", Toast.LENGTH_LONG).show();
                            // Only misses increase the counter, so a lesson finished without
                            // failures reports a score of 0.
                            elapsedAttempts += 1;
                        }

                    }

                    @Override
                    public void onSpeechPartialResults(List<String> results) {
                    }
                });
            }
        });
    }

    /**
     * Hides the easier-step button while listening and restores it, with the start label,
     * otherwise.
     */
    private void updateStateStartBTN() {
        if (isRecord) {
            startBTN.setText("Остановить");
            easelyBTN.setVisibility(View.GONE);
        } else {
            easelyBTN.setVisibility(View.VISIBLE);
            startBTN.setText("Начать");

        }
    }

    /**
     * Upserts the Lyrics record for the current level: it creates one inside the transaction if
     * none exists, otherwise it overwrites the step and attempts.
     */
    private void levelCompleteSave (Integer elapsedAttempts, Integer step) {
        Realm realm = Realm.getDefaultInstance();
        L.d("levelCompleteSave level = " + level );

        // The query runs before the transaction begins, and the returned managed object is then
        // modified once the transaction is open.
        Lyrics lyric = realm.where(Lyrics.class)
                .equalTo("level", level)
                .findFirst();
        realm.beginTransaction();
        L.d("levelCompleteSave lyric = " + lyric );

        if (lyric == null) {

            final Lyrics newLyric = realm.copyToRealm(new Lyrics());
            L.d("levelCompleteSave lyric = " + newLyric );
            newLyric.setLevel(level);
            newLyric.setStep(step);
            newLyric.setElapsedAttempts(elapsedAttempts);
            L.d("levelCompleteSave lyric 1");

        } else {
            lyric.setStep(step);
            lyric.setElapsedAttempts(elapsedAttempts);
        }
        realm.commitTransaction();
        realm.close();
        L.d("levelCompleteSave lyric 2" );

    }
}
