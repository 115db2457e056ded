/*
 * Turns touch events on a DragSortListView into drags and item removals. onTouch feeds each event
 * to a main gesture detector and, during a drag in drag mode 1, to a fling-only detector. The
 * callbacks find rows with getHandlePosition, which also stores the hit row's left and top so drag
 * offsets are measured from that corner. removeMode picks when a drag starts: 0 on touch down, 1
 * after vertical movement past touch slop, 2 on long press. A sideways drag sets removeActive,
 * which limits the drag to the x axis; a fast fling or a release past half the list width then
 * ends it with stopDragWithVelocity(true, ...).
 */
package app.dragsort;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleFloatViewManager;

public class DragSortController extends SimpleFloatViewManager implements View.OnTouchListener, GestureDetector.OnGestureListener {

    private DragSortListView listView;
    private GestureDetector gestureDetector;
    /**
     * Platform touch slop in pixels; movement must exceed it on one axis before onScroll starts a
     * drag.
     */
    private int touchSlop;
    /**
     * Set on each down. It is cleared when a drag-handle touch moves vertically past slop first,
     * which blocks any drag start for the rest of that gesture.
     */
    private boolean canDrag;

    private int pickHandleId;
    private int dragHandleId;
    private int tapHandleId;

    /**
     * Adapter positions from hit testing, including header rows; -1 means no row was hit. onDown
     * sets them from the pick, drag and tap handles respectively.
     */
    private int downPosition;
    private int dragPosition;
    private int tapPosition;

    /**
     * True only while the list has accepted the last startDrag; cleared on up or cancel.
     */
    private boolean dragging;
    private boolean dragEnabled;
    private boolean sortEnabled;
    /**
     * Marks the current drag as a sideways removal drag; cleared on down, up, cancel and after any
     * fling.
     */
    private boolean removeActive;

    private int dragMode;
    private int removeMode;

    private GestureDetector flingDetector;
    private GestureDetector.OnGestureListener flingListener;
    /**
     * Minimum horizontal fling speed, in pixels per second as GestureDetector reports it, for a
     * fling to end a removal drag.
     */
    private float flingThreshold;

    private int touchX;
    private int touchY;
    private int itemLeft;
    private int itemTop;
    /**
     * Horizontal position of the float view, tracked only during a removal drag and reset to 0 on
     * each down.
     */
    private int floatX;

    /**
     * Reused buffer for getLocationOnScreen in every hit test.
     */
    private int[] screenLocation;

    // ===== CONSTRUCTOR =====
    public DragSortController(DragSortListView listView,
                               int pickHandleId, int removeMode, int dragMode,
                               int tapHandleId, int dragHandleId) {
        super(listView);
        // Overwritten by setRemoveMode at the end of the constructor.
        this.removeMode = 0;
        this.sortEnabled = true;
        this.dragEnabled = false;
        this.removeActive = false;
        this.downPosition = -1;
        this.dragPosition = -1;
        this.tapPosition = -1;
        this.screenLocation = new int[2];
        this.dragging = false;
        this.flingThreshold = 500.0f;
        this.flingListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                         float velocityX, float velocityY) {
                if (DragSortController.this.dragEnabled && DragSortController.this.removeActive) {
                    // A fling counts only if the float view has not gone more than a fifth of the
                    // list width the other way. For a 1000 px list, a rightward fling at 800 px/s
                    // ends the drag unless floatX is -200 or less.
                    int oppositeDragLimit = DragSortController.this.listView.getWidth() / 5;
                    if (velocityX > DragSortController.this.flingThreshold) {
                        if (DragSortController.this.floatX > -oppositeDragLimit) {
                            DragSortController.this.listView.stopDragWithVelocity(true, velocityX);
                        }
                    } else if (velocityX < -DragSortController.this.flingThreshold) {
                        if (DragSortController.this.floatX < oppositeDragLimit) {
                            DragSortController.this.listView.stopDragWithVelocity(true, velocityX);
                        }
                    }
                    // Cleared after any fling, fast or not, so the half-width check on ACTION_UP,
                    // which runs after this detector, no longer applies.
                    DragSortController.this.removeActive = false;
                }
                return false;
            }
        };
        this.listView = listView;
        this.gestureDetector = new GestureDetector(listView.getContext(), this);
        this.flingDetector = new GestureDetector(listView.getContext(), this.flingListener);
        // Long presses are left to the main detector.
        this.flingDetector.setIsLongpressEnabled(false);
        this.touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        this.pickHandleId = pickHandleId;
        this.tapHandleId = tapHandleId;
        this.dragHandleId = dragHandleId;
        setDragMode(dragMode);
        setRemoveMode(removeMode);
    }

    // ===== SimpleFloatViewManager overrides =====
    @Override
    public void onDragFloatView(View floatView, Point location, Point touch) {
        if (this.dragEnabled && this.removeActive) {
            // Stored for the fling and release checks, and kept only while a removal drag is
            // active.
            this.floatX = location.x;
        }
    }

    // ===== HIT TESTING =====
    public int getPickPosition(MotionEvent motionEvent) {
        return getHandlePosition(motionEvent, this.pickHandleId);
    }

    public int getDragPosition(MotionEvent motionEvent) {
        return getHandlePosition(motionEvent, this.dragHandleId);
    }

    // ===== SETTERS =====
    public void setRemoveMode(int mode) {
        this.removeMode = mode;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setDragMode(int mode) {
        this.dragMode = mode;
    }

    // ===== GestureDetector.OnGestureListener =====
    @Override
    public boolean onDown(MotionEvent event) {
        if (this.dragEnabled && this.dragMode == 0) {
            // The tap-to-remove hit test runs only in drag mode 0 with drag enabled, the same
            // condition onSingleTapUp checks.
            this.tapPosition = getHandlePosition(event, this.tapHandleId);
        }
        // The pick-handle hit test also sets itemLeft and itemTop, so the offsets below are the
        // touch point relative to the row's corner.
        this.downPosition = getDownPosition(event);
        if (this.downPosition != -1 && this.removeMode == 0) {
            startDrag(this.downPosition, ((int) event.getX()) - this.itemLeft, ((int) event.getY()) - this.itemTop);
        }
        // Per-gesture state is reset for the new touch.
        this.removeActive = false;
        this.canDrag = true;
        this.floatX = 0;
        // This is -1 unless the drag mode is 1 and the touch is inside the drag handle.
        this.dragPosition = getDragHandlePosition(event);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (this.downPosition != -1 && this.removeMode == 2) {
            this.listView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            // Uses the down coordinates recorded by onTouch, with itemLeft and itemTop from the
            // down hit test.
            startDrag(this.downPosition, this.touchX - this.itemLeft, this.touchY - this.itemTop);
        }
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are handled by the separate flingDetector, which only receives events while
        // dragging in drag mode 1.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null) {
            return false;
        }
        int x1 = (int) e1.getX();
        int y1 = (int) e1.getY();
        int x2 = (int) e2.getX();
        int y2 = (int) e2.getY();
        int dx = x2 - this.itemLeft;
        int dy = y2 - this.itemTop;
        // At most one drag starts per gesture: dragging becomes true once the list accepts one,
        // and a false canDrag stops further tries.
        if (this.canDrag && !this.dragging && (this.downPosition != -1 || this.dragPosition != -1)) {
            if (this.downPosition != -1) {
                // With a pick hit, removeMode 1 checks vertical movement first, so a diagonal move
                // wins as a vertical drag. With slop 8, a move of 20 on y and 15 on x starts the
                // drag here.
                if (this.removeMode == 1 && Math.abs(y2 - y1) > this.touchSlop && this.sortEnabled) {
                    startDrag(this.downPosition, dx, dy);
                } else if (this.removeMode != 0 && Math.abs(x2 - x1) > this.touchSlop && this.dragEnabled) {
                    // removeActive is set before startDrag so the requested flags allow x movement
                    // only.
                    this.removeActive = true;
                    startDrag(this.dragPosition, dx, dy);
                }
            } else if (this.dragPosition != -1) {
                // This is a drag-handle hit without a pick hit. Sideways movement starts a removal
                // drag, while vertical movement first gives up dragging for this gesture.
                if (Math.abs(x2 - x1) > this.touchSlop && this.dragEnabled) {
                    this.removeActive = true;
                    startDrag(this.dragPosition, dx, dy);
                } else if (Math.abs(y2 - y1) > this.touchSlop) {
                    this.canDrag = false;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (this.dragEnabled && this.dragMode == 0 && this.tapPosition != -1) {
            // tapPosition counts header rows, while removeItem takes a position without them; with
            // 2 headers, position 5 removes item 3.
            this.listView.removeItem(this.tapPosition - this.listView.getHeaderViewsCount());
        }
        return true;
    }

    // ===== View.OnTouchListener =====
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Events are ignored while the list has drag disabled or has intercepted the touch stream.
        if (this.listView.isDragEnabled() && !this.listView.listViewIntercepted()) {
            this.gestureDetector.onTouchEvent(event);
            if (this.dragEnabled && this.dragging && this.dragMode == 1) {
                // Fed after the main detector, so flings are seen only once a drag is under way in
                // mode 1.
                this.flingDetector.onTouchEvent(event);
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP: // 1
                    if (this.dragEnabled && this.removeActive) {
                        // On release without a qualifying fling, a removal drag ends when the
                        // absolute floatX exceeds half the list width. For a 1000 px list, floatX
                        // -600 gives 600 > 500.
                        int absX = this.floatX < 0 ? -this.floatX : this.floatX;
                        if (absX > this.listView.getWidth() / 2) {
                            this.listView.stopDragWithVelocity(true, 0.0f);
                        }
                    }
                // ACTION_UP falls through, so both up and cancel clear the drag state.
                case MotionEvent.ACTION_CANCEL: // 3
                    this.removeActive = false;
                    this.dragging = false;
                    break;
                case MotionEvent.ACTION_DOWN: // 0
                    // Stored for onLongPress; this runs after the gesture detector has already
                    // seen the same down event.
                    this.touchX = (int) event.getX();
                    this.touchY = (int) event.getY();
                    break;
            }
        }
        // Never consumes the event, so the list view still gets it.
        return false;
    }

    // ===== PUBLIC API =====
    public void setSortEnabled(boolean enabled) {
        this.sortEnabled = enabled;
    }

    /**
     * Returns whether the list accepted the drag. position includes header rows, which are
     * subtracted before it is passed to the list.
     */
    public boolean startDrag(int position, int deltaX, int deltaY) {
        // drag direction flags passed on to the list view
        int flags = 0;
        // A sort drag may move both ways on y, and a removal drag both ways on x. A removal drag
        // with dragEnabled false gets no flags at all.
        if (this.sortEnabled && !this.removeActive) {
            flags |= DragSortListView.DRAG_POS_Y | DragSortListView.DRAG_NEG_Y;
        }
        if (this.dragEnabled && this.removeActive) {
            flags |= DragSortListView.DRAG_POS_X | DragSortListView.DRAG_NEG_X;
        }
        // dragging reflects whether startDrag accepted the drag, not merely that one was requested.
        this.dragging = this.listView.startDrag(position - this.listView.getHeaderViewsCount(), flags, deltaX, deltaY);
        return this.dragging;
    }

    public int getDownPosition(MotionEvent event) {
        return getPickPosition(event);
    }

    public int getDragHandlePosition(MotionEvent event) {
        // Drag handles are only hit-tested in drag mode 1; in other modes no touch hits one.
        if (this.dragMode == 1) {
            return getDragPosition(event);
        }
        return -1;
    }

    public int getHandlePosition(MotionEvent event, int handlerId) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int position = this.listView.pointToPosition(x, y);
        int headerCount = this.listView.getHeaderViewsCount();
        int footerCount = this.listView.getFooterViewsCount();
        int totalCount = this.listView.getCount();
        // Only item rows qualify: with 2 headers, 1 footer and a count of 12, positions 2 to 10
        // pass.
        if (position != -1 && position >= headerCount && position < totalCount - footerCount) {
            // getChildAt takes an index among visible children, so the first visible position is
            // subtracted.
            View itemView = this.listView.getChildAt(position - this.listView.getFirstVisiblePosition());
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            View handleView;
            // Handle id 0 makes the whole row the handle.
            if (handlerId == 0) {
                handleView = itemView;
            } else {
                handleView = itemView.findViewById(handlerId);
            }
            if (handleView != null) {
                handleView.getLocationOnScreen(this.screenLocation);
                // Both sides are compared in screen coordinates, and the strict comparisons leave
                // the handle's edge pixels out.
                if (rawX > this.screenLocation[0] && rawY > this.screenLocation[1] &&
                    rawX < this.screenLocation[0] + handleView.getWidth() &&
                    rawY < this.screenLocation[1] + handleView.getHeight()) {
                    // This side effect gives the callers the row's corner for computing drag
                    // offsets.
                    this.itemLeft = itemView.getLeft();
                    this.itemTop = itemView.getTop();
                    return position;
                }
            }
        }
        return -1;
    }
}
