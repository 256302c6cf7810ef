// Stand-in for com.hookedonplay.decoviewlib.DecoView (DecoView, not served here): a view that draws
// arcs (series) on one circle and animates them to the values its events give.
package com.hookedonplay.decoviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {

    private static class Series {
        final SeriesItem item;
        float value;
        int color;
        boolean visible;
        ValueAnimator animator;

        Series(SeriesItem item) {
            this.item = item;
            this.value = item.getInitialValue();
            this.color = item.getColor();
            this.visible = item.getInitialVisibility();
        }
    }

    private final List<Series> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int totalAngle = 360;
    private int rotateAngle = 0;

    public DecoView(Context context) {
        this(context, null);
    }

    public DecoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * @param totalAngle  degrees the arcs may cover, 360 for a full circle
     * @param rotateAngle degrees the start is turned clockwise; at 0 the gap of a partial circle
     *                    is centred at the bottom and a full circle starts at the bottom
     */
    public void configureAngles(int totalAngle, int rotateAngle) {
        if (totalAngle <= 0 || totalAngle > 360) {
            throw new IllegalArgumentException("DecoView: total angle must be between 1 and 360");
        }
        this.totalAngle = totalAngle;
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    public int addSeries(SeriesItem item) {
        series.add(new Series(item));
        invalidate();
        return series.size() - 1;
    }

    public void addEvent(DecoEvent event) {
        if (event.getIndex() < 0 || event.getIndex() >= series.size()) {
            return;
        }
        final Series target = series.get(event.getIndex());
        if (event.isColorSet()) {
            target.color = event.getColor();
        }
        target.visible = true;
        if (target.animator != null) {
            target.animator.cancel();
        }
        float end = event.getEndPosition();
        if (event.getEffectDuration() <= 0) {
            target.value = end;
            invalidate();
            return;
        }
        target.animator = ValueAnimator.ofFloat(target.value, end);
        target.animator.setDuration(event.getEffectDuration());
        target.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.value = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        target.animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxWidth = 0f;
        for (Series s : series) {
            maxWidth = Math.max(maxWidth, s.item.getLineWidth());
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height) - maxWidth;
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        bounds.set(left, top, left + size, top + size);

        // Canvas angles start at 3 o'clock and run clockwise.
        float startAngle = 90f + (360f - totalAngle) / 2f + rotateAngle;
        for (Series s : series) {
            if (!s.visible) {
                continue;
            }
            SeriesItem item = s.item;
            float fraction = (s.value - item.getMinValue()) / (item.getMaxValue() - item.getMinValue());
            fraction = Math.max(0f, Math.min(1f, fraction));
            paint.setColor(s.color);
            paint.setStrokeWidth(item.getLineWidth());
            if (fraction > 0f) {
                canvas.drawArc(bounds, startAngle, totalAngle * fraction, false, paint);
            } else if (item.showPointWhenEmpty()) {
                canvas.drawArc(bounds, startAngle, 0.1f, false, paint);
            }
        }
    }
}
