/*
 * Turns a list of Card protos into RecyclerView rows, all inflated from one article layout.
 * RecyclerView calls the final onCreateViewHolder and onBindViewHolder, which forward to the
 * overridable onCreateHolder and onBindHolder, so a subclass can change inflation or binding
 * without touching the framework callbacks. Click listeners are set once when a row is created.
 * Binding only changes the card that BaseHolder tags onto the row and its buttons, so a listener
 * learns the current card from the clicked view's tag.
 */
package com.ralreza.prototype.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreza.news.baishakz.R;
import com.ralreza.prototype.data.proto.ArticleProto.Card;
import com.ralreza.prototype.data.proto.ArticleProto.Layout;
import com.ralreza.prototype.ui.adapter.holder.BaseHolder;

import java.util.List;

/**
 * A list of article cards in one layout mode; the view type of an article row is its mode's
 * number. Share buttons go to the share listener, or to the item listener when there is none.
 */
public class BaseAdapter extends RecyclerView.Adapter<BaseHolder> {
    private final List<Card> cards;
    private final Layout.Mode mode;
    private final View.OnClickListener itemClickListener;
    private final View.OnClickListener shareClickListener;

    public BaseAdapter(List<Card> cards, Layout.Mode mode, View.OnClickListener itemClickListener, View.OnClickListener shareClickListener) {
        this.cards = cards;
        this.mode = mode;
        this.itemClickListener = itemClickListener;
        // With no share listener, the f and w buttons fall back to the item listener; both stay
        // null if itemClickListener is null too.
        this.shareClickListener = shareClickListener != null ? shareClickListener : itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so RecyclerView can reuse any row for any
        // position.
        return mode.getNumber();
    }

    @NonNull
    @Override
    public final BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        onBindHolder(holder, position);
    }

    @NonNull
    public BaseHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_article, parent, false);
        v.setOnClickListener(itemClickListener);
        // The f and w buttons get the same listener; the card tag that BaseHolder sets on each is
        // what tells them apart from the row.
        v.findViewById(R.id.f).setOnClickListener(shareClickListener);
        v.findViewById(R.id.w).setOnClickListener(shareClickListener);
        return new BaseHolder(v);
    }

    public void onBindHolder(@NonNull BaseHolder holder, int position) {
        holder.bind(getCard(position));
    }

    protected Card getCard(int pos) {
        return cards.get(pos);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
