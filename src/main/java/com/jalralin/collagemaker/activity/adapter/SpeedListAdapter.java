package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.photoproc.glitems.GlItemUtils;
import com.jalralin.collagemaker.photoproc.glitems.GlItemView;

/**
 * The multi-fit cards: one GlItemView per loaded photo, tagged with its position so that it draws
 * that item. The first and last cards get a side margin that lets them reach the centre.
 */
public class SpeedListAdapter extends RecyclerView.Adapter<SpeedListAdapter.CardHolder> {
    private final Rect cardSize;
    private final int sideMargin;
    private final int gap;
    private boolean scrolling;

    public SpeedListAdapter(Context context) {
        cardSize = GlItemUtils.getCardDisplaySize(context, 1.0f);
        int listWidth = GlItemUtils.getMultiFitReallySize(context, true).width();
        // 8dp rounded to pixels. Neighbouring cards each give half of it.
        gap = Math.round(8 * context.getResources().getDisplayMetrics().density);
        // The end margin centres the first and last card in the list. With a list of 1080 and a
        // card of 800, it is (1080 - 800) / 2 = 140. It is never below gap.
        sideMargin = Math.max(gap, (listWidth - cardSize.width()) / 2);
    }

    /**
     * Cards bound while the list moved are redrawn once it stops.
     */
    public void setScrolling(boolean scrolling) {
        // Only the change from moving to still rebinds. Setting true, or false twice, does
        // nothing.
        boolean stopped = this.scrolling && !scrolling;
        this.scrolling = scrolling;
        if (stopped) {
            notifyDataSetChanged();
        }
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GlItemView view = new GlItemView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(cardSize.width(), cardSize.height()));
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Margins are set on every bind because a recycled holder may have been the first or last
        // card before.
        lp.leftMargin = position == 0 ? sideMargin : gap / 2;
        lp.rightMargin = position == getItemCount() - 1 ? sideMargin : gap / 2;
        holder.itemView.setLayoutParams(lp);
        // The position tag tells the GlItemView which item to draw.
        holder.itemView.setTag(position);
        holder.itemView.invalidate();
    }

    @Override
    public int getItemCount() {
        return GlItemUtils.getItemCount();
    }

    public static class CardHolder extends RecyclerView.ViewHolder {
        public CardHolder(GlItemView itemView) {
            super(itemView);
        }
    }
}
