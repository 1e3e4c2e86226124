package com.ralreza.prototype.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralreza.news.baishakz.R;
import com.ralreza.prototype.data.proto.ArticleProto.Card;

/**
 * A row of an article list: binds a card's title and tags the row and its share buttons with it.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Anything but a Card leaves the row as it was. The tags let the shared click listeners find
     * the card of the clicked row.
     */
    public void bind(Object item) {
        if (item instanceof Card) {
            Card card = (Card) item;
            itemView.setTag(card);
            itemView.findViewById(R.id.f).setTag(card);
            itemView.findViewById(R.id.w).setTag(card);
            ((TextView) itemView.findViewById(R.id.title)).setText(card.getTitle());
        }
    }
}
