/*
 * Turns touch events into an ordered list of grid cells and draws the dots, the stroke and its
 * color. onTouchEvent passes each touch point, batched history points included, to trackPoint,
 * which uses hitCell to find a dot under the point and addCellAt to add it along with any skipped
 * middle dot. pattern and selected are changed together, by addCell and resetPattern. The first
 * added cell fires onPatternStart, and lifting the finger fires onPatternDetected with a copy, but
 * only once a cell was reached. In onDraw, displayMode, inStealthMode and inProgress decide what
 * is shown and in which color.
 */
package com.xiaomi.jr.guard.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots the user connects with one stroke. The stroke is reported as the list of
 * cells in the order they were reached; a line that passes over a dot not yet used picks it up.
 */
public class LockPatternView extends View {

    /**
     * Each cell can be used once, so a pattern holds at most SIZE * SIZE = 9 cells.
     */
    private static final int SIZE = 3;
    /**
     * Used only when the parent sets no limit; onMeasure converts it to pixels with the screen
     * density.
     */
    private static final int DEFAULT_SIZE_DP = 280;

    private static final int COLOR_REGULAR = 0xFFB0B4BA;
    private static final int COLOR_CORRECT = 0xFF3482FF;
    private static final int COLOR_WRONG = 0xFFF2473C;

    /**
     * One dot of the grid. The nine instances are shared, so cells compare by identity and
     * patterns can be compared with List.equals.
     */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * @throws IllegalArgumentException when row or column is outside 0..2
         */
        public static Cell of(int row, int column) {
            // Negative indexes are rejected here too, before the array lookup.
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                throw new IllegalArgumentException("cell out of range: " + row + "," + column);
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    /**
     * How the current pattern is drawn: in the highlight color, or as a failed try.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        /** The finger reached the first dot of a new pattern. */
        void onPatternStart();

        /** The finger left the screen; the pattern holds at least one cell. */
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * A cell is true here exactly when it is in pattern, which gives addCellAt a direct "already
     * used" check.
     */
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private final ArrayList<Cell> pattern = new ArrayList<>(SIZE * SIZE);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True from the first added cell until the finger lifts, a cancel or a reset; it decides
     * whether onPatternDetected fires and whether the stroke trails to the finger.
     */
    private boolean inProgress;
    private boolean inStealthMode;
    private boolean inputEnabled = true;
    /**
     * Last touch position, drawn as the loose end of the stroke while a stroke is in progress.
     */
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Sizes are in dp converted to pixels: the ring is 2 dp wide and the stroke 4 dp.
        ringPaint.setStrokeWidth(2 * density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Colors the pattern on screen; a new stroke switches back to Correct.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        // Stays in effect until resetPattern, which ACTION_DOWN calls, sets Correct again.
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        // Does not notify the listener.
        resetPattern();
        invalidate();
    }

    /**
     * In stealth mode the stroke and the dots it reached are not drawn, except to show a wrong
     * try.
     */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    /**
     * With input disabled, touches are ignored and the pattern on screen stays as it is.
     */
    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
        // Drops a stroke still being drawn without reporting it; a finished stroke on screen is
        // left as it is.
        if (!inputEnabled && inProgress) {
            inProgress = false;
            resetPattern();
            invalidate();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        // Also clears the Wrong color and inProgress, so each new stroke starts plain.
        displayMode = DisplayMode.Correct;
        inProgress = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, at density 3 this is 280 * 3 = 840 px.
        int fallback = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // EXACTLY and AT_MOST both use the given size; only UNSPECIFIED takes the fallback.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? fallback : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? fallback : MeasureSpec.getSize(heightMeasureSpec);
        // The view is kept square: a 1080 by 900 offer gives 900 by 900.
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        // Padding is taken off before the width is split into three columns.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        // For example, with no padding and width 900, cellWidth is 300 and column 1 is centered at
        // 300 + 150 = 450.
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * The cell whose dot lies within a third of a cell of the point, or null.
     */
    private Cell hitCell(float x, float y) {
        float cellWidth = cellWidth();
        float cellHeight = cellHeight();
        // Before layout the size is 0; this avoids dividing by it.
        if (cellWidth <= 0 || cellHeight <= 0) {
            return null;
        }
        // floor rather than an int cast, so a point just left of or above the grid gives -1 and is
        // rejected; a cast would turn -0.5 into 0.
        int column = (int) Math.floor((x - getPaddingLeft()) / cellWidth);
        int row = (int) Math.floor((y - getPaddingTop()) / cellHeight);
        if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
            return null;
        }
        // For a 300 px cell the radius is 100; a point at (560, 450) near center (450, 450) gives
        // 110² = 12100 > 10000 and hits nothing. Squares are compared so no square root is taken.
        float radius = Math.min(cellWidth, cellHeight) / 3f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        return dx * dx + dy * dy <= radius * radius ? Cell.of(row, column) : null;
    }

    /**
     * Adds the cell under the point, and first the unused cell halfway to it when the jump skips
     * one (a straight or diagonal move of two). Returns whether a cell was added.
     */
    private boolean addCellAt(float x, float y) {
        Cell cell = hitCell(x, y);
        // A dot that is already used is passed over without being added again.
        if (cell == null || selected[cell.getRow()][cell.getColumn()]) {
            return false;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int rowDelta = cell.getRow() - last.getRow();
            int columnDelta = cell.getColumn() - last.getColumn();
            // The touched cell is never the last one, since that is already selected, so even
            // deltas mean a move of two in a row, column or diagonal: (0,0) to (2,2) takes (1,1)
            // first, (0,0) to (0,2) takes (0,1). A move like (0,0) to (1,2) has an odd delta and
            // adds no middle.
            if (rowDelta % 2 == 0 && columnDelta % 2 == 0) {
                Cell middle = Cell.of(last.getRow() + rowDelta / 2, last.getColumn() + columnDelta / 2);
                // A middle dot already used is not added a second time; the line simply crosses
                // it.
                if (!selected[middle.getRow()][middle.getColumn()]) {
                    addCell(middle);
                }
            }
        }
        addCell(cell);
        return true;
    }

    private void addCell(Cell cell) {
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touches go to other views.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking over the gesture mid-stroke.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A new stroke wipes the previous one and its Wrong color.
                resetPattern();
                trackPoint(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // One MOVE event can batch several points; tracking each keeps a fast swipe from
                // skipping a dot between samples.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    trackPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                trackPoint(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap or stroke that reached no dot reports nothing. The listener gets a copy,
                // so later resets do not change its list.
                if (inProgress) {
                    inProgress = false;
                    if (listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                // Redrawn so the segment to the finger disappears; the cells stay until cleared.
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel discards the stroke without calling the listener.
                resetPattern();
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private void trackPoint(float x, float y) {
        touchX = x;
        touchY = y;
        // onPatternStart fires once per stroke, at the first added cell rather than at
        // ACTION_DOWN.
        if (addCellAt(x, y) && !inProgress) {
            inProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In stealth mode the stroke is shown only as a wrong try.
        boolean showPattern = !inStealthMode || displayMode == DisplayMode.Wrong;
        int patternColor = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        float cellSize = Math.min(cellWidth(), cellHeight());

        if (showPattern && !pattern.isEmpty()) {
            // Reuses the same Path object on each draw.
            path.rewind();
            Cell first = pattern.get(0);
            path.moveTo(centerX(first.getColumn()), centerY(first.getRow()));
            for (int i = 1; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                path.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
            }
            if (inProgress) {
                path.lineTo(touchX, touchY);
            }
            pathPaint.setColor(patternColor);
            // setColor also sets the alpha from the color value, so the half alpha must be applied
            // after it.
            pathPaint.setAlpha(0x80);
            canvas.drawPath(path, pathPaint);
        }

        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                float x = centerX(column);
                float y = centerY(row);
                // In stealth mode selected dots are drawn like unused ones, so the shape of the
                // stroke stays hidden.
                if (showPattern && selected[row][column]) {
                    dotPaint.setColor(patternColor);
                    canvas.drawCircle(x, y, cellSize * 0.08f, dotPaint);
                    ringPaint.setColor(patternColor);
                    canvas.drawCircle(x, y, cellSize * 0.28f, ringPaint);
                } else {
                    dotPaint.setColor(COLOR_REGULAR);
                    canvas.drawCircle(x, y, cellSize * 0.06f, dotPaint);
                }
            }
        }
    }
}
