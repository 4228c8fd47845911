package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.c;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.message.FreeActionEvent;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextGraphicItem;

import unnamed.BaseFragment;
import unnamed.DimenUtils;
import unnamed.FontUtils;
import unnamed.KeyboardUtils;

/**
 * The free editor's text panel. While it is open the editor's text field takes the typing: the
 * first character puts a TextGraphicItem in the middle of the canvas, further typing changes its
 * text, and an emptied field takes it off the canvas again. On the canvas the text moves, scales,
 * turns and changes width like any item. Opened from the bottom menu (parameter 1) it starts a
 * new text; otherwise it edits the selected text. Done closes it.
 */
public class ImageTextFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
    private EditText mEditText;
    private TextGraphicItem mTextItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_text;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.text_done).setOnClickListener(this);
        // The field belongs to the activity. This panel shows it here and hides and clears it in
        // onDestroyView.
        mEditText = mActivity.findViewById(R.id.edittext_input);
        mEditText.setVisibility(View.VISIBLE);
        GraphicsItem selected = GraphicsItemManager.getInstance().getSelectedItem();
        // KEY_PARAM 1 means the panel was opened from the bottom menu: a new text starts even if a
        // text is selected.
        boolean newText = getArguments() != null && getArguments().getInt(FreeActionEvent.KEY_PARAM) == 1;
        selectTextItem(!newText && selected instanceof TextGraphicItem ? (TextGraphicItem) selected : null);
        KeyboardUtils.showKeyboard(mEditText);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The watcher is removed before the field is cleared. Otherwise setText("") would take the
        // edited text off the canvas.
        mEditText.removeTextChangedListener(this);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mEditText.setText("");
        mEditText.setVisibility(View.GONE);
    }

    /** The panel edits this text from now on; with null, the next typing adds a new one. */
    public void selectTextItem(TextGraphicItem item) {
        mTextItem = item;
        if (mEditText != null) {
            // The watcher is off while the item's text is loaded. Otherwise afterTextChanged would
            // run and add or remove an item.
            mEditText.removeTextChangedListener(this);
            mEditText.setText(item != null ? item.getText() : "");
            // The cursor goes to the end so typing continues the text.
            mEditText.setSelection(mEditText.length());
            mEditText.addTextChangedListener(this);
        }
    }

    /** A text changed on the canvas (its width): the panel stays on it. */
    public void updateTextItem(TextGraphicItem item) {
        // For the same item the field is left alone, so the cursor and typing are not disturbed.
        if (item != mTextItem) {
            selectTextItem(item);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        FreeItemView itemView = ((ImageFreeActivity) mActivity).getFreeItemView();
        GraphicsItemManager manager = GraphicsItemManager.getInstance();
        String text = s.toString();
        // Blank or whitespace-only text counts as empty: the item leaves the canvas, and the next
        // non-blank character makes a new one.
        if (text.trim().isEmpty()) {
            if (mTextItem != null) {
                manager.removeItem(mTextItem);
                mTextItem = null;
            }
        } else if (mTextItem == null) {
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#262626"));
            paint.setTextSize(DimenUtils.dpToPx(mContext, 28));
            paint.setTypeface(FontUtils.getTypeface(mContext, "Roboto-Regular.ttf"));
            // A new text may grow to two thirds of the canvas width.
            mTextItem = new TextGraphicItem(text, paint, 0, itemView.getWidth() * 2 / 3.0F);
            // Moves the item's centre onto the canvas centre.
            mTextItem.postTranslate(itemView.getWidth() / 2.0F - mTextItem.getCenterX(),
                    itemView.getHeight() / 2.0F - mTextItem.getCenterY());
            manager.addItem(mTextItem);
            // The new text is selected so the canvas treats it as the current item.
            manager.setSelectedItem(mTextItem);
        } else {
            mTextItem.setText(text);
        }
        itemView.invalidate();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        // Done removes the panel at once. onDestroyView then hides the keyboard and the field.
        c.removeFragmentNow(mActivity, ImageTextFragment.class);
    }

}
