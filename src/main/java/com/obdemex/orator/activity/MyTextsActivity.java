/*
 * Lists the user's saved texts of one type, read from Realm and filtered by the TYPE extra from
 * the launching intent. The header text is chosen by that type, and both add controls open
 * AddTextActivity for the same type. onCreate opens the Realm instance and builds the adapter.
 * onResume, which Android always runs after onCreate, re-queries with that instance, hands the
 * results to the adapter and switches between the list and the empty view. onDestroy closes the
 * instance.
 */
package com.obdemex.orator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdemex.orator.R;
import com.obdemex.orator.adapter.MyTextsAdapter;
import com.obdemex.orator.model.MyTexts;

import io.realm.Realm;
import io.realm.RealmResults;

public class MyTextsActivity extends BaseActivity {
    public static final String TYPE = "TYPE";

    private ImageView backIV;
    private ImageView addTextIV;
    private TextView myTextsTV;
    private RecyclerView listRV;
    private Button addNewTextBTN;
    private RelativeLayout emptyViewRL;

    /**
     * Holds its default only until onCreate reads the TYPE extra; any value other than "lyric"
     * sends list taps to SpeedSpeechActivity.
     */
    private String type = "lyric";
    private int level;

    /**
     * Opened in onCreate, kept open so onResume can re-query, and closed in onDestroy.
     */
    private Realm realm;
    private MyTextsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_texts);

        listRV = findViewById(R.id.listRV);
        emptyViewRL = findViewById(R.id.emptyViewRL);
        addNewTextBTN = findViewById(R.id.addNewTextBTN);
        addTextIV = findViewById(R.id.addTextIV);
        backIV = findViewById(R.id.backIV);
        myTextsTV = findViewById(R.id.myTextsTV);

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addTextIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addText();
            }
        });

        addNewTextBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addText();
            }
        });

        // The launching intent must carry extras with a TYPE string, because both getExtras() and
        // the result are dereferenced here.
        type = getIntent().getExtras().getString(TYPE);
        if (type.equals("lyric")) {
            myTextsTV.setText("МОИ СТИХИ");
        } else {
            myTextsTV.setText("МОИ СКОРОГОВОРКИ");
        }

        realm = Realm.getDefaultInstance();
        // Filters on the model's "type" field; these first results are replaced in onResume before
        // the screen is shown.
        RealmResults myTexts = realm.where(MyTexts.class).equalTo("type",type).findAll();

        listRV.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyTextsAdapter(this, myTexts);
        adapter.setClickListener(new MyTextsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                   // The row index from the adapter is sent as the lesson number to the activity
                   // matching the current type.
                   if (type.equals("lyric")){
                        Intent intent = new Intent(getActivity(), LyricsActivity.class);
                        intent.putExtra("LESSON_NUMBER", position);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), SpeedSpeechActivity.class);
                        intent.putExtra("LESSON_NUMBER", position);
                        startActivity(intent);
                    }
            }
        });
        listRV.setAdapter(adapter);
    }

    private void addText() {
        Intent intent = new Intent(getActivity(), AddTextActivity.class);
        // Passes the current type on, so a text added there belongs to this list.
        intent.putExtra(TYPE, type);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries again on every resume, so texts saved in AddTextActivity appear when the user
        // comes back.
        RealmResults myTexts = realm.where(MyTexts.class).equalTo("type",type).findAll();
        adapter.setData(myTexts);
        // Shows the empty view instead of the list when no text of this type exists.
        if (myTexts.isEmpty()) {
            listRV.setVisibility(View.GONE);
            emptyViewRL.setVisibility(View.VISIBLE);
        } else {
            listRV.setVisibility(View.VISIBLE);
            emptyViewRL.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the instance opened in onCreate; results queried from it are no longer usable
        // afterwards.
        realm.close();
    }
}
