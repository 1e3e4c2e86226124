/*
 * Lays out a first-cash card's acts as equal-width, centred text views in this LinearLayout.
 * setActs rebuilds every child on each call, so the shared child listener can tell from a view's
 * tag which act was clicked.
 */
package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ralreza.library.widget.HLTextView;
import com.ralreza.news.baishakz.R;
import com.ralreza.prototype.data.proto.CashProto.FirstCashInfo;

import java.util.List;

/**
 * The first-cash card's acts in a row, each a view tagged with its act under R.id.first_cash_tag.
 */
public class HLFirstCashLayout extends LinearLayout {
    private OnClickListener childClickListener;

    public HLFirstCashLayout(Context context) {
        super(context);
    }

    public HLFirstCashLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only children created after this call get the listener, so it must be set before setActs.
     */
    public void setOnChildClickListener(OnClickListener listener) {
        childClickListener = listener;
    }

    public void setActs(List<FirstCashInfo.Act> acts) {
        removeAllViews();
        // The padding is twice the 4dp dimension and is applied on all four sides.
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen4dp) * 2;
        for (FirstCashInfo.Act act : acts) {
            HLTextView view = new HLTextView(getContext());
            view.setText(act.getTitle());
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, padding, padding, padding);
            view.setTag(R.id.first_cash_tag, act);
            view.setOnClickListener(childClickListener);
            // A width of 0 with weight 1 splits the row equally; three acts each take a third.
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
