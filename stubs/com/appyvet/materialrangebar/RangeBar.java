// Stand-in for com.appyvet.materialrangebar.RangeBar (MaterialRangeBar, not served here): a bar of
// ticks from tickStart to tickEnd with two pins the user drags; each change reports the pins'
// tick indices and values.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint connectingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float tickStart = 1;
    private float tickEnd = 5;
    private float tickInterval = 1;
    private int leftIndex = 0;
    private int rightIndex = 4;
    private boolean draggingLeft;
    private boolean dragging;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(dp(2));
        connectingPaint.setColor(0xFF4286F4);
        connectingPaint.setStrokeWidth(dp(4));
        pinPaint.setColor(0xFF4286F4);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getTickCount() {
        return (int) ((tickEnd - tickStart) / tickInterval) + 1;
    }

    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
        clampPins();
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        clampPins();
    }

    private void clampPins() {
        int last = Math.max(0, getTickCount() - 1);
        leftIndex = Math.max(0, Math.min(leftIndex, last));
        rightIndex = Math.max(leftIndex, Math.min(rightIndex, last));
        invalidate();
    }

    /**
     * Puts the pins on the ticks of these values; values off the bar are refused.
     */
    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        if (leftPinValue > rightPinValue || leftPinValue < tickStart || rightPinValue > tickEnd) {
            throw new IllegalArgumentException("Pin values must lie between tickStart and tickEnd, left before right");
        }
        setRangePinsByIndices(Math.round((leftPinValue - tickStart) / tickInterval),
                Math.round((rightPinValue - tickStart) / tickInterval));
    }

    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        if (leftPinIndex < 0 || rightPinIndex >= getTickCount() || leftPinIndex > rightPinIndex) {
            throw new IllegalArgumentException("Pin indices must lie between 0 and " + (getTickCount() - 1));
        }
        leftIndex = leftPinIndex;
        rightIndex = rightPinIndex;
        invalidate();
        notifyListener();
    }

    public String getLeftPinValue() {
        return valueText(leftIndex);
    }

    public String getRightPinValue() {
        return valueText(rightIndex);
    }

    private String valueText(int index) {
        float value = tickStart + index * tickInterval;
        return value == Math.rint(value) ? String.valueOf((int) value) : String.valueOf(value);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, getLeftPinValue(), getRightPinValue());
        }
    }

    private float barLeft() {
        return getPaddingLeft() + dp(16);
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - dp(16);
    }

    private float xForIndex(int index) {
        int last = Math.max(1, getTickCount() - 1);
        return barLeft() + (barRight() - barLeft()) * index / last;
    }

    private int indexForX(float x) {
        int last = Math.max(1, getTickCount() - 1);
        float fraction = (x - barLeft()) / Math.max(1f, barRight() - barLeft());
        return Math.max(0, Math.min(getTickCount() - 1, Math.round(fraction * last)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) dp(72), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() * 0.7f;
        canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
        float left = xForIndex(leftIndex);
        float right = xForIndex(rightIndex);
        canvas.drawLine(left, y, right, y, connectingPaint);
        float radius = dp(12);
        for (int index : new int[]{leftIndex, rightIndex}) {
            float x = xForIndex(index);
            canvas.drawCircle(x, y, dp(6), pinPaint);
            float pinY = y - dp(28);
            canvas.drawCircle(x, pinY, radius, pinPaint);
            canvas.drawText(valueText(index), x, pinY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                draggingLeft = Math.abs(event.getX() - xForIndex(leftIndex)) <= Math.abs(event.getX() - xForIndex(rightIndex));
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        int index = indexForX(x);
        if (draggingLeft) {
            index = Math.min(index, rightIndex);
            if (index != leftIndex) {
                leftIndex = index;
                invalidate();
                notifyListener();
            }
        } else {
            index = Math.max(index, leftIndex);
            if (index != rightIndex) {
                rightIndex = index;
                invalidate();
                notifyListener();
            }
        }
    }
}
