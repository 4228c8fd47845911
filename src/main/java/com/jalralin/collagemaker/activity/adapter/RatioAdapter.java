/*
 * Builds a row of ratio cells in code from a list of {string id, width, height} triples; each cell
 * is a LinearLayout holding a shaped box above a name. The list is the fixed RATIOS table,
 * optionally preceded by the Full entry. Full's width of 0 makes onBindViewHolder size its box
 * from the activity's canvasLayout. Selection is kept by the displayed name: a tap stores the
 * name, redraws all cells and passes the entry's triple to the listener.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.inshot.neonphotoeditor.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DimenUtils;

/**
 * The canvas ratios, each a box of its shape over its name; the one whose name is selected is
 * marked. With withFull the list starts with "Full" (0:1, the whole canvas area, drawn in the
 * shape of the activity's canvas area). A tap selects the ratio and reports it.
 */
public class RatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnRatioSelectedListener {
        void onRatioSelected(int nameResId, int widthRatio, int heightRatio);
    }

    /**
     * Each row is {name string resource, width part, height part}, and onRatioSelected receives
     * them in that order.
     */
    private static final int[][] RATIOS = {{R.string.ratio_1_1, 1, 1}, {R.string.ratio_4_5, 4, 5},
            {R.string.ratio_3_4, 3, 4}, {R.string.ratio_9_16, 9, 16}, {R.string.ratio_16_9, 16, 9},
            {R.string.ratio_4_3, 4, 3}};
    private final Context context;
    private final Activity activity;
    private final List<int[]> ratios = new ArrayList<>();
    private String selectedName;
    private OnRatioSelectedListener listener;

    public RatioAdapter(Context context, String selectedName, boolean withFull, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.selectedName = selectedName;
        if (withFull) {
            // A width part of 0 marks Full, and the listener receives this 0 rather than real
            // proportions.
            ratios.add(new int[]{R.string.ratio_full, 0, 1});
        }
        for (int[] ratio : RATIOS) {
            ratios.add(ratio);
        }
    }

    public void setOnRatioSelectedListener(OnRatioSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(new RecyclerView.LayoutParams(DimenUtils.dpToPx(context, 48),
                ViewGroup.LayoutParams.MATCH_PARENT));
        item.addView(new View(context));
        TextView name = new TextView(context);
        name.setTextSize(11);
        name.setPadding(0, DimenUtils.dpToPx(context, 6), 0, 0);
        item.addView(name);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int[] ratio = ratios.get(position);
        final String name = context.getString(ratio[0]);
        // Matching by the localized name instead of the position keeps the mark right whether or
        // not Full was put first.
        boolean selected = TextUtils.equals(name, selectedName);
        float width = ratio[1];
        float height = ratio[2];
        View area = activity == null ? null : activity.findViewById(R.id.canvasLayout);
        // Full takes the live canvas size once the canvas has been laid out. Before that, or
        // without an activity, width becomes height and the box is square.
        if (width == 0 && area != null && area.getWidth() > 0) {
            width = area.getWidth();
            height = area.getHeight();
        } else if (width == 0) {
            width = height;
        }
        int side = DimenUtils.dpToPx(context, 32);
        ViewGroup item = (ViewGroup) holder.itemView;
        View box = item.getChildAt(0);
        // The longer side gets the full 32dp and the other side shrinks in proportion. For 16:9,
        // width = 32dp * min(1, 16/9) = 32dp and height = 32dp * min(1, 9/16) = 18dp.
        box.setLayoutParams(new LinearLayout.LayoutParams(Math.round(side * Math.min(1, width / height)),
                Math.round(side * Math.min(1, height / width))));
        box.setBackgroundColor(context.getResources().getColor(selected ? R.color.panel_accent : R.color.panel_item_bg));
        TextView text = (TextView) item.getChildAt(1);
        text.setText(name);
        text.setTextColor(context.getResources().getColor(selected ? R.color.panel_accent : R.color.panel_text));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedName = name;
                // Redrawing every cell clears the old mark as well as setting the new one.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onRatioSelected(ratio[0], ratio[1], ratio[2]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }
}
