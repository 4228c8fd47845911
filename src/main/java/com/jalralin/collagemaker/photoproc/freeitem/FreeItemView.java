/*
 * Draws the collage's graphic items on a transparent canvas and turns touches into selecting,
 * moving, rotating, scaling, deleting, mirroring and editing them. Items and the selection come
 * from GraphicsItemManager. onDraw paints the items in list order and, for the selected one, draws
 * handle icons and records each handle's screen bounds. The next ACTION_DOWN in onTouch tests
 * those bounds first, then hit-tests the items from the top down; later moves rotate and scale
 * around the item center (rotate handle or two fingers) or translate it. Pinch, rotate and scroll
 * gestures from the detector and RotateHandler act on group children, text and background items,
 * and results go out through ItemListener and AlignListener. A separate color-pick mode, entered
 * with startColorPick, renders the view into a bitmap and makes every touch read a pixel from it
 * until the finger lifts.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.c;
import androidx.core.content.ContextCompat;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.FlippableItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.FrameItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GroupChildItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ReadOnlyItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextGraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TileItem;
import com.inshot.neonphotoeditor.R;

import unnamed.AlignListener;
import unnamed.AppLog;
import unnamed.BitmapUtils;
import unnamed.DimenUtils;
import unnamed.DragHelper;
import unnamed.FreeItemListener;
import unnamed.GestureHub;
import unnamed.GuideHelper;
import unnamed.LogUtils;
import unnamed.RotateGestureDetector;
import unnamed.RotationHelper;
import unnamed.TouchGestureDetector;

public class FreeItemView extends View implements
        View.OnTouchListener, FreeItemListener, GestureHub.GestureListener {
    /**
     * Touch position relative to the selected item's center, with y measured upward (center.y
     * minus touch.y); set on a rotate-handle press and refreshed on every drag move.
     */
    private PointF grabOffset = new PointF();
    private PointF lastGrabOffset = new PointF();
    private PointF lastTouch = new PointF();
    /**
     * True from ACTION_DOWN until a second finger goes down, and true again when one lifts;
     * onScroll only translates a group child while it is set.
     */
    private boolean touchActive = false;
    /**
     * When set, onTouch skips all item handling and returns the View's default onTouchEvent
     * result.
     */
    public boolean touchLocked;
    public boolean isDetachedFromWindow;
    private boolean gestureLocked = false;
    /**
     * Scale bound for pinch scaling; onScale compares against max(maxScale, 5), so the effective
     * bound is never below 5.
     */
    private float maxScale = 5.0f;
    /**
     * Set when ACTION_DOWN lands on the edit handle; moves are then ignored and ACTION_UP reports
     * onEditClick.
     */
    private boolean editPressed = false;
    /**
     * Set when ACTION_DOWN lands on the text-width handle, switching moves into width adjustment
     * until ACTION_UP.
     */
    private boolean textDragPressed = false;
    /**
     * Set once a move has actually changed a text item's width, so ACTION_UP calls
     * finishWidthAdjust only after a real change.
     */
    private boolean textAdjusted = false;
    /**
     * Set by a single-finger drag of the selected item; on release, a dragged text item whose
     * handles are hidden gets deselected.
     */
    private boolean itemDragged = false;
    /**
     * Handle hit areas in view coordinates. Each draw method empties its rectangle before deciding
     * whether to draw, so ACTION_DOWN cannot hit a handle that the last draw left out.
     */
    private RectF deleteBounds = new RectF();
    private RectF editBounds = new RectF();
    private RectF rotateBounds = new RectF();
    private RectF mirrorBounds = new RectF();
    private RectF textWidthBounds = new RectF();
    /**
     * Set once a move carries two pointers and kept until ACTION_UP, keeping single-finger drag
     * and rotate-handle logic out of a pinch.
     */
    private boolean multiTouch;
    private Bitmap deleteIcon;
    private Bitmap rotateIcon;
    private Bitmap editIcon;
    private Bitmap mirrorIcon;
    /**
     * Distance from the previous move (pointer spacing for a pinch, touch-to-center distance for
     * the rotate handle); 0 means no baseline yet, so the first move only records it and scales
     * nothing.
     */
    private float startScale = 1.0F;
    private float currentAngle = 0.0F;
    /**
     * Angle from the previous move; each move rotates by lastAngle minus the new angle and then
     * stores the new one here.
     */
    private float lastAngle = 0.0F;
    /**
     * Non-null while a rotate-handle drag is in progress: it routes moves to rotate-and-scale and
     * keeps handleGesture from feeding the detector. Cleared on ACTION_UP.
     */
    private PointF pendingTouch = null;
    /**
     * Last pixel read from the snapshot, drawn as the inner ring of the color-pick marker.
     */
    private int pickedColor;
    /**
     * When set, ACTION_DOWN keeps the current selection and only decides whether the press lands
     * on it.
     */
    private boolean selectionLocked = false;
    private DragHelper dragHelper;
    private AlignListener alignListener;
    /**
     * Time of the last ACTION_DOWN that hit an item; double-tap detection and the quick-tap test
     * on ACTION_UP both measure 300 ms from it.
     */
    private long lastTapTime = 0L;
    /**
     * Anchor for drag deltas and the previous hit location for double-tap detection; starts at
     * (-1, -1).
     */
    private PointF lastTouchPoint = new PointF(-1.0f, -1.0f);
    private int downX;
    private int downY;
    private boolean moved;
    /**
     * Set when a press lands on the item that was already selected, so a quick release reports
     * onSelectedItemClick instead of a new selection; any drag move clears it.
     */
    private boolean tappedSelectedItem = false;
    private ItemListener itemListener;
    private int touchFlags = 0;
    /**
     * 1 when the current press landed on an item, which enables dragging on move and keeps
     * handleGesture from feeding the detector; 0 otherwise.
     */
    private int dragMode;
    /**
     * When set, handleGesture feeds the detector and onScroll only sums distances; when clear,
     * onScale may scale a group child and onScroll moves it.
     */
    private boolean gestureEnabled = false;
    private long lastScrollTime = 0L;
    private float scrollAccumulator = 0.0F;
    /**
     * Set while the rotation helper reports a snapped angle; drawGuide draws the dashed cross on
     * non-free items only while it is set, and ACTION_UP clears it.
     */
    private boolean showAlignGuide = false;
    private Paint guidePaint = new Paint();
    /**
     * Dash length and dash stroke width in pixels, recomputed from screen density in init.
     */
    private float guideSpacing = 5.0F;
    /**
     * True from the first move with a selection until the finger lifts; a free item's guide is
     * drawn only while it is set.
     */
    private boolean dragging = false;
    private GraphicsItemManager itemManager;
    private GraphicsItem selectedItem;
    private GraphicsItem pressedItem;
    private RotationHelper rotationHelper;
    /**
     * True until the first two-pointer move records the baseline spacing and angle; reset on
     * release and on pointer-up so each new pinch starts from a fresh baseline rather than
     * jumping.
     */
    private boolean awaitingFirstPointer = true;
    private TouchGestureDetector gestureDetector;
    /**
     * View-sized ARGB copy of the rendered items that the color picker reads pixels from; recycled
     * by reset and by refreshSnapshot.
     */
    private Bitmap snapshotBitmap;
    private Paint handlePaint;
    /**
     * Non-null only during color picking; it is both the marker position for onDraw and the switch
     * that makes onTouch route events to pickColorAt.
     */
    private Point touchPoint;
    /**
     * Marker sizes in pixels, set by startColorPick: tick length, bar thickness and ring radius.
     */
    private int tickLength;
    private int strokeWidth;
    private int circleRadius;
    private TouchCallback touchCallback;
    private GuideHelper guideHelper;
    /**
     * Applied to the canvas at the start of every onDraw.
     */
    private DrawFilter drawFilter;
    private Drawable textWidthIcon;
    /**
     * Gate for drawing a selected text item's border and handles; a quick tap that selects a text
     * item sets it.
     */
    private boolean textHandlesShown;

    /**
     * All three constructors do the same setup: the anti-aliased handle paint and the rotation
     * helper, then init.
     */
    public FreeItemView(Context context) {
        super(context);
        this.handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rotationHelper = new RotationHelper();
        init(context);
    }

    public FreeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rotationHelper = new RotationHelper();
        init(context);
    }

    public FreeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rotationHelper = new RotationHelper();
        init(context);
    }

    /**
     * Draws a dashed cross of the given length centred on center: each arm is cut into length /
     * guideSpacing segments and only the even-numbered ones are drawn. With length 100 and spacing
     * 5 that is 20 segments, so 10 dashes of 5 px per arm, starting at center.x - 50.
     */
    private void drawDashedGuide(Canvas canvas, PointF center, int length, Paint paint) {
        int count = (int) (length / this.guideSpacing);
        float startX = center.x;
        startX -= (length / 2);
        for (int j = 0; j < count; j++) {
            if (j % 2 == 0)
                canvas.drawLine(startX + j * this.guideSpacing, center.y, startX + this.guideSpacing * (j + 1), center.y, paint);
        }
        // The vertical arm repeats the pattern along y; both arms use integer length / 2, so an
        // odd length loses half a pixel at the start.
        float startY = center.y - length / 2;
        int k = 0;
        while (true) {
            if (k >= count)
                return;
            if (k % 2 == 0)
                canvas.drawLine(center.x, startY + k * this.guideSpacing, center.x, startY + this.guideSpacing * (k + 1), paint);
            k++;
        }
    }

    /**
     * Makes this view its own touch listener, loads the four handle bitmaps and the text-width
     * drawable, and sets up the dash guide paint; canShowHandles refuses to draw handles if any
     * handle bitmap failed to decode.
     */
    private void init(Context context) {
        setOnTouchListener(this);
        // The layer type follows the result of c.canUseHardwareLayer: a hardware layer when it
        // returns true, a software layer otherwise.
        if (c.canUseHardwareLayer(context)) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // Items and the selection are read from the manager on every draw and touch rather than
        // copied into this view.
        this.itemManager = GraphicsItemManager.getInstance();
        this.gestureDetector = c.createTouchGestureDetector(context, this, new RotateHandler());
        this.dragHelper = DragHelper.getInstance(CollageMakerApplication.getInstance());
        this.deleteIcon = BitmapUtils.decodeResource(getResources(), R.drawable.handle_delete);
        this.rotateIcon = BitmapUtils.decodeResource(getResources(), R.drawable.handle_rotate);
        this.editIcon = BitmapUtils.decodeResource(getResources(), R.drawable.handle_edit);
        this.mirrorIcon = BitmapUtils.decodeResource(getResources(), R.drawable.handle_mirror);
        this.textWidthIcon = ContextCompat.getDrawable(getContext(), R.drawable.icon_text_width);
        this.guideHelper = new GuideHelper(DimenUtils.dpToPx(context, 5.0F), DimenUtils.dpToPx(context, 10.0F));
        this.drawFilter = new PaintFlagsDrawFilter(0, 7);
        // Dash length and stroke width scale with density, with a 2 px floor: on a density-3
        // screen both are 6 px.
        this.guideSpacing = 2.0F * context.getResources().getDisplayMetrics().density;
        if (this.guideSpacing < 2.0F)
            this.guideSpacing = 2.0F;
        this.guidePaint.setStyle(Paint.Style.STROKE);
        this.guidePaint.setStrokeWidth(this.guideSpacing);
        this.guidePaint.setColor(getResources().getColor(R.color.dash_line));
    }

    /**
     * ACTION_DOWN and ACTION_UP call several listener methods without a null check, so a listener
     * must be set before touches arrive.
     */
    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Leaves color-pick mode without recycling the snapshot, unlike reset; clearing touchPoint is
     * what returns onTouch to normal item handling.
     */
    public void clearCallback() {
        this.touchCallback = null;
        this.touchPoint = null;
    }

    /**
     * Handles need all four bitmaps decoded and the item marked as showing handles by
     * GraphicItemManager.
     */
    protected boolean canShowHandles(GraphicsItem item) {
        return (this.deleteIcon != null) && (this.rotateIcon != null) && (this.editIcon != null) && (this.mirrorIcon != null) && GraphicItemManager.isHandleVisible(item);
    }

    /**
     * Used by handleScale: any selected item lets the detector see the event unless gestures are
     * locked.
     */
    protected boolean canScale(GraphicsItem item) {
        return (item != null) && (!isGestureLocked()) && (this.gestureDetector != null);
    }

    /**
     * The old snapshot is recycled before a new one is made, on the UI thread, where the color
     * picker reads and draws into it.
     */
    public void refreshSnapshot() {
        post(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.recycle(FreeItemView.this.snapshotBitmap);
                try {
                    // An unmeasured view (zero width or height) keeps no snapshot; startColorPick
                    // then tries to create one itself.
                    if ((FreeItemView.this.getWidth() > 0) && (FreeItemView.this.getHeight() > 0))
                        FreeItemView.this.snapshotBitmap = Bitmap.createBitmap(FreeItemView.this.getWidth(), FreeItemView.this.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Snaps the angle to the nearest multiple of 90 degrees when it is within 3 degrees of it.
    private void snapRotation(RotatableItem item) {
        float remainder;
        if (item == null)
            return;
        // Java's % keeps the sign of the angle, so both directions are handled: 92 gives remainder
        // 2 and becomes 90; 88 gives 88 and becomes 90 - 88 + 88 = 90; -88 gives -88 and becomes
        // -88 - (-88 + 90) = -90; 45 stays 45.
        remainder = item.angle % 90.0F;
        if (Math.abs(remainder) < 3.0F) {
            item.angle -= remainder;
            return;
        }
        if (Math.abs(remainder) > 87.0F) {
            if (remainder > 0.0F) {
                item.angle = 90.0F - remainder + item.angle;
                return;
            }
            item.angle -= remainder + 90.0F;
        }
    }

    public RotationHelper getRotationHelper() {
        return this.rotationHelper;
    }

    public boolean isTextHandlesShown() {
        return this.textHandlesShown;
    }

    public boolean isGestureLocked() {
        return this.gestureLocked;
    }

    /**
     * Places the delete icon and records its bounds for the next ACTION_DOWN. By default it is
     * centred on the first corner point; full-width items place it 15 dp in from that corner and 5
     * dp above the top edge, or 5 dp below cornerPoints[5] when that would go above the view.
     */
    protected void drawDeleteHandle(Canvas canvas, GraphicsItem item) {
        float left;
        float top;
        this.deleteBounds.setEmpty();
        if (!GraphicItemManager.isHandleVisible(item))
            return;
        left = -this.deleteIcon.getWidth() / 2.0F + item.cornerPoints[0];
        top = -this.deleteIcon.getHeight() / 2.0F + item.cornerPoints[1];
        if (GraphicItemManager.isFullWidthItem(item)) {
            left = DimenUtils.dpToPx(getContext(), 15.0F) + item.cornerPoints[0];
            top = item.cornerPoints[1] - this.deleteIcon.getHeight() - DimenUtils.dpToPx(getContext(), 5.0F);
            if (top < 0.0F)
                top = DimenUtils.dpToPx(getContext(), 5.0F) + item.cornerPoints[5];
        }
        // Free items centre the icon on one of their vertices instead, using a different vertex
        // pair for each combination of horizontal and vertical flip, and shift it out by half the
        // border width so it clears the border.
        if ((item instanceof FreeGraphicItem)) {
            FreeGraphicItem freeItem = (FreeGraphicItem) item;
            float halfBorder = freeItem.getBorderWidth() / 2.0F;
            float cornerX = freeItem.vertices[0];
            float cornerY = freeItem.vertices[1];
            if ((freeItem.isFlipHorizontal()) && (freeItem.isFlipVertical())) {
                cornerX = freeItem.vertices[8];
                cornerY = freeItem.vertices[9];
            } else if (freeItem.isFlipHorizontal()) {
                cornerX = freeItem.vertices[4];
                cornerY = freeItem.vertices[5];
            } else if (freeItem.isFlipVertical()) {
                cornerX = freeItem.vertices[12];
                cornerY = freeItem.vertices[13];
            }
            left = cornerX - this.deleteIcon.getWidth() / 2.0F - halfBorder;
            top = cornerY - this.deleteIcon.getHeight() / 2.0F - halfBorder;
        }
        canvas.drawBitmap(this.deleteIcon, left, top, null);
        this.deleteBounds.set(left, top, this.deleteIcon.getWidth() + left, top + this.deleteIcon.getHeight());
    }

    /**
     * Only text items get an edit handle, centred on corner point (6, 7); full-width text places
     * it 15 dp in from cornerPoints[2] above the top edge, with the same fallback below
     * cornerPoints[5] as the delete handle.
     */
    protected void drawEditHandle(Canvas canvas, GraphicsItem item) {
        float left;
        float top;
        this.editBounds.setEmpty();
        if (!(item instanceof TextGraphicItem))
            return;
        left = -this.editIcon.getWidth() / 2.0F + item.cornerPoints[6];
        top = -this.editIcon.getHeight() / 2.0F + item.cornerPoints[7];
        if (GraphicItemManager.isFullWidthItem(item)) {
            left = item.cornerPoints[2] - this.editIcon.getWidth() - DimenUtils.dpToPx(getContext(), 15.0F);
            top = item.cornerPoints[3] - this.deleteIcon.getHeight() - DimenUtils.dpToPx(getContext(), 5.0F);
            if (top < 0.0F)
                top = DimenUtils.dpToPx(getContext(), 5.0F) + item.cornerPoints[5];
        }
        canvas.drawBitmap(this.editIcon, left, top, null);
        this.editBounds.set(left, top, this.editIcon.getWidth() + left, top + this.editIcon.getHeight());
    }

    /**
     * Only items GraphicItemManager calls rotatable get the rotate handle. Free items use the
     * vertex pair at 8 and 9 with flip-dependent alternatives, offset by plus half the border, the
     * opposite direction to the delete handle; other items centre it on corner point (4, 5).
     */
    protected void drawRotateHandle(Canvas canvas, GraphicsItem item) {
        this.rotateBounds.setEmpty();
        if (!GraphicItemManager.isRotatable(item))
            return;
        if ((item instanceof FreeGraphicItem)) {
            FreeGraphicItem freeItem = (FreeGraphicItem) item;
            float halfBorder = freeItem.getBorderWidth() / 2.0F;
            float cornerX = freeItem.vertices[8];
            float cornerY = freeItem.vertices[9];
            if ((freeItem.isFlipHorizontal()) && (freeItem.isFlipVertical())) {
                cornerX = freeItem.vertices[0];
                cornerY = freeItem.vertices[1];
            } else if (freeItem.isFlipHorizontal()) {
                cornerX = freeItem.vertices[12];
                cornerY = freeItem.vertices[13];
            } else if (freeItem.isFlipVertical()) {
                cornerX = freeItem.vertices[4];
                cornerY = freeItem.vertices[5];
            }
            float left = cornerX - this.rotateIcon.getWidth() / 2.0F + halfBorder;
            float top = cornerY - this.rotateIcon.getHeight() / 2.0F + halfBorder;
            canvas.drawBitmap(this.rotateIcon, left, top, null);
            this.rotateBounds.set(left, top, this.rotateIcon.getWidth() + left, this.rotateIcon.getHeight() + top);
        } else {
            canvas.drawBitmap(this.rotateIcon, item.cornerPoints[4] - this.rotateIcon.getWidth() / 2, item.cornerPoints[5] - this.rotateIcon.getHeight() / 2, null);
            this.rotateBounds.set(item.cornerPoints[4] - this.rotateIcon.getWidth() / 2, item.cornerPoints[5] - this.rotateIcon.getHeight() / 2,
                    item.cornerPoints[4] - this.rotateIcon.getWidth() / 2 + this.rotateIcon.getWidth(),
                    item.cornerPoints[5] - this.rotateIcon.getHeight() / 2 + this.rotateIcon.getHeight());
        }
    }

    /**
     * Background and flippable items get the mirror handle, centred on corner point (6, 7); the
     * half-size offsets use integer division of the icon size.
     */
    protected void drawMirrorHandle(Canvas canvas, GraphicsItem item) {
        this.mirrorBounds.setEmpty();
        if ((item instanceof BackgroundItem) || (item instanceof FlippableItem)) {
            canvas.drawBitmap(this.mirrorIcon, item.cornerPoints[6] - this.mirrorIcon.getWidth() / 2, item.cornerPoints[7] - this.mirrorIcon.getHeight() / 2, null);
            this.mirrorBounds.set(item.cornerPoints[6] - this.mirrorIcon.getWidth() / 2, item.cornerPoints[7] - this.mirrorIcon.getHeight() / 2,
                    item.cornerPoints[6] - this.mirrorIcon.getWidth() / 2 + this.mirrorIcon.getWidth(),
                    item.cornerPoints[7] - this.mirrorIcon.getHeight() / 2 + this.mirrorIcon.getHeight());
        }
    }

    /**
     * Only text items whose text mode is not 1 get it: a 17.5 dp square centred on the midpoint of
     * the edge from corner point (2, 3) to (4, 5). At density 2 that is 35 px, spanning 17.5 px
     * either side; the drawable bounds are truncated to ints while the hit bounds keep the float
     * position.
     */
    protected void drawTextWidthHandle(Canvas canvas, GraphicsItem item) {
        this.textWidthBounds.setEmpty();
        if ((item instanceof TextGraphicItem) && ((TextGraphicItem) item).getTextMode() != 1) {
            int size = DimenUtils.dpToPx(getContext(), 17.5F);
            float[] points = item.cornerPoints;
            float centerX = (points[2] + points[4]) / 2.0F;
            float half = size / 2.0F;
            float left = centerX - half;
            float top = (points[3] + points[5]) / 2.0F - half;
            int boundLeft = (int) left;
            int boundTop = (int) top;
            this.textWidthIcon.setBounds(boundLeft, boundTop, boundLeft + size, size + boundTop);
            this.textWidthIcon.draw(canvas);
            this.textWidthBounds.set(left, top, left + size, size + top);
        }
    }

    /**
     * Non-free items get the dashed cross only while showAlignGuide is set. A group item uses its
     * selected child, and only a child of type 1; the cross is 80% of the shorter side, so a 200
     * by 150 child gets 120.
     */
    protected void drawGuide(Canvas canvas, GraphicsItem item) {
        if (!(item instanceof FreeGraphicItem)) {
            if (!this.showAlignGuide || item == null)
                return;
            if ((item instanceof GraphicItem)) {
                GroupChildItem childItem = ((GraphicItem) item).getSelectedChild();
                item = childItem;
                if (item == null || childItem.getType() != 1)
                    return;
            }
            drawDashedGuide(canvas, item.getCenter(), (int) (Math.min(item.getItemWidth(), item.getItemHeight()) * 0.8F), this.guidePaint);
            return;
        }
        // A free item shows the cross only while selected, unlocked, dragged and in rotation-snap
        // mode. Its size uses 80% of the longer of two vertex-to-vertex distances, so 200 and 150
        // give 160, centred on the point stored at vertices 16 and 17.
        FreeGraphicItem freeItem = (FreeGraphicItem) item;
        if ((!freeItem.selected) || (!this.dragging) || (freeItem.locked) || (!freeItem.snapping))
            return;
        int width = (int) c.distance(freeItem.vertices[14], freeItem.vertices[15], freeItem.vertices[6], freeItem.vertices[7]);
        int height = (int) c.distance(freeItem.vertices[2], freeItem.vertices[3], freeItem.vertices[10], freeItem.vertices[11]);
        int longer;
        if (width > height) {
            longer = width;
        } else {
            longer = height;
        }
        drawDashedGuide(canvas, new PointF(freeItem.vertices[16], freeItem.vertices[17]), (int) (longer * 0.8F), this.guidePaint);
    }

    public void setTextHandlesShown(boolean textHandlesShown) {
        this.textHandlesShown = textHandlesShown;
    }

    /**
     * Draws visible items in list order, so later items cover earlier ones; MirrorItem entries are
     * never drawn here. Only the selected item gets a border and the five handle draw calls, which
     * also refresh the handle bounds used by onTouch; group items are given a border on every
     * pass.
     */
    protected void drawItems(Canvas canvas, GraphicsItem current) {
        // Text handles show only after the selecting tap has set textHandlesShown.
        if (current instanceof TextGraphicItem)
            current.setHandlesVisible(this.textHandlesShown);
        for (GraphicsItem item : this.itemManager.items) {
            if ((!item.isVisible())
                    || ((item instanceof MirrorItem)))
                continue;
            item.draw(canvas);
            if ((item == current) && (canShowHandles(item))) {
                if ((item instanceof TextGraphicItem) && (!isTextHandlesShown()))
                    continue;
                item.drawBorder(canvas);
                drawDeleteHandle(canvas, item);
                drawEditHandle(canvas, item);
                drawRotateHandle(canvas, item);
                drawMirrorHandle(canvas, item);
                drawTextWidthHandle(canvas, item);
            }
            if ((item instanceof GraphicItem))
                item.drawBorder(canvas);
        }
    }

    /**
     * Clears to transparent, clips to the container's bound rect when the container is a group
     * item, then draws the items, the guide, and last the color-pick marker so it sits on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(this.drawFilter);
        canvas.drawARGB(0, 0, 0, 0);
        Object graphicItem = GraphicItemManager.getContainerItem();
        RectF clipRect = null;
        if ((graphicItem instanceof GraphicItem))
            clipRect = ((GraphicItem) graphicItem).getBoundRect();
        if (clipRect != null)
            canvas.clipRect(clipRect);
        GraphicsItem current = this.itemManager.getSelectedItem();
        drawItems(canvas, current);
        drawGuide(canvas, current);
        // Color picker: a cross of four bars inside a ring filled with the picked color.
        if (this.touchPoint != null) {
            int centerX = this.touchPoint.x;
            int centerY = this.touchPoint.y;
            int tick = this.tickLength;
            int stroke = this.strokeWidth;
            int radius = this.circleRadius;
            canvas.save();
            this.handlePaint.setColor(Color.WHITE);
            this.handlePaint.setStyle(Paint.Style.FILL);
            this.handlePaint.setStrokeWidth(0.0F);
            // Four white bars, each one tick long and one stroke thick, lying between 0.5 and 1.5
            // ticks from the centre, so the exact centre pixel stays uncovered.
            canvas.drawRect(centerX - 1.5F * tick, centerY - 0.5F * stroke, centerX - 0.5F * tick, centerY + 0.5F * stroke, this.handlePaint);
            canvas.drawRect(centerX - 0.5F * stroke, centerY - 1.5F * tick, centerX + 0.5F * stroke, centerY - 0.5F * tick, this.handlePaint);
            canvas.drawRect(centerX + 0.5F * tick, centerY - 0.5F * stroke, centerX + 1.5F * tick, centerY + 0.5F * stroke, this.handlePaint);
            canvas.drawRect(centerX - 0.5F * stroke, centerY + 0.5F * tick, centerX + 0.5F * stroke, centerY + 1.5F * tick, this.handlePaint);
            // The ring is drawn twice on the same circle: gray 6 strokes wide, then the picked
            // color 5 strokes wide, leaving half a stroke of gray on each side as an outline. With
            // a 4 px stroke that is a 24 px gray band under a 20 px colored one.
            this.handlePaint.setStyle(Paint.Style.STROKE);
            this.handlePaint.setColor(Color.parseColor("#C8C8C8"));
            this.handlePaint.setStrokeWidth(6 * stroke);
            canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), 0.0F, 360.0F, false, this.handlePaint);
            this.handlePaint.setColor(this.pickedColor);
            this.handlePaint.setStrokeWidth(5 * stroke);
            canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), 0.0F, 360.0F, false, this.handlePaint);
            canvas.restore();
        }
    }

    /**
     * Passes the event to the detector only in gesture mode, outside an item drag (dragMode 1) and
     * outside a rotate-handle drag; otherwise handled is returned as passed in.
     */
    protected boolean handleGesture(MotionEvent event, boolean handled) {
        if ((this.gestureEnabled) && (this.dragMode != 1) && (this.pendingTouch == null) && (this.gestureDetector != null) && (this.gestureDetector.onTouchEvent(event)))
            handled = true;
        return handled;
    }

    /**
     * Whenever a scalable item is selected the detector sees the event and it counts as handled,
     * whatever the detector returns; onTouch runs this before handleGesture and passes its result
     * on.
     */
    protected boolean handleScale(MotionEvent event, boolean handled) {
        if (canScale(this.itemManager.getSelectedItem())) {
            this.gestureDetector.onTouchEvent(event);
            handled = true;
        }
        return handled;
    }

    /**
     * Handles raw touches in three layers: color-pick mode takes everything first, then the masked
     * action drives handle presses, selection, dragging, rotation and scaling, and last the event
     * goes to the gesture detector. It returns true whenever an item is selected, so the view
     * keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motion) {
        if (touchLocked) {
            return super.onTouchEvent(motion);
        }

        int x = (int) motion.getX();
        int y = (int) motion.getY();
        // While picking a color, every event reads the pixel under the finger; up or cancel ends
        // the mode and recycles the snapshot.
        if (touchPoint != null) {
            pickColorAt(x, y);
            if (motion.getAction() == MotionEvent.ACTION_CANCEL || motion.getAction() == MotionEvent.ACTION_UP) {
                reset();
                invalidate();
            }
            return true;
        }
        boolean handled = false;
        switch (motion.getActionMasked()) {
            // A press first tests the selected item's handles in a fixed order: rotate, delete,
            // mirror, edit, text width, then the drag helper. The first match wins, so overlapping
            // handle bounds resolve to the earlier handle.
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                moved = false;
                touchActive = true;
                editPressed = false;

                touchFlags |= 0;

                if (GraphicItemManager.hasSelectedItem()) {
                    GraphicsItem currentItem = itemManager.getSelectedItem();
                    if (rotateBounds.contains(motion.getX(), motion.getY())) {
                        // Rotate-handle press: the angle of the touch around the center becomes
                        // the baseline, and startScale 0 makes the first move record the
                        // touch-to-center distance before any scaling.
                        currentItem.onTransformStart();
                        grabOffset.set(motion.getX() - currentItem.getCenter().x, currentItem.getCenter().y - motion.getY());
                        lastGrabOffset.set(grabOffset.x, grabOffset.y);
                        pendingTouch = new PointF(motion.getX(), motion.getY());
                        startScale = 0;
                        lastAngle = c.angle(new PointF((int) motion.getX(), (int) motion.getY()), currentItem.getCenter());
                        return true;
                    }
                    // Delete and mirror act on the press itself and return false without touching
                    // selection or drag state.
                    if (deleteBounds.contains(motion.getX(), motion.getY())) {
                        itemListener.onDeleteClick(this, currentItem);
                        return false;
                    }
                    if (mirrorBounds.contains(motion.getX(), motion.getY())) {
                        itemListener.onMirrorClick(this, currentItem);
                        return false;
                    }
                    if (editBounds.contains(motion.getX(), motion.getY())) {
                        editPressed = true;
                        return true;
                    }
                    if (textWidthBounds.contains(motion.getX(), motion.getY())) {
                        textDragPressed = true;
                        lastTouch.set(motion.getX(), motion.getY());
                        return true;
                    }
                    if (dragHelper.onTouchDown(motion)) {
                        return true;
                    }
                }
                // pressedItem keeps the selection from before this press so listeners receive both
                // the previous and the new item.
                pressedItem = itemManager.getSelectedItem();
                if (!selectionLocked) {
                    float focusX = motion.getX();
                    float focusY = motion.getY();
                    // The old selection is cleared first, so a press on empty space leaves nothing
                    // selected.
                    if (GraphicItemManager.hasSelectedItem()) {
                        this.itemManager.getSelectedItem().selected = false;
                        this.itemManager.selectedIndex = -1;
                    }
                    boolean hit = false;
                    // Hit test from the topmost item down.
                    for (int j = this.itemManager.items.size() - 1; j >= 0; j--) {
                        GraphicsItem item = this.itemManager.items.get(j);
                        // An item qualifies if it is neither ReadOnlyItem nor TileItem, or if it
                        // is visible and touchable, and in both cases it must contain the point;
                        // the first match from the top of the list wins.
                        if ((!(item instanceof ReadOnlyItem) && !(item instanceof TileItem)
                                || item.isVisible() && item.isTouchable())
                                && item.contains(focusX, focusY)) {
                            itemManager.selectedIndex = j;
                            item.selected = true;
                            hit = true;
                            break;
                        }
                    }
                    if (hit) {
                        dragMode = 1;
                        selectedItem = this.itemManager.getSelectedItem();
                        // Double tap: under 300 ms since the previous hit, and the newly hit item
                        // contains that hit's point, such as two taps 200 ms apart on the same
                        // sticker.
                        if ((System.currentTimeMillis() - lastTapTime < 300L)
                                && (selectedItem.contains(lastTouchPoint.x, lastTouchPoint.y))) {
                            itemListener.onItemDoubleTap(this, pressedItem, selectedItem);
                        } else if ((pressedItem == selectedItem)
                                && (System.currentTimeMillis() - lastTapTime >= 300L)) {
                            // The press landed on the item that was already selected.
                            // ACTION_UP then reports it as onSelectedItemClick rather than
                            // selecting it again.
                            tappedSelectedItem = true;
                        }
                        System.currentTimeMillis();
                        // Every hit restarts the tap clock and stores the point, which serves both
                        // as the double-tap reference and as the first drag anchor for
                        // ACTION_MOVE.
                        lastTapTime = System.currentTimeMillis();
                        lastTouchPoint.set(motion.getX(), motion.getY());
                    } else {
                        // A miss turns off dragging and reports onSelectionCleared with the item
                        // that was selected before the press.
                        selectedItem = null;
                        itemListener.onSelectionCleared(this, pressedItem);
                        dragMode = 0;
                        invalidate();
                    }
                } else {
                    // With selection locked the selection stays as it is; the press enables
                    // dragging only when it lands on the already selected item.
                    if ((pressedItem != null)
                            && (pressedItem.contains(motion.getX(), motion.getY()))) {
                        lastTouchPoint.set(motion.getX(), motion.getY());
                        dragMode = 1;
                    } else {
                        dragMode = 0;
                    }
                }
                if (itemListener != null) {
                    itemListener.onTouchDown(this, pressedItem, selectedItem);
                }
                break;
            }

            // Lifting or cancelling ends pinch, drag-guide and rotate-handle state; the drag
            // helper can claim the event first, and then none of the cleanup below runs.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                awaitingFirstPointer = true;
                dragging = false;
                if (dragHelper.onTouchUp(motion)) {
                    return true;
                }
                pendingTouch = null;
                touchFlags |= 1;
                GraphicsItem currentItem = itemManager.getSelectedItem();
                // A quick tap is an up within 300 ms of the last item hit: down at t and up at t +
                // 150 ms counts, a 400 ms hold does not. A short fast drag also counts, since only
                // time is checked.
                boolean quickTap = System.currentTimeMillis() - lastTapTime < 300L;
                if (quickTap) {
                    if (tappedSelectedItem) {
                        itemListener.onSelectedItemClick(v, currentItem);
                    } else {
                        // The item is brought to the front only if none of the items from its own
                        // index to the end of the list intersects it; an item not in the list
                        // (index -1) is brought to the front directly.
                        int index = itemManager.items.indexOf(currentItem);
                        LogUtils.logValue("canBringToTop index = ", index, "ItemView");
                        boolean canBringToTop = true;
                        if (index != -1) {
                            for (int i = index; i < itemManager.items.size(); i++) {
                                if (currentItem.intersects(itemManager.items.get(i))) {
                                    canBringToTop = false;
                                    break;
                                }
                            }
                        }
                        if (canBringToTop) {
                            itemManager.bringToFront(currentItem);
                        }
                        // The selecting tap is what reveals a text item's handles; drawItems hides
                        // them until this flag is set.
                        if ((selectedItem instanceof TextGraphicItem)) {
                            textHandlesShown = true;
                            invalidate();
                        }
                        itemListener.onItemSelected(this, pressedItem, selectedItem);
                    }
                }

                tappedSelectedItem = false;
                // A press that began on the edit handle reports
                // onEditClick and returns before any cleanup below runs.
                if (editPressed) {
                    GraphicsItem editedItem = itemManager.getSelectedItem();
                    itemListener.onEditClick(this, editedItem);
                    return true;
                }
                // finishWidthAdjust runs once per gesture, and only if a move actually changed the
                // width.
                if (textAdjusted) {
                    GraphicsItem textItem = itemManager.getSelectedItem();
                    if ((textItem instanceof TextGraphicItem)) {
                        ((TextGraphicItem) textItem).finishWidthAdjust();
                    }
                    textAdjusted = false;
                }

                // Reset to (0, 0), the value the width drag treats as having no previous point.
                lastTouch.set(0, 0);

                textDragPressed = false;
                showAlignGuide = false;
                // Sends onAlign(true, true) to the align listener when the container item is
                // alignable.
                updateAlignment(true, true);

                // A free item still in rotation-snap mode is snapped to the nearest multiple of 90
                // degrees on release; any item flagged restorePending goes back to its saved
                // translation and loses its out-of-bounds flag.
                if ((currentItem instanceof FreeGraphicItem)) {
                    FreeGraphicItem freeItem = (FreeGraphicItem) currentItem;
                    if (freeItem.snapping) {
                        snapRotation(freeItem);
                        freeItem.snapping = false;
                    }
                    if (freeItem.restorePending) {
                        freeItem.restorePending = false;
                        freeItem.outOfBounds = false;
                        freeItem.translateX = freeItem.savedTranslateX;
                        freeItem.translateY = freeItem.savedTranslateY;
                    }
                } else {
                    // 不仅仅限于当前选中的图片，也适用于所有的图片
                    for (FreeGraphicItem freeItem : this.itemManager.getFreeItems()) {
                        if (freeItem.restorePending) {
                            freeItem.restorePending = false;
                            freeItem.outOfBounds = false;
                            freeItem.translateX = freeItem.savedTranslateX;
                            freeItem.translateY = freeItem.savedTranslateY;
                        }
                    }
                }

                // A text item that was dragged without its handles ever being shown, in a gesture
                // longer than a quick tap, is deselected on release.
                if ((!textHandlesShown) && (itemDragged) && (!quickTap)
                        && ((itemManager.getSelectedItem() instanceof TextGraphicItem))) {
                    itemManager.clearSelection();
                }
                itemDragged = false;
                touchFlags = 0;
                multiTouch = false;
                invalidate();
                break;
            }

            // Moves do nothing while the edit handle is pressed or while the pointer sits on
            // lastTouchPoint. With a selection, the move goes to text-width adjustment if that
            // handle was pressed, otherwise to pinch, rotate-handle or drag handling.
            case MotionEvent.ACTION_MOVE: {
                moved = true;
                GraphicItemManager.setModified(true);
                if (moved) {
                    if (editPressed || lastTouchPoint.x == motion.getX() && lastTouchPoint.y == motion.getY()) {
                        return true;
                    }
                    touchFlags |= 2;
                    if (GraphicItemManager.hasSelectedItem()) {
                        dragging = true;
                        // Width adjustment measures the finger's distance to the line through
                        // corner points (0, 1) and (6, 7) and to the line through (2, 3) and (4,
                        // 5). It acts only when the first distance is larger and, divided by the
                        // initial width, reaches the minimum ratio. The change in that distance
                        // since the last move, doubled, is the width change: 120 now against 110
                        // before gives adjustWidth(20).
                        if (textDragPressed) {
                            GraphicsItem currentItem = itemManager.getSelectedItem();
                            if (currentItem instanceof TextGraphicItem) {
                                TextGraphicItem textItem = (TextGraphicItem) currentItem;
                                if (!lastTouch.equals(0.0F, 0.0F)) {
                                    float[] points = textItem.cornerPoints;
                                    float rightDistance = (float) c.distanceToLine(points[2], points[3], points[4], points[5], motion.getX(), motion.getY());
                                    float leftDistance = (float) c.distanceToLine(points[0], points[1], points[6], points[7], motion.getX(), motion.getY());
                                    if (leftDistance > rightDistance) {
                                        double distance = leftDistance;
                                        if (distance / textItem.getInitialWidth() >= textItem.getMinWidthRatio()) {
                                            float offset = leftDistance - (float) c.distanceToLine(points[0], points[1], points[6], points[7], lastTouch.x, lastTouch.y);
                                            AppLog.debug("ItemView", "adjustTextWidth offset = " + offset);
                                            if (offset != 0.0F) {
                                                textAdjusted = true;
                                                textItem.adjustWidth(offset * 2.0F);
                                                if (itemListener != null) {
                                                    itemListener.onTextWidthChanged(textItem);
                                                }
                                            }
                                        }
                                    }
                                }
                                lastTouch.set(motion.getX(), motion.getY());
                            }
                        } else {
                            tappedSelectedItem = false;
                            GraphicsItem currentItem = itemManager.getSelectedItem();
                            grabOffset.set(motion.getX() - currentItem.getCenter().x, currentItem.getCenter().y - motion.getY());
                            // Two-finger moves on a free item rotate and scale it. The first such
                            // move only records the pointer spacing and angle; later moves add the
                            // angle change to targetAngle and scale by the spacing ratio since the
                            // previous move.
                            if (motion.getPointerCount() == 2) {
                                multiTouch = true;
                                if ((currentItem instanceof FreeGraphicItem) && (motion.getPointerCount() == 2)) {
                                    FreeGraphicItem freeItem = (FreeGraphicItem) currentItem;
                                    if (awaitingFirstPointer) {
                                        awaitingFirstPointer = false;
                                        startScale = c.pointerDistance(motion);
                                        lastAngle = c.pointerAngle(motion);
                                    } else {
                                        currentAngle = c.pointerAngle(motion);
                                        float angleDelta = lastAngle - currentAngle;
                                        freeItem.targetAngle += angleDelta;
                                        // Near a multiple of 90 (remainder under 3 or within 3 of
                                        // 90), the item rotates by the raw delta and then snaps,
                                        // and snapping is flagged for the release; otherwise it
                                        // rotates straight to targetAngle. A targetAngle of 88.5
                                        // gives remainder 88.5, which is 1.5 from 90, so it snaps
                                        // to 90, while targetAngle keeps the unsnapped sum.
                                        float remainder = Math.abs(freeItem.targetAngle % 90.0F);
                                        if ((remainder < 3.0F) || (Math.abs(remainder - 90.0F) < 3.0F)) {
                                            freeItem.snapping = true;
                                            freeItem.rotate(angleDelta);
                                            snapRotation(freeItem);
                                        } else {
                                            freeItem.snapping = false;
                                            freeItem.rotate(freeItem.targetAngle - freeItem.angle);
                                        }
                                        lastAngle = currentAngle;
                                        float spacing = c.pointerDistance(motion);
                                        // Scaling is incremental: spacing 110 after 100 multiplies
                                        // by 1.1. Growth is applied only while the scale is under
                                        // 5 and shrinking only while it is over 0.2, so a single
                                        // step can pass the bound, as 4.9 times 1.1 gives 5.39.
                                        if (startScale != 0.0F) {
                                            if (spacing / startScale > 1.0F) {
                                                if (freeItem.getScale() < 5.0) {
                                                    freeItem.scale(spacing / startScale);
                                                }
                                            } else if (freeItem.getScale() > 0.2) {
                                                freeItem.scale(spacing / startScale);
                                            }
                                        }
                                        startScale = spacing;
                                        invalidate();
                                    }
                                }
                            }
                            // Single-pointer transforms apply to any item except group and frame
                            // items, and only while gestures are unlocked, unless the item is a
                            // ReadOnlyItem.
                            if ((!(currentItem instanceof GraphicItem)) && ((!isGestureLocked()) || (currentItem instanceof ReadOnlyItem))
                                    && (!(currentItem instanceof FrameItem))) {
                                PointF itemCenter = currentItem.getCenter();
                                // Rotate-handle drag: the angle of the touch around the item
                                // center drives rotation, and the touch-to-center distance drives
                                // scaling.
                                if ((pendingTouch != null) && (!multiTouch)) {
                                    currentAngle = c.angle(new PointF((int) motion.getX(), (int) motion.getY()), itemCenter);
                                    float angleDelta = lastAngle - currentAngle;
                                    if ((currentItem instanceof FreeGraphicItem)) {
                                        FreeGraphicItem freeItem = (FreeGraphicItem) currentItem;
                                        freeItem.targetAngle += angleDelta;
                                        float remainder = Math.abs(freeItem.targetAngle % 90.0F);
                                        if ((remainder < 3.0F) || (Math.abs(remainder - 90.0F) < 3.0F)) {
                                            freeItem.snapping = true;
                                            freeItem.rotate(angleDelta);
                                            snapRotation(freeItem);
                                        } else {
                                            freeItem.snapping = false;
                                            freeItem.rotate(freeItem.targetAngle - freeItem.angle);
                                        }
                                    } else {
                                        // Handle the jump when the angle wraps around +-180 degrees.
                                        if (Math.abs(angleDelta) > 300.0F) {
                                            // From 179 to -179 degrees the raw delta is 358; the
                                            // sign becomes -1 and the delta -(360 - 358) = -2, the
                                            // short way round.
                                            float sign = -angleDelta / Math.abs(angleDelta);
                                            angleDelta = (360.0F - Math.abs(angleDelta)) * sign;
                                        }
                                        GraphicsItem rotatingItem = itemManager.getSelectedItem();
                                        if (rotatingItem != null) {
                                            // The rotation helper returns the angle to apply,
                                            // possibly snapped, and reports whether it snapped,
                                            // which switches the dashed guide on. Both addRotation
                                            // and postRotate receive that angle, the latter about
                                            // the item's center.
                                            float snappedAngle = rotationHelper.snapAngle(rotatingItem, -angleDelta);
                                            showAlignGuide = rotationHelper.isSnapped();
                                            rotatingItem.addRotation(snappedAngle);
                                            rotatingItem.postRotate(snappedAngle, rotatingItem.getCenterX(), rotatingItem.getCenterY());
                                        }
                                        currentItem.onRotated();
                                    }
                                    lastAngle = currentAngle;
                                    float distance = c.distance(motion.getX(), motion.getY(), itemCenter.x, itemCenter.y);
                                    // Scaling follows the change in touch-to-center distance with
                                    // the same 5 and 0.2 bounds as the pinch: moving from 100 px
                                    // to 120 px away scales by 1.2 about the center.
                                    if (startScale != 0.0F) {
                                        if (distance / startScale > 1.0F) {
                                            if (currentItem.getScale() < 5.0F) {
                                                currentItem.postScale(distance / startScale, itemCenter.x, itemCenter.y);
                                            }
                                        } else if (currentItem.getScale() > 0.2F) {
                                            currentItem.postScale(distance / startScale, itemCenter.x, itemCenter.y);
                                        }
                                    }
                                    startScale = distance;
                                    invalidate();
                                } else if (dragMode == 1) {
                                    if (!multiTouch) {
                                        if (lastTouchPoint != null) {
                                            itemDragged = true;
                                            // Free items move by adding to their translateX and
                                            // translateY fields rather than calling postTranslate.
                                            if ((currentItem instanceof FreeGraphicItem)) {
                                                RotatableItem rotatableItem = (FreeGraphicItem) currentItem;
                                                float offsetX = motion.getX() - lastTouchPoint.x;
                                                float offsetY = motion.getY() - lastTouchPoint.y;
                                                rotatableItem.translateY += offsetY;
                                                rotatableItem.translateX += offsetX;
                                            } else if ((currentItem instanceof TextGraphicItem) && ((TextGraphicItem) currentItem).isVerticalOnly()) {
                                                float offset = motion.getY() - lastTouchPoint.y;
                                                if (currentItem.cornerPoints[1] + offset < 0.0F) {
                                                    offset = -currentItem.cornerPoints[1];
                                                }
                                                ((TextGraphicItem) currentItem).moveVertically(currentItem.cornerPoints[5] + offset > getHeight()
                                                        ? getHeight() - currentItem.cornerPoints[5] : offset);
                                            } else {
                                                currentItem.postTranslate(motion.getX() - lastTouchPoint.x, motion.getY() - lastTouchPoint.y);
                                            }
                                            lastTouchPoint.set(motion.getX(), motion.getY());
                                        }
                                        invalidate();
                                    }
                                } else {
                                    invalidate();
                                }
                            }
                        }
                        handled = true;
                    }
                }
                // Leaving a 20 px box around the down point also marks the gesture as moved.
                if (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20) {
                    moved = true;
                }
                break;
            }

            // A second finger stops onScroll translation; lifting one restores it and makes the
            // next two-pointer move take a new pinch baseline.
            case MotionEvent.ACTION_POINTER_DOWN:
                touchActive = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                awaitingFirstPointer = true;
                touchActive = true;
                break;

            case 261:
                awaitingFirstPointer = true;
                break;
        }

        // handleScale runs first and its flag passes through handleGesture; a selected item makes
        // the whole event count as handled regardless of either.
        boolean result = handleGesture(motion, handleScale(motion, handled));
        if (itemManager.getSelectedItem() != null)
            result = true;
        return result;
    }

    /**
     * Stores false under the preference key enabledHintDragSwap once a swap completes, then
     * forwards the swap to the item listener.
     */
    @Override
    public void onItemSwapped(GraphicsItem item1, GraphicsItem item2) {
        AppPreferences.getPreferences(getContext()).edit().putBoolean("enabledHintDragSwap", false).apply();
        if (this.itemListener != null)
            this.itemListener.onItemSwapped(item1, item2);
    }

    /**
     * Does nothing; the rotation behaviour lives in RotateHandler.onRotate.
     */
    @Override
    public void onRotate(MotionEvent event, float value1, float value2, float value3, float value4) {
    }

    /**
     * Pinch scaling for a group's selected child, for text items that are not vertical-only, and
     * for background items. Growth needs the scale below max(maxScale, 5), while a factor under 1
     * is always accepted; the group case checks GraphicItemManager.getSelectedScale() and also
     * needs gestures unlocked and gesture mode off. At scale 4.8 a factor of 1.1 is accepted and
     * gives 5.28, after which only shrinking applies.
     */
    @Override
    public void onScale(MotionEvent motionEvent, float scaleFactor, float focusX, float focusY) {
        if (!GraphicItemManager.hasSelectedItem())
            return;
        GraphicsItem item = itemManager.getSelectedItem();
        if ((item instanceof GraphicItem)) {
            GroupChildItem childItem = ((GraphicItem) item).getSelectedChild();
            if ((!this.gestureLocked) && (!this.gestureEnabled) && (childItem != null)
                    && ((GraphicItemManager.getSelectedScale() < Math.max(this.maxScale, 5.0F)) || (scaleFactor < 1.0F))) {
                childItem.setScale(childItem.getScale() * scaleFactor);
                childItem.postScale(scaleFactor, childItem.getCenterX(), childItem.getCenterY());
                item.setTransformed(true);
                invalidate();
            }
        } else if ((((item instanceof TextGraphicItem)) && (!((TextGraphicItem) item).isVerticalOnly()) || ((item instanceof BackgroundItem)))
                && ((item.getScale() < Math.max(this.maxScale, 5.0F)) || (scaleFactor < 1.0F))) {
            item.setScale(item.getScale() * scaleFactor);
            item.postScale(scaleFactor, item.getCenterX(), item.getCenterY());
            item.setTransformed(true);
            invalidate();
        }
    }

    /**
     * In gesture mode the scroll distance is only summed, and the sum restarts whenever more than
     * 100 ms have passed since the last restart. Otherwise, with gestures unlocked, a single
     * finger down and a target item, a group's selected child moves by the offset
     * GuideHelper.getSnapOffset computes from the scroll distance, the child's frame rectangle and
     * its bounds, and the aligned axes go to updateAlignment.
     */
    @Override
    public void onScroll(MotionEvent motionEvent, float distanceX, float distanceY) {
        if (this.gestureEnabled) {
            this.scrollAccumulator += distanceY;
            if (System.currentTimeMillis() - this.lastScrollTime > 100L) {
                this.lastScrollTime = System.currentTimeMillis();
                this.scrollAccumulator = 0.0F;
            }
        } else {
            GraphicsItem current = this.itemManager.getSelectedItem();
            GraphicsItem target = (current instanceof GraphicItem) ? this.itemManager.getActiveItem() : current;
            if ((!this.gestureLocked) && (this.touchActive) && (target != null)) {
                GraphicsItem selected = this.itemManager.getSelectedItem();
                if ((selected != null) && ((selected instanceof GraphicItem))) {
                    GroupChildItem childItem = ((GraphicItem) selected).getSelectedChild();
                    RectF childBounds = new RectF(childItem.getBoundRect());
                    PointF offset = this.guideHelper.getSnapOffset(distanceX, distanceY, childItem.getFrame().getRect(), childBounds);
                    childItem.postTranslate(offset.x, offset.y);
                    updateAlignment(this.guideHelper.isAlignedX(), this.guideHelper.isAlignedY());
                }
                // The modified flag and redraw happen for any target that passed the checks, not
                // only for group children.
                GraphicItemManager.setModified(true);
                invalidate();
            }
        }
    }

    /**
     * Forwards alignment only when an align listener exists and the manager's container item is an
     * alignable group; containerItem is cast to GraphicItem, so it must be one or null.
     */
    public void updateAlignment(boolean alignedX, boolean alignedY) {
        if (this.alignListener != null) {
            GraphicItem containerItem = (GraphicItem) this.itemManager.containerItem;
            if (containerItem != null && containerItem.isAlignable()) {
                this.alignListener.onAlign(alignedX, alignedY);
            }
        }
    }

    /**
     * Passes the step straight to the item listener, if one is set.
     */
    @Override
    public void onAdjustStep(int step) {
        if (itemListener != null) {
            itemListener.onAdjustStep(step);
        }
    }

    /**
     * Returns the item listener's banner view, or null when no listener is set.
     */
    @Override
    public View getContainerView() {
        if (this.itemListener != null) {
            return this.itemListener.getBannerView();
        }
        return null;
    }

    /**
     * Forwards a long-press swap request, with this view as source, to the item listener.
     */
    @Override
    public void onLongPressSwapItem(GraphicsItem item) {
        AppLog.debug("ItemView", "onLongPressedSwapItem");
        if (this.itemListener != null)
            this.itemListener.onLongPressSwap(this, item);
    }

    @Override
    public void onItemSwapStart(GraphicsItem item1, GraphicsItem item2) {
        if (this.itemListener != null)
            this.itemListener.onItemSwapStart(item1, item2);
    }

    /**
     * Reads one snapshot pixel at view coordinates, moves the marker there, reports the color and
     * redraws; once the snapshot is recycled or missing it does nothing.
     */
    private void pickColorAt(int x, int y) {
        if (!BitmapUtils.isValid(this.snapshotBitmap))
            return;
        try {
            // getPixel throws for points outside the bitmap, and the catch swallows that, keeping
            // the marker where it was. A fully transparent pixel (0) is never reported.
            this.pickedColor = this.snapshotBitmap.getPixel(x, y);
            this.touchPoint.set(x, y);
            if ((this.touchCallback != null) && (this.pickedColor != 0)) {
                this.touchCallback.onColorPicked(this.pickedColor);
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends color picking: the callback and marker are dropped and the snapshot is recycled, so the
     * next startColorPick renders a fresh one.
     */
    public void reset() {
        touchCallback = null;
        touchPoint = null;
        BitmapUtils.recycle(this.snapshotBitmap);
    }

    /**
     * Enters color-pick mode: creates a view-sized snapshot if none is usable, renders the view
     * into it, then puts the marker at the view center and reports that pixel. Returns false, with
     * the mode left off, when no bitmap can be made (a zero-size view makes createBitmap throw,
     * which is caught) or drawing fails.
     */
    public boolean startColorPick(TouchCallback callback) {
        if (!BitmapUtils.isValid(this.snapshotBitmap)) {
            try {
                this.snapshotBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (BitmapUtils.isValid(this.snapshotBitmap)) {
            try {
                // The view is drawn into the snapshot before touchPoint is set, so the marker is
                // not captured unless a pick is already running.
                Canvas snapshotCanvas = new Canvas(this.snapshotBitmap);
                draw(snapshotCanvas);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            this.touchCallback = callback;
            this.touchPoint = new Point();
            // Marker sizes: 3 dp ticks, 2 dp bars and a 35 dp ring radius, which is 6, 4 and 70 px
            // at density 2.
            this.tickLength = DimenUtils.dpToPx(getContext(), 3.0F);
            this.strokeWidth = DimenUtils.dpToPx(getContext(), 2.0F);
            this.circleRadius = DimenUtils.dpToPx(getContext(), 35.0F);
            pickColorAt(getWidth() / 2, getHeight() / 2);
            return true;
        }
        return false;
    }

    /**
     * Callbacks for the screen that hosts this view. onTouchDown fires on every press once
     * selection is decided; onItemSelected and onSelectedItemClick fire on quick taps;
     * onItemDoubleTap fires on the second press of a double tap; delete, mirror and edit come from
     * the handles; the swap and adjust callbacks are forwarded from this view's FreeItemListener
     * methods. previousItem is always the selection from before the press.
     */
    public static abstract interface ItemListener {
        /**
         * Supplies the view that getContainerView returns.
         */
        public abstract View getBannerView();

        /**
         * Called after each move that changes a text item's width.
         */
        public abstract void onTextWidthChanged(TextGraphicItem item);

        public abstract void onSelectedItemClick(View view, GraphicsItem item);

        public abstract void onDeleteClick(View view, GraphicsItem item);

        public abstract void onMirrorClick(View view, GraphicsItem item);

        public abstract void onEditClick(View view, GraphicsItem item);

        public abstract void onLongPressSwap(View view, GraphicsItem item);

        /**
         * Receives the item that was selected before a press on empty space.
         */
        public abstract void onSelectionCleared(View view, GraphicsItem item);

        public abstract void onItemSwapped(GraphicsItem item1, GraphicsItem item2);

        public abstract void onAdjustStep(int step);

        public abstract void onItemSwapStart(GraphicsItem item1, GraphicsItem item2);

        public abstract void onItemDoubleTap(View view, GraphicsItem previousItem, GraphicsItem currentItem);

        public abstract void onTouchDown(View view, GraphicsItem previousItem, GraphicsItem currentItem);

        public abstract void onItemSelected(View view, GraphicsItem previousItem, GraphicsItem currentItem);
    }

    /**
     * Applies rotation from the rotate detector to a group's selected child, to text items that
     * are not vertical-only, and to background items, each about its own center. The rotation
     * helper may snap the angle, and while it does, showAlignGuide makes drawGuide draw the dashed
     * cross. Returns false only for a group with no selected child or a child of type 7.
     */
    private class RotateHandler extends RotateGestureDetector.SimpleOnRotateListener {
        RotateHandler() {
        }

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            float rotationDelta = detector.getRotationDelta();
            GraphicsItem item = FreeItemView.this.itemManager.getSelectedItem();
            if ((item instanceof GraphicItem)) {
                GroupChildItem childItem = ((GraphicItem) item).getSelectedChild();
                if (childItem == null || childItem.getType() == 7)
                    return false;
                float angle = FreeItemView.this.getRotationHelper().snapAngle(childItem, rotationDelta);
                FreeItemView.this.showAlignGuide = FreeItemView.this.getRotationHelper().isSnapped();
                childItem.postRotate(angle, childItem.getCenterX(), childItem.getCenterY());
                FreeItemView.this.invalidate();
            } else if (((item instanceof TextGraphicItem) && (!((TextGraphicItem) item).isVerticalOnly()))
                    || (item instanceof BackgroundItem)) {
                float angle = FreeItemView.this.getRotationHelper().snapAngle(item, rotationDelta);
                FreeItemView.this.showAlignGuide = FreeItemView.this.getRotationHelper().isSnapped();
                item.postRotate(angle, item.getCenterX(), item.getCenterY());
                FreeItemView.this.invalidate();
            }
            return true;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    /**
     * Receives each non-zero color read while picking, starting with the pixel at the view center.
     */
    public static abstract interface TouchCallback {
        public abstract void onColorPicked(int color);
    }
}
