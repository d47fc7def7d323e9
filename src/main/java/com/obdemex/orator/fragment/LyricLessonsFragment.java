/*
 * Fills the carousel with 30 Lyrics lessons named memory_pic_1 to memory_pic_30 and opens
 * LyricsActivity when an open lesson is tapped.
 */
package com.obdemex.orator.fragment;

import android.content.Intent;

import com.obdemex.orator.activity.LyricsActivity;

import java.util.ArrayList;

public class LyricLessonsFragment extends BaseLessonsFragment {
    @Override
    public void setListImagesForAdapter() {
        this.listImages = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            this.listImages.add("memory_pic_" + i);
        }
    }

    @Override
    public void setItemClickListener(int position) {
        Intent intent = new Intent(getActivity(), LyricsActivity.class);
        // position is the zero-based list index, so memory_pic_1 is sent as 0.
        intent.putExtra(LESSON_NUMBER, position);
        startActivity(intent);
    }
}
