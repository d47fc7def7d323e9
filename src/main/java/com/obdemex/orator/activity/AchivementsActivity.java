/*
 * Shows every stored Achievements record in a three-column grid, and shows an empty-state layout
 * instead when there are none. The Realm opened in onCreate stays open while the screen is alive
 * and is closed in onDestroy.
 */
package com.obdemex.orator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdemex.orator.R;
import com.obdemex.orator.adapter.AchievAdapter;
import com.obdemex.orator.model.Achievements;

import io.realm.Realm;
import io.realm.RealmResults;

public class AchivementsActivity extends BaseActivity {



    private RecyclerView listRV;
    private RelativeLayout emptyViewRL;


    /**
     * Kept as a field because the live RealmResults handed to the adapter need it open until
     * onDestroy.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achivements);

        listRV = findViewById(R.id.listRV);
        emptyViewRL = findViewById(R.id.emptyViewRL);
        realm = Realm.getDefaultInstance();

        RealmResults<Achievements> achiev = realm.where(Achievements.class)
                .findAll();

        listRV.setLayoutManager(new GridLayoutManager(this, 3));
        AchievAdapter adapter = new AchievAdapter(getActivity(), achiev);
        listRV.setAdapter(adapter);

        // Visibility is chosen once here and is not recomputed if the results change later.
        if (achiev.isEmpty()) {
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
        realm.close();
    }

}
