/*
 * Runs a timed read-aloud exercise: the lesson number from the launching intent selects a text,
 * either a built-in entry of DefineSpeedSpeech.texts or a user text stored in Realm, and shows it.
 * Pressing start swaps the start panel for the stop panel, starts a stopwatch bound to the timer
 * view and begins speech recognition. When the recognizer returns a result, the spoken text is
 * compared with the lesson text through SM, the elapsed time is scored against the lesson's
 * target, a passing run is saved to Realm, and ResultActivity is opened before this screen
 * finishes. Speech.init runs in onCreate, before either button can start or stop recording.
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

import com.obdemex.orator.DefineSpeedSpeech;
import com.obdemex.orator.R;
import com.obdemex.orator.model.MyTexts;
import com.obdemex.orator.model.SpeedSpeeches;
import com.obdemex.orator.utils.SM;
import com.obdemex.orator.utils.Stopwatch;

import io.realm.Realm;

import java.util.List;

import net.gotev.speech.Speech;
import net.gotev.speech.SpeechDelegate;

/**
 * Reads LESSON_NUMBER from its intent and hands the outcome to ResultActivity through the
 * LESSON_NUMBER, TYPE, MISTAKE_REASON, SCORE and TARGET extras.
 */
public class SpeedSpeechActivity extends BaseActivity {		
private TextView lyricTV, recognizeTV;
private Button startRecord, easelyBTN, startBTN, stopBTN;
private LinearLayout startLL, headerLL;
private RelativeLayout stopLL;
private TextView timerTV;
private ImageView iconLessonIV;
/**
 * Replaced on every start press, so each attempt is timed from a fresh stopwatch that
 * onSpeechResult reads.
 */
private Stopwatch stopwatch;
private Realm realm;

private Boolean isRecord = false;
/**
 * Values 0 to 99 index DefineSpeedSpeech.texts and targets, while larger values name a user text,
 * and the same split decides scoring and the TARGET extra.
 */
private int level = 0;
/**
 * Set once in onCreate and read again in onSpeechResult, so the comparison always uses the text
 * that was shown.
 */
private String lyricText = ""; 

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_speed_speech);
	lyricTV = findViewById(R.id.lyricTV);
	easelyBTN = findViewById(R.id.easelyBTN);
	startBTN = findViewById(R.id.startBTN);
	startLL = findViewById(R.id.startLL);
	stopLL = findViewById(R.id.stopLL);
	stopBTN = findViewById(R.id.stopBTN);
	timerTV = findViewById(R.id.timerTV);
	iconLessonIV = findViewById(R.id.iconLessonIV);
	
	startLL.setVisibility(View.VISIBLE);
	stopLL.setVisibility(View.GONE);
	
	// Returns the panels to their start state and ends recognition without producing a result
	// screen.
	stopBTN.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			startLL.setVisibility(View.VISIBLE);
			stopLL.setVisibility(View.GONE);
			stopRecord();
		}
	});

	helpInfoResID = R.drawable.help_diction;
		
	// Must run before startRecord, which the start button calls.
	Speech.init(getActivity(), this.getPackageName());
	
	// The caller must supply this extra, and it determines whether the text comes from Realm or
	// from the built-in array.
	level = getIntent().getExtras().getInt("LESSON_NUMBER");
	setLessonIcon();
	
	// Levels above 99 are user texts stored in Realm
	if (level > 99) { 
		// The instance is closed as soon as the description has been copied into lyricText, so the
		// Realm object is not used afterwards.
		realm = Realm.getDefaultInstance();
		MyTexts myText = realm.where(MyTexts.class).equalTo("type","speedSpeech").equalTo("level", level).findFirst();
		lyricText = myText.getDescription();
		realm.close();
	}
	else { 
		// Built-in levels index the array directly, so the value must be below its length.
		lyricText = DefineSpeedSpeech.texts[level];
	}	

	lyricTV.setText(lyricText);	
	
	startBTN.setOnClickListener(new View.OnClickListener() {			
		public void onClick(View v) {
			// The microphone icon stays until onSpeechResult calls setLessonIcon to restore the
			// lesson picture.
			iconLessonIV.setImageResource(R.drawable.task_microphone);
			startLL.setVisibility(View.GONE);
			stopLL.setVisibility(View.VISIBLE);
			stopwatch = new Stopwatch();
			stopwatch.connectTextView(timerTV);
			startRecord(new SpeechDelegate() {
				
			    @Override
			    public void onStartOfSpeech() {

			    }
			    @Override
			    public void onSpeechRmsChanged(float value) {

			    }
			    @Override
			    public void onSpeechPartialResults(List<String> results) {
			    }
			    @Override
			    public void onSpeechResult(String result) {
			    	setLessonIcon();
			    	startLL.setVisibility(View.VISIBLE);
			    	stopLL.setVisibility(View.GONE);	
			    	// The cast applies to the millisecond count, so the division is done in float,
			    	// and two seconds are then subtracted, for example 12500 ms gives 12.5 - 2 =
			    	// 10.5.
			    	float time = (float)stopwatch.getElapsedTime().getElapsedRealtimeMillis()/1000 - 2;
			    	// Only the lesson text is offered as an expected version, after SM's default
			    	// processing.
			    	String[]  texts = new String[] { SM.processDefaultText(lyricText) };			
			    	String[] s = SM.processRecordText(result);			    					    	
					// Passes 80 as the third argument; a true result leads to the speed check and
					// a false one to the "speech" outcome.
					if (SM.checkSpeech(s, texts, 80)){												
						Intent intent = new Intent(getActivity(), ResultActivity.class);
						
						intent.putExtra("LESSON_NUMBER", level);
						intent.putExtra("TYPE", "speedSpeech");
								
						// User texts count as "best" without a time check, and because of the
						// short-circuit, targets is indexed only for built-in levels, for example
						// target 8.0 and time 10.5 gives "speed".
						if ((level > 99) || (time <= DefineSpeedSpeech.targets[level])) {								
							intent.putExtra("MISTAKE_REASON", "best");
							// Only a "best" outcome is saved, so slow or unrecognized attempts
							// leave Realm unchanged.
							levelCompleteSave(time);
						}
						else {
							intent.putExtra("MISTAKE_REASON", "speed");
						}
						
						intent.putExtra("SCORE", time);
						
						if (level > 99) {
							// User texts have no target. The float literal makes the extra a float
							// instead of an int.
							intent.putExtra("TARGET", 0f);
						}
						else {
							// For built-in levels the target comes from the same array index used
							// by the time check.
							intent.putExtra("TARGET", DefineSpeedSpeech.targets[level]);
						}
						
						startActivity(intent);
					}
					else {
						// Failed recognition still reports the measured time and the target so
						// ResultActivity can show both.
						Intent intent = new Intent(getActivity(), ResultActivity.class);
						intent.putExtra("LESSON_NUMBER", level);
						intent.putExtra("TYPE", "speedSpeech");
						intent.putExtra("MISTAKE_REASON", "speech");
						intent.putExtra("SCORE", time);
						if (level > 99) {
							intent.putExtra("TARGET", 0f);
						}
						else {
							intent.putExtra("TARGET", DefineSpeedSpeech.targets[level]);
						}
						startActivity(intent);												
					}
					// Called after either startActivity, so this screen is closed once the result
					// screen has been opened.
					finish();  
			    }
			});			
		}
	});
}

/**
 * Appends one time to the SpeedSpeeches record for the current level inside a single write
 * transaction, creating the record when none exists yet.
 */
private void levelCompleteSave(Float time) {
	Realm realm = Realm.getDefaultInstance();
	// The lookup runs before beginTransaction; only the writes need to be inside it.
	SpeedSpeeches speedSpeeches = realm.where(SpeedSpeeches.class).equalTo("level", level).findFirst();
	realm.beginTransaction();
	if (speedSpeeches == null) {
		// copyToRealm returns a managed copy, so the setLevel and addRecords calls on it are
		// stored by the commit below.
		SpeedSpeeches newSpeedSpeeches = realm.copyToRealm(new SpeedSpeeches()); // Create managed objects directly
		newSpeedSpeeches.setLevel(level);   
		newSpeedSpeeches.addRecords(time);
	} else {   
		speedSpeeches.addRecords(time);   
	}
	// Commits before close so the appended time is persisted.
	realm.commitTransaction();
	realm.close();
}

/**
 * Shows the lesson picture whose drawable name is built from the level, for example level 0 gives
 * diction_pic_1 and level 100 gives diction_pic_101.
 */
private void setLessonIcon() {
	 String str = "diction_pic_" + String.valueOf(level+1);	 
	 // Looks the name up with a full package:type/name string, so the defType and defPackage
	 // arguments are null; Android returns 0 when no such resource exists.
	 int resID = getActivity().getResources().getIdentifier("com.obdemex.orator:drawable/" + str , null, null);
     iconLessonIV.setImageResource(resID);
}

/**
 * Runs SM's processing and comparison over fixed pairs of lesson texts and sample recognizer
 * outputs, matched by array index.
 */
private void testProcess() {		
	String[] recordTexts = new String[] {
			"\u0412\u0437\u0431\u0438\u0432\u0430\u0435\u043c \u0441\u043b\u0438\u0432\u043a\u0438, \u0441\u043b\u0438\u0432\u0430\u0435\u043c \u0432\u0437\u0431\u0438\u0432\u043a\u0438",
			"\u0415\u0441\u0442 \u043a\u0438\u0441\u043aa \u0441\u0443\u043f \u0438\u0437 \u043c\u0438\u0441\u043a\u0438. \u0421\u044b\u0442a \u043a\u0438\u0441\u043aa, \u043f\u0443\u0441\u0442a \u043c\u0438\u0441\u043aa",
			"\u0421\u0442\u043e\u0438\u0442, \u0441\u0442\u043e\u0438\u0442 \u0443 \u0432\u043e\u0440\u043e\u0442 \u0431\u044b\u043a \u0442\u0443\u043f\u043e\u0433\u0443\u0431\u043e\u0448\u0438\u0440\u043e\u043a\u043e\u0440\u043e\u0442",
			"\u0412\u0430\u0440\u0432\u0430\u0440\u0430 \u0432\u0430\u0440\u0435\u043d\u044c\u0435 \u0434\u043e\u0432\u0430\u0440\u0438\u0432\u0430\u043b\u0430, \u0432\u043e\u0440\u0447\u0430\u043b\u0430 \u0434\u0430 \u043f\u0440\u0438\u0433\u043e\u0432\u0430\u0440\u0438\u0432\u0430\u043b\u0430",
			"\u0414\u0435\u0438\u0434\u0435\u043e\u043b\u043e\u0433\u0438\u0437\u0438\u0440\u043e\u0432\u0430\u043b\u0438-\u0434\u0435\u0438\u0434\u0435\u043e\u043b\u043e\u0433\u0438\u0437\u0438\u0440\u043e\u0432\u0430\u043b\u0438, \u0438 \u0434\u043e\u0434\u0435\u0438\u0434\u0435\u043e\u043b\u043e\u0433\u0438\u0437\u0438\u0440\u043e\u0432\u0430\u043b\u0438\u0441\u044c",
			"\u042f - \u0432\u0435\u0440\u0442\u0438\u043a\u0443\u043b\u044c\u0442\u044f\u043f. \u041c\u043e\u0433\u0443 \u0432\u0435\u0440\u0442\u0438\u043a\u0443\u043b\u044c\u0442\u044f\u043f\u043d\u0443\u0442\u044c\u0441\u044f, \u043c\u043e\u0433\u0443 \u0432\u044b\u0432\u0435\u0440\u0442\u0438\u043a\u0443\u043b\u044c\u0442\u044f\u043f\u043d\u0443\u0442\u044c\u0441\u044f.",
			"\u0413\u043e\u0432\u043e\u0440\u0438\u043b \u043f\u043e\u043b\u043a\u043e\u0432\u043d\u0438\u043a \u043f\u043e\u0434\u043f\u043e\u043b\u043a\u043e\u0432\u043d\u0438\u043a\u0443, \u043f\u0440\u0430\u043f\u043e\u0440\u0449\u0438\u043a \u043f\u043e\u0434\u043f\u0440\u0430\u043f\u043e\u0440\u0449\u0438\u043a\u0443, \u043f\u043e\u0440\u0443\u0447\u0438\u043a \u043f\u043e\u0434\u043f\u043e\u0440\u0443\u0447\u0438\u043a\u0443, \u0430 \u043f\u0440\u043e \u043f\u043e\u0434\u043f\u043e\u0434\u043f\u043e\u0440\u0443\u0447\u0438\u043a\u0430 \u0437\u0430\u0431\u044b\u043b",
			"\u041d\u0430\u0448\u0438 \u043f\u043e\u0435\u0437\u0434\u0430 \u0441\u0430\u043c\u044b\u0435 \u043f\u043e\u0435\u0437\u0434\u0430\u0442\u044b\u0435 \u043f\u043e\u0435\u0437\u0434\u0430 \u0432 \u043c\u0438\u0440\u0435. \u0418 \u043d\u0438 \u043a\u0430\u043a\u0438\u0435 \u043f\u043e\u0435\u0437\u0434\u0430 \u043d\u0435 \u043f\u0435\u0440\u0435\u043f\u043e\u0435\u0437\u0434\u044f\u0442 \u043f\u043e \u043f\u043e\u0435\u0437\u0434\u0430\u0442\u043e\u0441\u0442\u0438 \u043d\u0430\u0448\u0438 \u043f\u043e\u0435\u0437\u0434\u0430.",
			"\u0421\u0448\u0438\u0442 \u043a\u043e\u043b\u043f\u0430\u043a, \u0434\u0430 \u043d\u0435 \u043f\u043e-\u043a\u043e\u043b\u043f\u0430\u043a\u043e\u0432\u0441\u043a\u0438, \u0432\u044b\u043b\u0438\u0442 \u043a\u043e\u043b\u043e\u043a\u043e\u043b, \u0434\u0430 \u043d\u0435 \u043f\u043e-\u043a\u043e\u043b\u043e\u043a\u043e\u043b\u043e\u0432\u0441\u043a\u0438. \u041d\u0430\u0434\u043e \u043a\u043e\u043b\u043f\u0430\u043a \u043f\u0435\u0440\u0435\u043a\u043e\u043b\u043f\u0430\u043a\u043e\u0432\u0430\u0442\u044c, \u043f\u0435\u0440\u0435\u0432\u044b\u043a\u043e\u043b\u043f\u0430\u043a\u043e\u0432\u0430\u0442\u044c. \u041d\u0430\u0434\u043e \u043a\u043e\u043b\u043e\u043a\u043e\u043b \u043f\u0435\u0440\u0435\u043a\u043e\u043b\u043e\u043a\u043e\u043b\u043e\u0432\u0430\u0442\u044c, \u043f\u0435\u0440\u0435\u0432\u044b\u043a\u043e\u043b\u043e\u043a\u043e\u043b\u043e\u0432\u0430\u0442\u044c.",
		
	};
	
	// Each entry pairs with the recordTexts entry at the same index, and both arrays have nine
	// entries.
	String[] recognizeTexts = new String[] {
			"\u0432\u0437\u0431\u0438\u0432\u0430\u0435\u043c \u0441\u043b\u0438\u0432\u043a\u0438 \u0441\u043b\u0438\u0432\u0430\u0435\u043c \u0432 \u0441\u0431\u0438\u0432\u043a\u0438",
			"\u0435\u0441\u0442 \u043a\u0438\u0441\u043a\u0430 \u0441\u0443\u043f \u0438\u0437 \u043c\u0438\u0441\u043a\u0438 \u0441 \u044d\u0442\u043e \u043a\u0438\u0441\u043a\u0430 \u043f\u0443\u0441\u0442\u0430\u044f \u043c\u0438\u0441\u043a\u0430",
			"\u0441\u0442\u043e\u0438\u0442 \u0441\u0442\u043e\u0438\u0442 \u0443 \u0432\u043e\u0440\u043e\u0442 \u0411\u044b\u043a \u0442\u0443\u043f\u043e\u0433\u0443\u0431 \u0448\u0438\u0440\u043e\u043a\u043e \u0440\u043e\u0442",
			"\u0412\u0430\u0440\u0432\u0430\u0440\u0430 \u0432\u0430\u0440\u0435\u043d\u044c\u0435 \u0434\u0430\u0432\u0430\u043b\u0430 \u0432\u043e\u0440\u0447\u0430\u043b\u0430 \u0434\u043e \u043f\u0440\u0438\u0433\u043e\u0432\u0430\u0440\u0438\u0432\u0430\u043b\u0430",
			"\u0413\u0434\u0435 \u0438\u0434\u0435\u043e\u043b\u043e\u0433\u0438\u0437\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0439 \u0433\u0434\u0435 \u0438\u0434\u0435\u043e\u043b\u043e\u0433\u0438\u0437\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0439 \u0435\u0434\u0430 \u0438\u0434\u0435\u043e\u043b\u043e\u0433\u0438\u0437\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0439",
			"\u044f \u0432\u0435\u0440\u0442\u0438\u043a\u0443\u043b\u044c\u0442\u044f\u043f \u043c\u043e\u0433\u0443 \u0432\u0435\u0440\u0442\u0438\u043a\u0443\u043b\u044c\u0442\u044f\u043f \u043c\u044b\u0442\u044c\u0441\u044f \u043c\u043e\u0433\u0443 \u0432\u044b \u0432\u0435\u0440\u0442\u0438\u043a\u0443\u043b\u044c\u0442\u044f\u043f \u043c\u044b\u0442\u044c\u0441\u044f",
			"\u0433\u043e\u0432\u043e\u0440\u0438\u043b \u043f\u043e\u043b\u043a\u043e\u0432\u043d\u0438\u043a \u043f\u043e\u0434\u043f\u043e\u043b\u043a\u043e\u0432\u043d\u0438\u043a\u0443 \u043f\u0440\u0430\u043f\u043e\u0440\u0449\u0438\u043a \u043f\u043e\u0434 \u043f\u0440\u0430\u043f\u043e\u0440\u0449\u0438\u043a\u0443 \u041f\u043e\u0440\u0443\u0447\u0438\u043a \u043f\u043e\u0434\u043f\u043e\u0440\u0443\u0447\u0438\u043a \u0443 \u0430 \u043f\u0440\u043e \u043f\u043e\u0434\u043f\u043e\u0440\u0443\u0447\u0438\u043a\u0430 \u0437\u0430\u0431\u044b\u043b",
			"\u041d\u0430\u0448\u0438 \u043f\u043e\u0435\u0437\u0434\u0430 \u0441\u0430\u043c\u044b\u0435 \u043f\u043e\u0435\u0437\u0434\u0430\u0442\u044b\u0435 \u043f\u043e\u0435\u0437\u0434\u0430 \u0432 \u043c\u0438\u0440\u0435 \u0438 \u043d\u0438\u043a\u0430\u043a\u0438\u0435 \u043f\u043e\u0435\u0437\u0434\u0430 \u043d\u0435 \u0435\u0437\u0434\u044f\u0442 \u043f\u043e\u0435\u0437\u0434\u0430 \u0442\u0430\u0441\u0442\u0438 \u043d\u0430\u0448\u0435\u0439 \u043f\u043e\u0435\u0437\u0434\u0430",
			"\u0421\u0448\u0438\u0442 \u043a\u043e\u043b\u043f\u0430\u043a \u0434\u0430 \u043d\u0435 \u043f\u043e \u043a\u043e\u043b\u043f\u0430\u043a\u043e\u0432\u0441\u043a\u0438 \u0432\u044b\u0439\u0434\u0435\u0442 \u043a\u043e\u043b\u043e\u043a\u043e\u043b \u0434\u0430 \u043d\u0435 \u043f\u043e \u043a\u043e\u043b\u043f\u0430\u043a\u043e\u0432\u0441\u043a\u0438 \u043d\u0430\u0434\u043e \u043a\u043e\u043b\u043f\u0430\u043a \u043f\u0438\u0440\u0438\u043a\u043e\u043b \u043f\u0430\u043a\u043e\u0432\u0430\u0442\u044c \u043f\u0435\u0440\u0435\u0432\u0430\u043b \u043f\u0430\u043a\u043e\u0432\u0430\u0442\u044c \u041d\u0430\u0434\u043e \u043a\u043e\u043b\u043e\u043a\u043e\u043b \u043f\u0435\u0440\u0435\u043a\u043e\u043b\u043e\u0442\u044c Perry \u0432\u044b\u043a\u0430\u043b\u044b\u0432\u0430\u0442\u044c",
	};		
		
	for (int i=0; i<recordTexts.length; i++) {
		// The variable named recordText takes the recognizer sample, while defaultText takes the
		// lesson text.
		String recordText =  recognizeTexts[i];
		String defaultText = recordTexts[i];
		// Unlike onSpeechResult, both the lesson text and the sample are offered as expected
		// versions, each through processDefaultText.
		String[]  texts = new String[] { SM.processDefaultText(defaultText), SM.processDefaultText(recordText)};			
		String[] str = SM.processRecordText(recordText);
		// Uses the two-argument form of checkSpeech, and the returned value is not used.
		SM.checkSpeech(str, texts);
	}
}
}
