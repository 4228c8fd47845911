package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap on an item of the recycler view, reported with its holder and adapter position.
 */
public abstract class RecyclerItemClickListener {

    public RecyclerItemClickListener(RecyclerView recyclerView) {
        // Goes through addTo, which keeps one listener per recycler view: a second instance for
        // the same view replaces this one.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView,
                            RecyclerView.ViewHolder holder, int position, View v) {
                        onItemClick(holder, position);
                    }
                });
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh, int position);
}
