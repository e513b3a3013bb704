/*
 * Unlike the library's SwipeLayout, which can also drag toward the Top and Bottom edges, this stub
 * moves its surface only sideways by setting translationX. Top and Bottom views given to addDrag
 * are stored but are never laid out, shown or dragged to.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the swipe row of the daimajia AndroidSwipeLayout library (not served by a Maven
 * registry). The last child is the surface; views added with addDrag lie under it at the left or
 * right edge. A horizontal drag moves the surface and reveals the edge's view; released past half
 * of that view's width it opens, else it closes.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown, PullOut
    }

    public enum DragEdge {
        Left, Right, Top, Bottom
    }

    public enum Status {
        Open, Close, Middle
    }

    /**
     * The library's listener also has onStartClose, onUpdate and onHandRelease. This stub's
     * listener has only these three methods, so no callback reports that a close is starting or
     * that the offset changes during a drag.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private ShowMode showMode = ShowMode.PullOut;
    private final int touchSlop;
    private float downX, downY;
    private float startOffset;
    private boolean dragging;
    private float offset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        applyOffset();
    }

    public void addDrag(DragEdge edge, View child) {
        dragEdges.put(edge, child);
        applyOffset();
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        swipeListeners.remove(listener);
    }

    public Status getOpenStatus() {
        if (offset == 0) {
            return Status.Close;
        }
        return offset == edgeWidth(DragEdge.Left) || offset == -edgeWidth(DragEdge.Right) ? Status.Open : Status.Middle;
    }

    private float edgeWidth(DragEdge edge) {
        View view = dragEdges.get(edge);
        return view == null ? 0 : view.getWidth();
    }

    public void open(boolean smooth) {
        moveTo(dragEdges.containsKey(DragEdge.Right) ? -edgeWidth(DragEdge.Right) : edgeWidth(DragEdge.Left), smooth);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    public void close() {
        close(true);
    }

    private void moveTo(float target, boolean smooth) {
        boolean wasClosed = offset == 0;
        if (target != 0 && wasClosed) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onStartOpen(this);
            }
        }
        // Listeners get onOpen or onClose here as soon as the target is set, even while a smooth
        // move is still animating. The library reports these once the surface has settled.
        offset = target;
        applyOffset(smooth);
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            if (target == 0) {
                if (!wasClosed) {
                    listener.onClose(this);
                }
            } else {
                listener.onOpen(this);
            }
        }
    }

    private void applyOffset() {
        applyOffset(false);
    }

    private void applyOffset(boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        View left = dragEdges.get(DragEdge.Left);
        View right = dragEdges.get(DragEdge.Right);
        translate(surface, offset, smooth);
        if (left != null && left != surface) {
            left.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            translate(left, showMode == ShowMode.PullOut ? offset - left.getWidth() : 0, smooth);
        }
        if (right != null && right != surface) {
            right.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
            translate(right, showMode == ShowMode.PullOut ? offset + right.getWidth() : 0, smooth);
        }
    }

    private static void translate(View view, float x, boolean smooth) {
        view.animate().cancel();
        if (smooth) {
            view.animate().translationX(x).setDuration(150).start();
        } else {
            view.setTranslationX(x);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View surface = getSurfaceView();
        View left = dragEdges.get(DragEdge.Left);
        View right = dragEdges.get(DragEdge.Right);
        int height = b - t;
        if (left != null && left != surface) {
            left.layout(0, 0, left.getMeasuredWidth(), height);
        }
        if (right != null && right != surface) {
            right.layout(r - l - right.getMeasuredWidth(), 0, r - l, height);
        }
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    if (offset == 0 && startOffset + dx != 0) {
                        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                            listener.onStartOpen(this);
                        }
                    }
                    offset = Math.max(-edgeWidth(DragEdge.Right), Math.min(edgeWidth(DragEdge.Left), startOffset + dx));
                    applyOffset();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset > 0 && offset > edgeWidth(DragEdge.Left) / 2) {
                        moveTo(edgeWidth(DragEdge.Left), true);
                    } else if (offset < 0 && -offset > edgeWidth(DragEdge.Right) / 2) {
                        moveTo(-edgeWidth(DragEdge.Right), true);
                    } else {
                        moveTo(0, true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
