/*
 * Shows a list of Achievements records from Realm as rows with an icon, a title and a text, and
 * forwards row taps to an optional listener. The adapter reads straight from the RealmResults it
 * is given, so the row count and row content follow that result set. Each row's icon is found at
 * bind time by turning the record's icon name into a drawable resource ID.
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
import com.obdemex.orator.model.Achievements;

import io.realm.RealmResults;

public class AchievAdapter extends RecyclerView.Adapter<AchievAdapter.ViewHolder> {

    /**
     * Row data. Each adapter position maps to the record at the same index, with no reordering.
     */
    private RealmResults<Achievements> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Kept for the drawable lookup in onBindViewHolder.
     */
    private final Context context;



    // data is passed into the constructor
    public AchievAdapter(Context context, RealmResults<Achievements> data) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_achiev, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Achievements achievements = mData.get(position);
        String iconName = achievements.getIcon();
        // Builds a fully qualified resource name, so an icon name "x" is looked up as
        // "com.obdemex.orator:drawable/x". getIdentifier returns 0 when no drawable has that name.
        int resID = context.getResources().getIdentifier
                ("com.obdemex.orator:drawable/" + iconName, null, null);
        viewHolder.iconIV.setImageResource(resID);
        viewHolder.titleTV.setText(achievements.getName());
        viewHolder.textTV.setText(achievements.getText());

    }

    // total number of rows
    @Override
    public int getItemCount() {

        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconIV;
        TextView titleTV;
        TextView textTV;

        ViewHolder(View itemView) {
            super(itemView);
            iconIV = itemView.findViewById(R.id.iconIV);
            titleTV = itemView.findViewById(R.id.titleTV);
            textTV = itemView.findViewById(R.id.textTV);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the adapter position unchanged, which here equals the index into mData
            // because rows are not reordered. When no listener is set, the tap is ignored.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by the caller to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Takes an index into mData, which must be between 0 and getItemCount() - 1.
     */
    Achievements getItem(int position) {
        return mData.get(position);
    }
}
