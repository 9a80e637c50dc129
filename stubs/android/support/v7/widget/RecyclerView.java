// Stand-in for the Android support library's RecyclerView: a LinearLayout holding one child view
// per adapter item (no recycling), kept in step with the adapter's insertions.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {

    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            removeAllViews();
            holders.clear();
            onItemRangeInserted(0, adapter.getItemCount());
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                // viewType is always 0 in this stub, whereas RecyclerView passes the adapter's
                // getItemViewType for that position.
                ViewHolder holder = adapter.onCreateViewHolder(RecyclerView.this, 0);
                holders.add(i, holder);
                addView(holder.itemView, i);
            }
            for (int i = 0; i < holders.size(); i++) {
                holders.get(i).position = i;
            }
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                adapter.onBindViewHolder(holders.get(i), i);
            }
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // every item is a laid-out child, so the hint changes nothing here
    }

    public void setLayoutManager(LayoutManager layout) {
        // Only a LinearLayoutManager's orientation is used, and with no layout manager this stub
        // still shows every item, while RecyclerView skips layout and shows none.
        if (layout instanceof LinearLayoutManager) {
            setOrientation(((LinearLayoutManager) layout).orientation);
        }
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(observer);
        observer.onChanged();
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int i = observers.size() - 1; i >= 0; i--) observers.get(i).onItemRangeInserted(positionStart, itemCount);
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return position;
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }
    }

    public abstract static class LayoutManager {
    }
}
