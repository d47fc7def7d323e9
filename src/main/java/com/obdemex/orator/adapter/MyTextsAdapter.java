package com.obdemex.orator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdemex.orator.R;
import com.obdemex.orator.model.MyTexts;

import io.realm.RealmResults;

import java.util.List;

/**
 * Lists MyTexts rows. The field is typed as List so setData can swap in a new result set.
 */
public class MyTextsAdapter extends RecyclerView.Adapter<MyTextsAdapter.ViewHolder> {

    private List<MyTexts> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;


    // data is passed into the constructor
    public MyTextsAdapter(Context context, RealmResults<MyTexts> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public MyTextsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.my_text_row, parent, false);

        return new MyTextsAdapter.ViewHolder(view);
    }

    // binds the data to the TextViews in each row
    @Override
    public void onBindViewHolder(MyTextsAdapter.ViewHolder viewHolder, int position) {

       MyTexts myTexts = mData.get(position);

        viewHolder.nameTV.setText(myTexts.getName());
        viewHolder.descriptionTV.setText(myTexts.getDescription());

    }

    // total number of rows
    @Override
    public int getItemCount() {

        return mData.size();
    }

    /**
     * Replaces the whole data set and rebinds every row, without per-item change events.
     */
    public void setData(RealmResults<MyTexts> realmResults) {
        mData = realmResults;
        notifyDataSetChanged();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameTV;
        TextView descriptionTV;

                ViewHolder(View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.nameTV);
            descriptionTV = itemView.findViewById(R.id.descriptionTV);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener receives the item's level, not its row position, despite the parameter
            // name.
            if (mClickListener != null) mClickListener.onItemClick(view, mData.get(getAdapterPosition()).getLevel());
        }
    }

    // convenience method for getting data at click position
    MyTexts getItem(int id) {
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
