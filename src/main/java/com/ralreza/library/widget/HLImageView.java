/*
 * An ImageView that can draw a filled dot over its image. Callers set up the dot through the
 * chained Badge setters and then call apply, which redraws the view; the setters alone do not
 * trigger a redraw.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HLImageView extends ImageView {

    private final Badge badge = new Badge();

    public HLImageView(Context context) {
        super(context);
    }

    public HLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Badge getBadge() {
        return badge;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badge.show) {
            float w = getWidth() / 2f;
            float h = getHeight() / 2f;
            // Offsets are fractions of half the view: with width 100, height 80, x 0.8 and y -0.8
            // the dot centres at (90, 8); size is the diameter, so 20 gives radius 10.
            canvas.drawCircle(w + badge.x * w, h + badge.y * h, badge.size / 2f, badge.paint);
        }
    }

    /**
     * Inner rather than nested so apply can invalidate the owning view; it starts hidden, centred
     * and sized 0.
     */
    public class Badge {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean show;
        int size;
        float x;
        float y;

        public Badge setShow(boolean show) {
            this.show = show;
            return this;
        }

        public Badge setBadgeColor(int color) {
            paint.setColor(color);
            return this;
        }

        public Badge setBadgeSize(int px) {
            size = px;
            return this;
        }

        public Badge setOffset(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public void apply() {
            invalidate();
        }
    }
}
