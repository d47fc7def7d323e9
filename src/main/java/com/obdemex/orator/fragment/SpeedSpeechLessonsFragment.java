/*
 * Fills the carousel with 31 lessons named diction_pic_1 to diction_pic_31 and opens
 * SpeedSpeechActivity when an open lesson is tapped.
 */
package com.obdemex.orator.fragment;

import android.content.Intent;

import com.obdemex.orator.activity.SpeedSpeechActivity;

import java.util.ArrayList;

public class SpeedSpeechLessonsFragment extends BaseLessonsFragment {
    @Override
    public void setListImagesForAdapter() {
        this.listImages = new ArrayList<>();
        for (int i = 1; i < 32; i++) {
            this.listImages.add("diction_pic_" + i);
        }
    }

    @Override
    public void setItemClickListener(int position) {
        Intent intent = new Intent(getActivity(), SpeedSpeechActivity.class);
        // Sends the zero-based list index, so diction_pic_31 is sent as 30.
        intent.putExtra(LESSON_NUMBER, position);
        startActivity(intent);
    }
}
