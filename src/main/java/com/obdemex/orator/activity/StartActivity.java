/*
 * Shows an introduction screen whose content depends on the "TYPE" string extra of the launching
 * intent. onCreate inflates activity_start, binds the icon, title, text and button views, then
 * picks a branch: "lyric" shows the memory-training introduction, and any other value shows the
 * diction introduction. Each branch also passes its own START_SCREEN constant to
 * PreferenceHelper.setRunKey. The start button is the screen's own exit, and it just closes the
 * activity.
 */
package com.obdemex.orator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdemex.orator.R;
import com.obdemex.orator.utils.PreferenceHelper;

public class StartActivity extends BaseActivity {

    /**
     * These view references are assigned in onCreate after setContentView and stay null before
     * that.
     */
    private ImageView iconIV;
    private TextView titleTV;
    private TextView textTV;
    private Button startBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        iconIV = findViewById(R.id.iconIV);
        titleTV = findViewById(R.id.titleTV);
        textTV = findViewById(R.id.textTV);
        startBTN = findViewById(R.id.startBTN);
        // Pressing the button only finishes this activity, which returns to the screen that
        // launched it; no result is set.
        startBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity.this.finish();
            }
        });

        PreferenceHelper preferenceHelper = new PreferenceHelper(getActivity());

        // The caller must supply a "TYPE" string extra. The comparison is exact and
        // case-sensitive, so "Lyric" or "poem" both fall through to the diction branch.
        if (getIntent().getExtras().getString("TYPE").equals("lyric")) {
            // START_SCREEN_2 goes with the memory screen and START_SCREEN_1 with the diction
            // screen, so the key given to setRunKey records which introduction was shown.
            preferenceHelper.setRunKey(PreferenceHelper.START_SCREEN_2);
            iconIV.setImageResource(R.drawable.intro_memory);
            titleTV.setText("Память");
            // Line breaks are written into the string, so the text wraps at these fixed points and
            // not only by the TextView width.
            textTV.setText("Хорошая память – верный помощник\n" +
                    "оратора. Прекрасное владение\n" +
                    "материалом поможет чувствовать\n" +
                    "себя уверенно в момент выступления\n" +
                    "и не упустить ничего важного.\n\n" +

                    "К счастью, память несложно\n" +
                    "натренировать. Для этого мы собрали\n" +
                    "для вас целый сборник стихов.\n" +
                    "Процесс тренировки максимально\n" +
                    "лёгкий и увлекательный: вы читаете\n" +
                    "стих, приложение скрывает в нём\n" +
                    "некоторые слова, а вы произносите их\n" +
                    "по памяти. Ваш смартфон оценивает\n" +
                    "скорость и наличие ошибок и\n" +
                    "постепенно скрывает ещё больше слов\n" +
                    "в стихотворении. И так до тех пор, пока\n" +
                    "вы не произнесёте всё стихотворение\n" +
                    "целиком по памяти.\n\n" +

                    "Когда вы выполните все задания, вам\n" +
                    "откроется возможность добавлять\n" +
                    "собственные тексты для тренировок.\n" +
                    "Так вы сможете работать над\n" +
                    "заготовленной речью для\n" +
                    "выступления.\n\n" +

                    "Приятных вам тренировок!");
        } else {
            // This default branch handles every TYPE other than exactly "lyric".
            preferenceHelper.setRunKey(PreferenceHelper.START_SCREEN_1);
            iconIV.setImageResource(R.drawable.intro_diction);
            titleTV.setText("Дикция");
            textTV.setText("Скороговорки – это отличный способ\n" +
                    "развития речи и дикции: не даром им\n" +
                    "пользуются артисты, ведущие радио,\n" +
                    "дикторы и все, кто хотел бы говорить\n" +
                    "выразительно, разборчиво и внятно.\n\n" +

                    "Проведи время с пользой и весело! В\n" +
                    "разделе “Дикция” мы собрали лучшие\n" +
                    "скороговорки для развития чёткой и\n" +
                    "красивой речи. Произносите их вслух,\n" +
                    "а смартфон оценит скорость и\n" +
                    "качество. При правильном\n" +
                    "произношении и высокой скорости вы\n" +
                    "будете переходить на следующий\n" +
                    "уровень.\n\n" +

                    "Когда вы выполните все задания, вам\n" +
                    "откроется возможность добавлять\n" +
                    "собственные тексты для тренировок.\n" +
                    "Так вы сможете работать над\n" +
                    "заготовленной речью для\n" +
                    "выступления");
        }
    }
}
