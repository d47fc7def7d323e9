/*
 * Drives the lesson carousel. Each string in the list names a lesson picture, rows are shown last
 * to first, and each row's lock and done state is worked out from Realm when the row is bound.
 * Names containing "memory_pic_" are treated as Lyrics lessons and all others as SpeedSpeeches
 * lessons. Progress for the lesson at list index n is looked up by level n. Click positions are
 * turned back into list indices before they reach the listener, and getActualItem returns a list
 * index that callers must turn into an adapter position the same way.
 */
package com.obdemex.orator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdemex.orator.R;
import com.obdemex.orator.model.Lyrics;
import com.obdemex.orator.model.SpeedSpeeches;
import com.obdemex.orator.utils.L;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class AdapterLessons extends RecyclerView.Adapter<AdapterLessons.ViewHolder> {

    /**
     * Picture names in lesson order. A name's list index doubles as that lesson's Realm level.
     */
    private List<String> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private final Context context;


    // data is passed into the constructor
    public AdapterLessons(Context context, List<String> data) {
        L.d("data size = " + data.size());
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_row, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the views in each row; items are shown in reverse order
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Reverses the order. With 30 names, adapter position 0 gives index 29 and the label
        // "ЗАДАНИЕ #30", while position 29 gives index 0 and "ЗАДАНИЕ #1".
        int index = mData.size() - 1 - position;
        String iconName = mData.get(index);
        // getIdentifier returns 0 when no drawable has this name.
        int resID = context.getResources().getIdentifier
                ("com.obdemex.orator:drawable/" + iconName, null, null);
        // A Realm instance is opened for each bind and closed at the end of this method. The
        // queried objects are only read before that close, since managed Realm objects cannot be
        // used after their Realm is closed.
        Realm mRealm = Realm.getDefaultInstance();
        // The lesson type is chosen for each row from its name alone.
        Boolean isLyrics = iconName.contains("memory_pic_");
        viewHolder.levelTV.setText("ЗАДАНИЕ #" + (index + 1));
        if (isLyrics) {
            // a lesson is unlocked when the previous one has reached step 10
            Lyrics previousLyrics = mRealm
                    .where(Lyrics.class)
                    .equalTo("level", (index - 1))
                    .findFirst();
            // The first lesson is open whatever the previous-level query returned.
            if (index == 0 || (previousLyrics != null && previousLyrics.getStep() >= 10)) {
                Lyrics currentLyrics =
                        mRealm
                                .where(Lyrics.class)
                                .equalTo("level", index)
                                .findFirst();
                // A row has three states: locked (lock icon only), open (button only) and done
                // (tick and done label). Every branch sets all four of these views because a
                // recycled row still carries the visibility from its last bind.
                if (currentLyrics != null && currentLyrics.getStep() >= 10) {
                    viewHolder.iconDoneIV.setVisibility(View.VISIBLE);
                    viewHolder.doneTV.setVisibility(View.VISIBLE);
                    viewHolder.buttonTV.setVisibility(View.GONE);
                } else {
                    viewHolder.doneTV.setVisibility(View.GONE);
                    viewHolder.buttonTV.setVisibility(View.VISIBLE);
                    viewHolder.iconDoneIV.setVisibility(View.GONE);
                }
                viewHolder.iconLockIV.setVisibility(View.GONE);
            } else {
                viewHolder.doneTV.setVisibility(View.GONE);
                viewHolder.buttonTV.setVisibility(View.GONE);
                viewHolder.iconLockIV.setVisibility(View.VISIBLE);
                viewHolder.iconDoneIV.setVisibility(View.GONE);
            }

        } else {
            // a lesson is unlocked when the previous one has been saved
            SpeedSpeeches previousSpeedSpeeches =
                        mRealm
                                .where(SpeedSpeeches.class)
                                .equalTo("level", (index - 1))
                                .findFirst();
            // Here a saved record for the previous level is enough to unlock the lesson, and a
            // saved record for this level marks it done. No step count is checked.
            if (index == 0 || previousSpeedSpeeches != null) {
                SpeedSpeeches currentSpeedSpeeches =
                        mRealm
                                .where(SpeedSpeeches.class)
                                .equalTo("level", index)
                                .findFirst();
                if (currentSpeedSpeeches != null) {
                    viewHolder.iconDoneIV.setVisibility(View.VISIBLE);
                    viewHolder.doneTV.setVisibility(View.VISIBLE);
                    viewHolder.buttonTV.setVisibility(View.GONE);
                } else {
                    viewHolder.doneTV.setVisibility(View.GONE);
                    viewHolder.buttonTV.setVisibility(View.VISIBLE);
                    viewHolder.iconDoneIV.setVisibility(View.GONE);
                }
                viewHolder.iconLockIV.setVisibility(View.GONE);
            } else {
                viewHolder.doneTV.setVisibility(View.GONE);
                viewHolder.buttonTV.setVisibility(View.GONE);
                viewHolder.iconLockIV.setVisibility(View.VISIBLE);
                viewHolder.iconDoneIV.setVisibility(View.GONE);
            }
        }
        mRealm.close();

        viewHolder.iconIV.setImageResource(resID);

    }

    /**
     * Returns the list index of the lesson to show first. For Lyrics it is the iteration position,
     * among records with level under 99, of the last record whose level is under 10, or 0 if there
     * is none. For SpeedSpeeches it is the count of saved records with level under 99. For
     * example, when levels 0 to 2 are saved, it returns 3, the first unsaved lesson. The type
     * comes from the first name only, so the list must not be empty.
     */
    public Integer getActualItem() {
        Realm mRealm = Realm.getDefaultInstance();

        Integer pos = 0;
        Boolean isLyrics = mData.get(0).contains("memory_pic_");
        if(isLyrics) {
            RealmResults<Lyrics> lyricsRealmResults =
                    mRealm
                            .where(Lyrics.class)
                            .lessThan("level",99)
                            .findAll();
            int i = 0;
            for (Lyrics l: lyricsRealmResults) {
                if (l.getLevel() < 10) {
                    pos = i;
                }
                i++;
            }

        } else {
            RealmResults<SpeedSpeeches> speedSpeechesRealmResults =
                    mRealm
                            .where(SpeedSpeeches.class)
                            .lessThan("level",99)
                            .findAll();
            pos = speedSpeechesRealmResults.size();

        }
        mRealm.close();

        return pos;

    }


    // total number of rows
    @Override
    public int getItemCount() {

        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconIV;
        ImageView iconLockIV;
        ImageView iconDoneIV;
        TextView levelTV;
        private final TextView buttonTV;
        private final TextView doneTV;

        ViewHolder(View itemView) {
            super(itemView);
            iconIV = itemView.findViewById(R.id.iconIV);
            iconLockIV = itemView.findViewById(R.id.iconLockIV);
            iconDoneIV = itemView.findViewById(R.id.iconDoneIV);
            buttonTV = itemView.findViewById(R.id.buttonTV);
            doneTV = itemView.findViewById(R.id.doneTV);
            levelTV = itemView.findViewById(R.id.levelTV);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Applies the same reversal as onBindViewHolder, so the listener receives the lesson's
            // list index and not the row position.
            if (mClickListener != null) mClickListener.onItemClick(view, mData.size()-1-getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public String getItem(int id) {
        // Takes a list index, not an adapter position.
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by the caller to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
