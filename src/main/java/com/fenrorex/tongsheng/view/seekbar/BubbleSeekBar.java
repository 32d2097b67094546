package com.fenrorex.tongsheng.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.fenrorex.tongsheng.util.TimeUtils;

import java.util.Locale;

/**
 * Seek bar of the details screen: track, progress part and thumb; while dragging, a bubble shows
 * the audio time at the thumb (from {@link #setmTotalValues(int)}).
 */
public class BubbleSeekBar extends View {

    private static final int TRACK_COLOR = 0xFFBDBDBD;
    private static final int PROGRESS_COLOR = 0xFF1E88E5;

    private float mMin = 0f;
    private float mMax = 100f;
    private float mProgress = 0f;
    /** The audio's total length in ms. */
    private int mTotalValues;
    private boolean mDragging;
    private OnProgressChangedListener mListener;

    private final ConfigBuilder mConfigBuilder = new ConfigBuilder();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDp;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDp = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public ConfigBuilder getConfigBuilder() {
        mConfigBuilder.min = mMin;
        mConfigBuilder.max = mMax;
        mConfigBuilder.progress = mProgress;
        return mConfigBuilder;
    }

    /** Ignored while the user drags, so playback ticks do not pull the thumb from the finger. */
    public void setProgress(float progress) {
        if (mDragging) return;
        mProgress = clamp(progress);
        invalidate();
    }

    public void setmTotalValues(int totalValues) {
        mTotalValues = totalValues;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    private float thumbRadius() {
        return 7 * mDp;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float fraction() {
        return mMax > mMin ? (mProgress - mMin) / (mMax - mMin) : 0f;
    }

    /** The time at the thumb, as mm:ss, or HH:mm:ss for audio of an hour or more. */
    private String timeText() {
        long ms = (long) (fraction() * mTotalValues);
        if (mTotalValues >= 3600 * 1000) {
            return TimeUtils.Companion.getNormalTime(ms);
        }
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = thumbRadius();
        float y = getHeight() - getPaddingBottom() - r - 2 * mDp;
        float left = trackLeft();
        float x = left + (trackRight() - left) * fraction();
        mPaint.setStrokeWidth(3 * mDp);
        mPaint.setColor(TRACK_COLOR);
        canvas.drawLine(left, y, trackRight(), y, mPaint);
        mPaint.setColor(PROGRESS_COLOR);
        canvas.drawLine(left, y, x, y, mPaint);
        canvas.drawCircle(x, y, r, mPaint);
        if (mDragging) {
            String text = timeText();
            float half = mPaint.measureText(text) / 2 + 4 * mDp;
            float cx = Math.max(half, Math.min(getWidth() - half, x));
            float bottom = y - r - 2 * mDp;
            mRect.set(cx - half, Math.max(0, bottom - 20 * mDp), cx + half, bottom);
            canvas.drawRoundRect(mRect, 4 * mDp, 4 * mDp, mPaint);
            mPaint.setColor(Color.WHITE);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(text, cx, mRect.centerY() - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                mDragging = true;
                // fall through: the finger's place is the new progress
            case MotionEvent.ACTION_MOVE:
                float width = trackRight() - trackLeft();
                float f = width > 0 ? (event.getX() - trackLeft()) / width : 0f;
                mProgress = clamp(mMin + f * (mMax - mMin));
                if (mListener != null) mListener.onProgressChanged(Math.round(mProgress), mProgress);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mListener != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        mListener.getProgressOnActionUp(Math.round(mProgress), mProgress);
                    }
                    mListener.getProgressOnFinally(Math.round(mProgress), mProgress);
                }
                invalidate();
                break;
        }
        return true;
    }

    /** Sets min, max and progress together; {@link #build()} applies them to the bar. */
    public class ConfigBuilder {
        float min;
        float max;
        float progress;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public void build() {
            mMin = min;
            mMax = max;
            mProgress = clamp(progress);
            invalidate();
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }
}
