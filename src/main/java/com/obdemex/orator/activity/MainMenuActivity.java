/*
 * Hosts the main menu, with speedSpeech lessons on page 0 and lyric lessons on page 1, kept in
 * sync with a bottom navigation bar. The current page decides the TYPE sent to StartActivity from
 * the help icon and to MyTextsActivity from the my-texts button, whose label also switches per
 * page. Scrolling drives a parallax effect on three background images, and the audio-recording
 * permission is requested on start.
 */
package com.obdemex.orator.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obdemex.orator.R;
import com.obdemex.orator.adapter.ViewPagerAdapter;
import com.obdemex.orator.fragment.LyricLessonsFragment;
import com.obdemex.orator.fragment.SpeedSpeechLessonsFragment;
import com.obdemex.orator.utils.L;

public class MainMenuActivity extends AppCompatActivity {

    /**
     * Holds the last menu item checked by page selection; it is null until the first page change,
     * when item 0 is unchecked instead.
     */
    private MenuItem prevMenuItem;

    private Button myTextsBTN;

    private ViewPager viewPager;

    BottomNavigationView bottomNavigationView;

    /**
     * Request code matched in onRequestPermissionsResult to recognize the audio permission reply.
     */
    private static final Integer REQUEST_AUDIO_PERMISSION_RESULT = 121;

    private ImageView cloud0RL;
    private ImageView cloudRL;
    private ImageView mountainRL;
    private ImageView helpIV;
    private ImageView achievIV;
    SpeedSpeechLessonsFragment speedSpeechLessonsFragment;
    LyricLessonsFragment lyricLessonsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        viewPager = findViewById(R.id.viewpager);

        cloud0RL = findViewById(R.id.cloud0RL);
        mountainRL = findViewById(R.id.mountainRL);
        cloudRL = findViewById(R.id.cloudRL);

        myTextsBTN = findViewById(R.id.myTextsBTN);
        myTextsBTN.setText("МОИ СКОРОГОВОРКИ");
        helpIV = findViewById(R.id.helpIV);
        helpIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String type = "speedSpeech";

                // Any page other than 0 is treated as lyric.
                if (viewPager.getCurrentItem()==0) {
                    type = "speedSpeech";
                } else {
                    type = "lyric";
                }
                Intent intent = new Intent(getActivity(), StartActivity.class);
                intent.putExtra("TYPE", type);

                startActivity(intent);
            }
        });
        achievIV = findViewById(R.id.achievIV);


        achievIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AchivementsActivity.class);
                startActivity(intent);
            }
        });

        // Sets the initial scale and vertical pixel offsets of the three background layers; the
        // transformer below changes only their X.
        cloud0RL.setScaleX(1.5f);
        cloud0RL.setScaleY(1.5f);
        mountainRL.setScaleX(1.5f);
        mountainRL.setScaleY(1.5f);
        cloudRL.setScaleX(1.9f);
        cloudRL.setScaleY(1.9f);
        cloudRL.setY(-100);
        cloud0RL.setY(-300);
        mountainRL.setY(100);
        // Called for each page on every scroll frame with that page's offset, so the layers follow
        // whichever page was transformed last. Each layer moves by its factor per unit of
        // position: at position -0.5 the far cloud sits at -150 and the mountain at -50.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                cloudRL.setX(300 * position);
                cloud0RL.setX(100 * position - 50);
                mountainRL.setX(50 * position - 25);
            }
        });

        myTextsBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyTextsActivity.class);
                String type = "speedSpeech";

                if (viewPager.getCurrentItem()==0) {
                    type = "speedSpeech";
                } else {
                    type = "lyric";
                }
                L.d("myTextsBTN type = " + type);

                intent.putExtra("TYPE", type);
                startActivity(intent);
            }
        });

        bottomNavigationView = findViewById(R.id.bottom_navigation);



        // Tapping an item only changes the page; returning false leaves the check state to
        // onPageSelected below.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_call:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.action_chat:
                        viewPager.setCurrentItem(1);
                        break;
                }
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    myTextsBTN.setText("МОИ СКОРОГОВОРКИ");
                } else {
                    myTextsBTN.setText("МОИ СТИХИ");
                }

                // Until an item has been recorded, item 0 is assumed to be the checked one.
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                Log.d("page", "onPageSelected: "+i);
                // The page index is used as the menu index, so the adapter and the menu must keep
                // the same order.
                bottomNavigationView.getMenu().getItem(i).setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        setupViewPager(viewPager);
        initPermissions();

    }

    private void initPermissions() {

        // Runtime permissions are requested only on Android 6.0 and later; older versions grant
        // them at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // The rationale toast is shown alongside the request, not instead of it.
                if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(getActivity(), "App required access to audio", Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO_PERMISSION_RESULT);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial shows the toast; a grant needs no action.
        if (requestCode == REQUEST_AUDIO_PERMISSION_RESULT) {
            // an interrupted request delivers no results
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Application will not have audio on record", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        speedSpeechLessonsFragment = new SpeedSpeechLessonsFragment();
        lyricLessonsFragment = new LyricLessonsFragment();
        // The order of addFragment sets the page indices, matching the page 0 and 1 checks and the
        // menu items above.
        adapter.addFragment(speedSpeechLessonsFragment);
        adapter.addFragment(lyricLessonsFragment);

        viewPager.setAdapter(adapter);
    }

    /**
     * Returns this for use inside anonymous listeners, where this would name the listener.
     */
    private Activity getActivity() {
        return this;
    }
}
