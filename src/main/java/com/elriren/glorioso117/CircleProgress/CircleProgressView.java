/*
 * Draws a busy indicator. While spinning, each frame draws a quarter arc at the current angle,
 * advances the angle and schedules the next frame, so spin() and stopSpinning() start and end a
 * redraw loop. A centred text is drawn when one is set; during spinning it appears only after
 * setShowTextWhileSpinning(true). The setters for text colour, size, typeface and mode take effect
 * on the next draw, because they do not invalidate.
 */
package com.elriren.glorioso117.CircleProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wait indicator: an arc that turns round a circle while spinning, with a text in the middle.
 */
public class CircleProgressView extends View
{
    public interface OnProgressChangedListener
    {
        void onProgressChanged(float value);
    }

    private OnProgressChangedListener m_listener = null;
    private final Paint m_arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF m_circle = new RectF();
    private String m_text = null;
    private TextMode m_textMode = TextMode.TEXT;
    private boolean m_showTextWhileSpinning = false;
    private boolean m_spinning = false;
    private float m_spinSpeed = 10F;
    private float m_angle = 0F;

    public CircleProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // A stroke style is needed for the arc to be drawn as an outline; its width is reused in
        // onDraw as the inset of the circle.
        m_arcPaint.setStyle(Paint.Style.STROKE);
        m_arcPaint.setStrokeWidth(12F);
        m_arcPaint.setColor(Color.parseColor("#1565C0"));
        m_textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener)
    {
        m_listener = listener;
    }

    public void setShowTextWhileSpinning(boolean show)
    {
        m_showTextWhileSpinning = show;
    }

    public void setTextTypeface(Typeface typeface)
    {
        m_textPaint.setTypeface(typeface);
    }

    public void setText(String text)
    {
        m_text = text;
        invalidate();
    }

    public void setTextColor(int color)
    {
        m_textPaint.setColor(color);
    }

    public void setTextSize(int size)
    {
        m_textPaint.setTextSize(size);
    }

    public void setTextMode(TextMode mode)
    {
        m_textMode = mode;
    }

    /**
     * Degrees the arc turns on each frame.
     */
    public void setSpinSpeed(float speed)
    {
        m_spinSpeed = speed;
    }

    /**
     * Draws the arc as a row of blocks instead of a line.
     */
    public void setShowBlock(boolean showBlock)
    {
        m_arcPaint.setPathEffect(showBlock ? new DashPathEffect(new float[] {14F, 8F}, 0F) : null);
    }

    public void spin()
    {
        m_spinning = true;
        invalidate();
    }

    public void stopSpinning()
    {
        m_spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float inset = m_arcPaint.getStrokeWidth();
        // The circle fills the largest centred square less the stroke width on each side: a 300 by
        // 200 view with stroke 12 gives side 176 and the box (62, 12, 238, 188).
        float side = Math.min(getWidth(), getHeight()) - 2 * inset;
        m_circle.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        if (m_spinning)
        {
            canvas.drawArc(m_circle, m_angle, 90F, false, m_arcPaint);
            // The remainder keeps a positive angle below 360: 355 plus 10 becomes 5.
            m_angle = (m_angle + m_spinSpeed) % 360F;
            // The listener gets the new angle in degrees once per drawn frame, not a fraction of
            // work done.
            if (m_listener != null)
                m_listener.onProgressChanged(m_angle);
            postInvalidateOnAnimation();
        }
        if (m_text != null && m_textMode == TextMode.TEXT && (m_showTextWhileSpinning || !m_spinning))
        {
            // Centres the text vertically: ascent is negative, so with ascent -30 and descent 8
            // the baseline lies 11 below the middle.
            float baseline = getHeight() / 2F - (m_textPaint.descent() + m_textPaint.ascent()) / 2F;
            canvas.drawText(m_text, getWidth() / 2F, baseline, m_textPaint);
        }
    }
}
