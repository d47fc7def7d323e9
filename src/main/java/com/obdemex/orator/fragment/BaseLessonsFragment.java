/*
 * Base fragment for a lesson carousel. A subclass supplies the picture names and decides what
 * happens when an open lesson is tapped. This class wires them into an AdapterLessons on a
 * snapping DiscreteScrollView with a dot indicator. On creation the view scrolls to the lesson the
 * adapter reports as current. On resume the rows are rebound, so their lock and done states
 * reflect progress saved in the meantime.
 */
package com.obdemex.orator.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.obdemex.orator.R;
import com.obdemex.orator.adapter.AdapterLessons;
import com.obdemex.orator.utils.L;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.List;

import me.relex.circleindicator.CircleIndicator2;

public abstract class BaseLessonsFragment extends Fragment {

    protected AdapterLessons adapterLessons;
    protected List<String> listImages;
    private DiscreteScrollView discreteScrollView;
    /**
     * Intent extra key under which subclasses pass the tapped lesson's list index.
     */
    public static final String LESSON_NUMBER = "LESSON_NUMBER";

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.fragment_base_lessons, parent, false);
        discreteScrollView = root.findViewById(R.id.discreteScrollView);
        // Must run before the adapter is built, because the adapter takes listImages as it stands
        // at that moment.
        setListImagesForAdapter();
        adapterLessons = new AdapterLessons(getActivity(), listImages);
        adapterLessons.setClickListener(new AdapterLessons.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The lock state is read from the tapped row's own lock icon, which
                // onBindViewHolder set, instead of being recomputed from Realm.
                if (view.findViewById(R.id.iconLockIV).getVisibility() == View.VISIBLE) {
                    Toast.makeText(getActivity(), "Вы еще не дошли до этого уровня", Toast.LENGTH_LONG).show();
                } else {
                    setItemClickListener(position);
                }
            }
        });
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(discreteScrollView);
        CircleIndicator2 circleIndicator2 = root.findViewById(R.id.indicator);
        circleIndicator2.attachToRecyclerView(discreteScrollView, snapHelper);
        // Lets the indicator redraw its dots when the adapter's data changes, for example on the
        // rebind in onResume.
        adapterLessons.registerAdapterDataObserver(circleIndicator2.getAdapterDataObserver());
        discreteScrollView.setAdapter(adapterLessons);
        discreteScrollView.setSlideOnFling(true);
        // This is a list index. For example, with 30 lessons and index 4, the scroll below goes to
        // adapter position 25.
        Integer pos = adapterLessons.getActualItem();
        L.d("pos = " + pos);
        // the adapter shows items in reverse order
        discreteScrollView.scrollToPosition(listImages.size() - 1 - pos);
        discreteScrollView.setItemTransformer(new DiscreteScrollItemTransformer() {
            @Override
            public void transformItem(View view, float position) {
                // position is the item's offset from the centre, measured in items. At 0.5 the
                // scale is 0.5 and the alpha is 1 - 0.5/3 ≈ 0.83. At 1 the scale reaches 0.
                float scale = 1 - Math.abs(position);
                float distance = Math.abs(position);
                view.setAlpha(1 - distance / 3);
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        discreteScrollView.setClampTransformProgressAfter(2);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding re-runs the Realm queries in onBindViewHolder. A lesson finished in the
        // activity started from here then shows as done, and the lesson after it unlocks.
        adapterLessons.notifyDataSetChanged();
    }

    public abstract void setListImagesForAdapter();

    public abstract void setItemClickListener(int position);
}
