/*
 * Turns touch events on a RecyclerView into row clicks. Every event passes through a
 * GestureDetector, and when the detector reports a finished single tap, the row under the finger
 * and its position go to the listener. The class only watches and never intercepts, so the
 * RecyclerView handles all touches itself.
 */
package co.seldalor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a RecyclerView row with the row's adapter position (RecyclerView.NO_POSITION
 * when it has none). Touches are never consumed, so scrolling works as usual.
 */
public class ItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Because onSingleTapUp returns true, the detector's onTouchEvent returns true for the up
        // event that ends a single tap. That is the only case the click check acts on.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Every event goes to the detector, so it sees the whole gesture.
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (gestureDetector.onTouchEvent(e) && child != null) {
            listener.onItemClick(child, view.getChildAdapterPosition(child));
        }
        // Returning false keeps the RecyclerView's own handling, so onTouchEvent below is never
        // called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
