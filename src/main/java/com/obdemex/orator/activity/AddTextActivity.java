/*
 * Lets the user type a titled text and stores it as a new MyTexts record tagged with the type
 * passed in the launching intent, then closes. Saving requires the body to have at least 10
 * characters, and the back button discards the input.
 */
package com.obdemex.orator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obdemex.orator.R;
import com.obdemex.orator.model.MyTexts;

import io.realm.Realm;

public class AddTextActivity extends BaseActivity {

    private View backIV;
    private View doneTV;
    private EditText nameET;
    private EditText descriptionET;
    public static final String TYPE = "TYPE";
    private String type = "lyric";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);

        backIV = findViewById(R.id.backIV);
        doneTV = findViewById(R.id.doneTV);

        nameET = findViewById(R.id.nameET);
        descriptionET = findViewById(R.id.descriptionET);

        // Requires the launching intent to carry extras; the lyric default is replaced by whatever
        // TYPE holds, which is null if the key is absent.
        type = getIntent().getExtras().getString(TYPE);

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        doneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the description length is checked: a 9-character body shows the error toast
                // and keeps the screen open, while 10 characters saves.
                if (descriptionET.getText().toString().length() < 10) {
                    Toast.makeText(getApplicationContext(), "Ошибка! Слишком короткий текст", Toast.LENGTH_LONG).show();
                } else {
                    saveText();
                    finish();
                }
            }
        });
    }

    private void saveText () {
        Realm realm =Realm.getDefaultInstance();
        realm.beginTransaction();

        // copyToRealm returns the managed copy, so the setters below must target it inside the
        // open transaction to be persisted.
        final MyTexts text = realm.copyToRealm(new MyTexts());


        text.setLevel();
        text.setName(nameET.getText().toString());
        text.setDescription(descriptionET.getText().toString());
        text.setType(type);

        realm.commitTransaction();
        realm.close();
    }


}
