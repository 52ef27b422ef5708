// Stand-in for AndroidSwipeLayout (not served by Maven Central): a RecyclerView adapter whose rows
// are SwipeLayouts, with mItemManger keeping the rows that are bound so it can close them all.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final SwipeItemManger mItemManger = new SwipeItemManger();

    public abstract int getSwipeLayoutResourceId(int position);

    public class SwipeItemManger {
        private final HashSet<SwipeLayout> mShownLayouts = new HashSet<>();

        /** A row that is bound again, for this or another position, starts closed. */
        public void bindView(View view, int position) {
            SwipeLayout swipeLayout = view.findViewById(getSwipeLayoutResourceId(position));
            swipeLayout.close();
            mShownLayouts.add(swipeLayout);
        }

        public void removeShownLayouts(SwipeLayout swipeLayout) {
            mShownLayouts.remove(swipeLayout);
        }

        public void closeAllItems() {
            for (SwipeLayout swipeLayout : mShownLayouts) {
                swipeLayout.close();
            }
        }
    }
}
