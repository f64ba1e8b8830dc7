/*
 * Turns raw touches on a RecyclerView into row taps and long presses. The RecyclerView passes each
 * touch to onInterceptTouchEvent, which finds the row under the finger and feeds the event to a
 * GestureDetector. A lift that the detector reports as a tap becomes onItemClick, and the
 * detector's long-press callback calls onLongItemClick.
 */
package com.elriren.glorioso117.ArrayAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the rows of a RecyclerView, with the row's position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener
{
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private OnItemClickListener m_listener = null;
    private GestureDetector m_gestureDetector = null;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener)
    {
        m_listener = listener;
        m_gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // Returning true makes the detector report the lift of a short tap as handled,
                // which is what onInterceptTouchEvent waits for before it calls onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e)
            {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && m_listener != null)
                {
                    m_listener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e)
    {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Because of the short-circuit order, the detector is fed an event only after a row and a
        // listener have been found.
        if (child != null && m_listener != null && m_gestureDetector.onTouchEvent(e))
        {
            m_listener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent)
    {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
    }
}
