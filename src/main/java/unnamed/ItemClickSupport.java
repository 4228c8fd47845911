/*
 * Makes items of a RecyclerView report clicks: addTo keeps one instance in the view's tag, that
 * instance sets a shared click listener on each child as it attaches, and a click looks up the
 * child's holder and hands its adapter position to the one listener set through
 * setOnItemClickListener.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;

/**
 * Item clicks for a RecyclerView: each attached child reports a click with its adapter position.
 */
public class ItemClickSupport {
    private final RecyclerView recyclerView;
    /**
     * Null until set; clicks arriving before then are dropped, and setting a new listener replaces
     * the old one.
     */
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // The adapter position, not the child's index, is what is passed, so it matches
                // the adapter's data even while views are reused.
                onItemClickListener.onItemClicked(recyclerView, holder,
                        holder.getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Storing itself under this tag is what lets addTo find and reuse the instance, so
        // repeated calls add no second attach listener.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(
                new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(View view) {
                        view.setOnClickListener(clickListener);
                    }

                    @Override
                    public void onChildViewDetachedFromWindow(View view) {
                    }
                });
    }

    /** The recycler view's click support, made on first use. */
    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        return support != null ? support : new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int position,
                View v);
    }
}
