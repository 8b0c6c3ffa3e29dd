/*
 * Custom view that lays out, draws and scores a two-column matching game from LinkDataBean items.
 * setData splits the items by side and resets the links. Each ACTION_UP goes through tap(), which
 * either selects a left box or calls join() with the selected index; join() keeps at most one line
 * per item and reports once all are joined. Hit testing and drawing both use box(), so touch areas
 * always match what is drawn.
 */
package tai.mengzhu.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tai.mengzhu.circle.entity.LinkDataBean;

/**
 * Line-matching game: left items in one column, right items in another, in the order given.
 * <p>
 * Layout: rows = max(left count, right count), rowHeight = height / rows. Item k of the left
 * column is a box centred at (width / 4, (k + 0.5) * rowHeight), item k of the right column at
 * (3 * width / 4, (k + 0.5) * rowHeight); every box is 0.4 * width wide and 0.6 * rowHeight high.
 * <p>
 * A tap is where ACTION_UP lands. Tapping a left box selects it; then tapping a right box joins
 * the two (replacing the left item's old line and dropping any other line to that right item).
 * Once every left item is joined, lines between items of equal key are green, others red, and
 * the listener gets the result after each such join.
 */
public class LinkLineView extends View {

    /** Told the result each time every left item is joined. */
    public interface OnChoiceResultListener {
        void onResult(boolean isError, String message);
    }

    /**
     * Colours are parsed once. Boxes are BOX_COLOR unless selected; lines are PENDING_COLOR until
     * every left item is joined, then RIGHT_COLOR or WRONG_COLOR.
     */
    private static final int BOX_COLOR = Color.parseColor("#EEEEEE");
    private static final int SELECTED_COLOR = Color.parseColor("#FFD54F");
    private static final int PENDING_COLOR = Color.parseColor("#2196F3");
    private static final int RIGHT_COLOR = Color.parseColor("#4CAF50");
    private static final int WRONG_COLOR = Color.parseColor("#F44336");

    private final List<LinkDataBean> leftItems = new ArrayList<>();
    private final List<LinkDataBean> rightItems = new ArrayList<>();
    /** For each left item, the index of its joined right item, or -1. */
    private int[] links = new int[0];
    /**
     * Index into leftItems of the box waiting for a right tap, or -1. A join and setData clear it;
     * a tap on empty space keeps it.
     */
    private int selected = -1;
    private OnChoiceResultListener listener;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;

    public LinkLineView(Context context) {
        this(context, null);
    }

    public LinkLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 8 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.parseColor("#212121"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Shows the given items and clears all lines and the selection. */
    public void setData(List<LinkDataBean> data) {
        leftItems.clear();
        rightItems.clear();
        for (LinkDataBean item : data) {
            (item.isLeft() ? leftItems : rightItems).add(item);
        }
        // One slot per left item, all -1, so nothing is joined and allJoined() is false unless
        // there are no left items.
        links = new int[leftItems.size()];
        Arrays.fill(links, -1);
        selected = -1;
        invalidate();
    }

    public void setOnChoiceResultListener(OnChoiceResultListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            tap(event.getX(), event.getY());
        }
        // Returning true for every action, ACTION_DOWN included, is what makes the view receive
        // the later ACTION_UP.
        return true;
    }

    private void tap(float x, float y) {
        int left = hit(leftItems, true, x, y);
        int right = hit(rightItems, false, x, y);
        // Left hits are checked first. A right tap counts only while a left box is selected, and a
        // tap elsewhere changes nothing.
        if (left >= 0) {
            selected = left;
        } else if (right >= 0 && selected >= 0) {
            join(selected, right);
            selected = -1;
        }
        invalidate();
    }

    private void join(int left, int right) {
        // Any other left item pointing at this right item is unlinked, so each right item has at
        // most one line; links [1, -1] with join(1, 1) becomes [-1, 1].
        for (int i = 0; i < links.length; i++) {
            if (links[i] == right) {
                links[i] = -1;
            }
        }
        links[left] = right;
        // Reported after every join that leaves all left items joined, re-joins included, so one
        // game can report several times.
        if (allJoined() && listener != null) {
            int wrong = 0;
            for (int i = 0; i < links.length; i++) {
                if (!isRight(i)) {
                    wrong++;
                }
            }
            // isError is true when any line is wrong, and the message then includes the wrong
            // count.
            listener.onResult(wrong > 0, wrong == 0 ? "全部正确！" : "有" + wrong + "条连线错误");
        }
    }

    private boolean allJoined() {
        for (int link : links) {
            if (link < 0) {
                return false;
            }
        }
        return true;
    }

    /** True when left item i is joined to the right item of the same key. */
    private boolean isRight(int i) {
        // Called only when links[i] is at least 0, that is, under allJoined().
        return leftItems.get(i).getKey().equals(rightItems.get(links[i]).getKey());
    }

    private int hit(List<LinkDataBean> items, boolean left, float x, float y) {
        for (int i = 0; i < items.size(); i++) {
            if (box(left, i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** The box of item index of a column, as the class comment describes. */
    private RectF box(boolean left, int index) {
        // Called only for existing items, so the divisor is at least 1. With width 400, height 300
        // and 3 rows, left item 1 is RectF(20, 120, 180, 180) and right item 1 is (220, 120, 380,
        // 180).
        float rowHeight = (float) getHeight() / Math.max(leftItems.size(), rightItems.size());
        float cx = getWidth() * (left ? 0.25f : 0.75f);
        float cy = (index + 0.5f) * rowHeight;
        float halfWidth = getWidth() * 0.2f;
        float halfHeight = rowHeight * 0.3f;
        return new RectF(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean done = allJoined();
        for (int i = 0; i < links.length; i++) {
            if (links[i] < 0) {
                continue;
            }
            linePaint.setColor(!done ? PENDING_COLOR : isRight(i) ? RIGHT_COLOR : WRONG_COLOR);
            RectF from = box(true, i);
            RectF to = box(false, links[i]);
            // The line runs from the left box's right edge to the right box's left edge, each at
            // its box's centre height.
            canvas.drawLine(from.right, from.centerY(), to.left, to.centerY(), linePaint);
        }
        drawColumn(canvas, leftItems, true);
        drawColumn(canvas, rightItems, false);
    }

    private void drawColumn(Canvas canvas, List<LinkDataBean> items, boolean left) {
        // ascent is negative and descent positive, so centreY minus their mean centres the text;
        // ascent -13 and descent 3 put the baseline 5 px below centre.
        float textOffset = (textPaint.ascent() + textPaint.descent()) / 2;
        for (int i = 0; i < items.size(); i++) {
            RectF r = box(left, i);
            boxPaint.setColor(left && i == selected ? SELECTED_COLOR : BOX_COLOR);
            canvas.drawRoundRect(r, radius, radius, boxPaint);
            canvas.drawRoundRect(r, radius, radius, borderPaint);
            canvas.drawText(items.get(i).getText(), r.centerX(), r.centerY() - textOffset, textPaint);
        }
    }
}
