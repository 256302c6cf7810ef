package com.allefen.automate.lib.floatingactionbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.allefen.automate.R;

/**
 * Builds its own layered background: a fixed base drawable, a pressed/normal circle, a shadow ring
 * and the icon. The view is always measured as a canvasSize square.
 */
public class CustomFloatingActionButton extends ImageButton {

    private static final int highlightColor =   Color.argb(128, 255, 255, 255);
    private static final int shadowColor =      Color.argb(128, 0, 0, 0);


    @DrawableRes
    private int iconRes;

    int colorNormal;
    int colorPressed;

    private int sizeType;

    private float fabSize;
    private float shadowRadius;
    private float shadowOffset;

    private int canvasSize;
    private AttributeSet attributeSet;
    private Context context;

    public CustomFloatingActionButton(Context context) {
        this(context, null);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributeSet = attrs;
        this.context = context;
        initialize(context, attrs);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    /**
     * Maps an opacity fraction to 0–255 by truncating, e.g. 0.02 → 5, 0.04 → 10, 0.8 → 204.
     */
    private int toAlpha(float q) {
        return (int) (q * 255f);
    }

    private Drawable createCircle(RectF bounds, int color) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        } catch (final OutOfMemoryError e) {
            // Retries once after a GC. A second OutOfMemoryError is not caught.
            System.gc();
            bitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        canvas.drawOval(bounds, paint);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

        return drawable;
    }

    private StateListDrawable createRippleDrawable(RectF bounds) {
        StateListDrawable drawable = new StateListDrawable();

        // StateListDrawable uses the first matching state set, and the empty set matches
        // everything. The pressed entry must therefore come first.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                createCircle(bounds, colorPressed));

        drawable.addState(new int[]{},
                createCircle(bounds, colorNormal));

        return drawable;
    }

    private Drawable createShadowDrawable(RectF bounds) {
        Bitmap bitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        final float strokeWidth = getDimenCompat(R.dimen.fab_stroke_width);
        final float halfStrokeWidth = strokeWidth / 2f;

        // The stroke is centred on the oval edge. Outsetting by half a stroke puts the ring just
        // outside the circle, and insetting by half (medium) puts it just inside.
        RectF deep = new RectF(
                bounds.left - halfStrokeWidth,
                bounds.top - halfStrokeWidth,
                bounds.right + halfStrokeWidth,
                bounds.bottom + halfStrokeWidth);
        RectF medium = new RectF(
                bounds.left + halfStrokeWidth,
                bounds.top + halfStrokeWidth,
                bounds.right - halfStrokeWidth,
                bounds.bottom - halfStrokeWidth);
        RectF shallow = new RectF(
                deep.left,
                deep.top,
                deep.right,
                deep.bottom);

        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // setColor also resets alpha, so alpha must be set after it.
        paint.setAlpha(toAlpha(0.02f));
        canvas.drawOval(shallow, paint);

        // Inner shading that darkens toward the bottom edge of the circle.
        paint.setShader(new LinearGradient(medium.centerX(), medium.top, medium.centerX(), medium.bottom,
                new int[]{Color.TRANSPARENT, shadowColor, Color.BLACK}, new float[]{0f, 0.8f, 1f}, Shader.TileMode.CLAMP));
        paint.setAlpha(toAlpha(0.04f));
        canvas.drawOval(medium, paint);

        // White highlight at the top of the circle, fading out by the bottom.
        paint.setShader(new LinearGradient(medium.centerX(), medium.top, medium.centerX(), medium.bottom,
                new int[]{Color.WHITE, highlightColor, Color.TRANSPARENT}, new float[]{0f, 0.2f, 1f}, Shader.TileMode.CLAMP));
        paint.setAlpha(toAlpha(0.8f));
        canvas.drawOval(medium, paint);

        return new BitmapDrawable(getResources(), bitmap);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomFloatingActionButton, 0, 0);

        if (attributes == null)
            return;

        try {
            colorNormal = attributes.getColor(R.styleable.CustomFloatingActionButton_fab_colorNormal, getColorCompat(android.R.color.holo_blue_dark));
            colorPressed = attributes.getColor(R.styleable.CustomFloatingActionButton_fab_colorPressed, getColorCompat(android.R.color.holo_blue_light));
            sizeType = attributes.getInt(R.styleable.CustomFloatingActionButton_fab_size, 0);
            iconRes = attributes.getResourceId(R.styleable.CustomFloatingActionButton_fab_icon, 0);

        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            attributes.recycle();
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void setBackgroundCompat(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    int getColorCompat(@ColorRes int id) {
        return getResources().getColor(id);
    }

    void initialize(Context context, AttributeSet attrs) {
        colorNormal = getColorCompat(android.R.color.holo_blue_dark);
        colorPressed = getColorCompat(android.R.color.holo_blue_light);
        iconRes = 0;
        sizeType = 0;

        if (attrs != null) {
            readAttributes(context, attrs);
        }

        // sizeType 0 selects the normal size; any other value selects mini.
        fabSize = getDimenCompat(sizeType == 0 ? R.dimen.fab_size_normal : R.dimen.fab_size_mini);
        shadowRadius = getDimenCompat(R.dimen.fab_shadow_radius);
        shadowOffset = getDimenCompat(R.dimen.fab_shadow_offset);
        // Leaves room for the shadow on every side, e.g. fabSize 56 and shadowRadius 4 give 56 + 8
        // = 64.
        canvasSize = (int) (fabSize + shadowRadius * 2f);

        updateBackground(null);
    }

    void updateBackground(Drawable iconDrawable) {
        // The circle is inset by shadowRadius and raised by shadowOffset so the shadow shows below
        // it. For example, radius 4, offset 2 and size 56 give (4, 2, 60, 58).
        RectF fabBounds = new RectF(
                shadowRadius,
                shadowRadius - shadowOffset,
                fabSize + shadowRadius,
                fabSize + (shadowRadius - shadowOffset));

        if (iconDrawable == null) {
            iconDrawable = getIconDrawable();
        }

        // Layer order is drawing order. The icon must stay at index 3, because setLayerInset below
        // targets that index.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                getResources().getDrawable(sizeType == 0 ? R.drawable.fab_bg_normal : R.drawable.fab_bg_mini),
                createRippleDrawable(fabBounds),
                createShadowDrawable(fabBounds),
                iconDrawable
        });

        // Margin that centres the icon in the circle, e.g. (56 − 24) / 2 = 16.
        float iconOffset = (fabSize - getDimenCompat(R.dimen.fab_icon_size)) / 2f;

        // The top inset follows the raised circle. The bottom inset adds shadowRadius +
        // shadowOffset, so the icon stays centred in the shifted circle. Casts truncate to whole
        // pixels.
        layerDrawable.setLayerInset(
                3,
                (int) (shadowRadius + iconOffset), (int) (shadowRadius - shadowOffset + iconOffset),
                (int) (shadowRadius + iconOffset), (int) (iconOffset + (shadowRadius + shadowOffset)));

        setBackgroundCompat(layerDrawable);
    }

    float getDimenCompat(@DimenRes int id) {
        return getResources().getDimension(id);
    }

    Drawable getIconDrawable() {
        if (iconRes != 0) {
            return getResources().getDrawable(iconRes);

        } else
            return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever size super computed from the measure specs.
        setMeasuredDimension(canvasSize, canvasSize);
    }

    /**
     * Multiplies the colour into a drawable of the attribute icon and then rebuilds every layer.
     */
    public void setFabColorFilter(int s) {
        Drawable drawable = getIconDrawable().mutate();
        drawable.setColorFilter(s, PorterDuff.Mode.MULTIPLY);
        updateBackground(drawable);
    }

    public void setIconDrawable(int res) {
        updateBackground(getResources().getDrawable(res));
    }
}
