/*
 * Draws a zoomable, pannable grid of row by column cells over a background bitmap, marks cells
 * that have a PointInfo entry with an icon and a label, and passes taps on cells to a SeatChecker.
 * One Matrix holds the pan offset and a uniform zoom, and drawing, hit testing, the minimap and
 * the settle animations all read it back through getValues. Callers set the grid with setData,
 * which sizes everything, and supply the background with setBitmap before the view draws. The add,
 * remove and list setters change pointInfos and mark the cached minimap for rebuild. Touches feed
 * a pinch detector and a tap detector, pan directly on drag, and on release animate zoom and
 * position back into range.
 */
package com.meldebex.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.meldebex.R;
import com.meldebex.model.PointInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SeatTable extends View {

	/**
	 * Fixed at true, so drawing and zooming log through Log.d on every call.
	 */
	private final boolean DBG = true;

	/**
	 * When true, a tap on a cell with no entry gets the showtost message instead of showbj.
	 */
	private boolean isviewonly = false;

	Paint paint = new Paint();// 设置画笔

	/**
	 * init() sets these margins to one dip each; they offset where the grid starts, and autoScroll
	 * and drawOverview reuse them as margins.
	 */
	float headHeight;
	float screenHeight;
	int numberWidth;

	Paint headPaint;
	Paint pathPaint;

	Paint overviewPaint = new Paint();

	/**
	 * Minimap fill colours for RIGHT and WRONG cells, read from styled attributes with defaults in
	 * init(Context, AttributeSet).
	 */
	int overview_checked;
	int overview_sold;

	/**
	 * Resource IDs come from styled attributes with drawable defaults; init() decodes them into
	 * the bitmaps below.
	 */
	int seatCheckedResID;
	int wrongedResID;
	int seatSoldResID;
	int zwyyResID;
	int zwwzResID;
	int yyResID;
	int wzResID;
	int seatAvailableResID;

	int txt_color;

	/**
	 * getSeatType maps an entry's type string to these codes: "0" WRONG, "1" RIGHT, "2" ZWYY, "3"
	 * YY, "4" ZWWZ and "5" WZ. A cell with no entry is AVAILABLE, and drawSeat draws nothing for
	 * it.
	 */
	private static final int SEAT_TYPE_WRONG = 1;
	private static final int SEAT_TYPE_RIGHT = 2;
	private static final int SEAT_TYPE_AVAILABLE = 3;
	private static final int SEAT_TYPE_NOT_AVAILABLE = 4;

	private static final int SEAT_TYPE_WZ = 11;
	private static final int SEAT_TYPE_YY = 12;
	private static final int SEAT_TYPE_ZWWZ = 13;
	private static final int SEAT_TYPE_ZWYY = 14;

	/**
	 * Each entry stores its cell as fractions of the grid. sort() runs after each add or removal
	 * and orders entries by creation time, which fixes the numbers getSeatno gives.
	 */
	ArrayList<PointInfo> pointInfos = new ArrayList<PointInfo>();

	/**
	 * Only setTranslate, postTranslate and postScale with equal factors change this matrix, so its
	 * X and Y scale stay equal, and the X scale serves as the zoom.
	 */
	Matrix matrix = new Matrix();// 设置对画布的处理矩阵

	GestureDetector gestureDetector;// 手势

	boolean isNeedDrawSeatBitmap = true;

	Bitmap checkedSeatBitmap;
	Bitmap seatBitmap;
	Bitmap seatSoldBitmap;
	Bitmap wrongBitmap;
	Bitmap yyBitmap;
	Bitmap zwyyBitmap;
	Bitmap wzBitmap;
	Bitmap zwwzBitmap;

	/**
	 * Pixel size of one cell at zoom 1, taken from the available seat bitmap scaled to defaultImgW
	 * by defaultImgH.
	 */
	private int seatHeight;
	int seatBitmapWidth;
	int seatBitmapHeight;
	private int seatWidth;
	int row;
	int column;
	/**
	 * init() resets both to 0, so every formula that adds spacing reduces to the cell sizes alone.
	 */
	int spacing;
	int verSpacing;
	/**
	 * Divisor from grid pixels to minimap pixels: an 80 px cell becomes 80 / 15.8, about 5.06 px,
	 * in the minimap.
	 */
	float overviewScale = 15.8f;
	float screenWidthScale = 0.5f;

	/**
	 * Position of the previous touch event, updated after every event, so a drag pans by the
	 * offset since the last event.
	 */
	int lastX;
	int lastY;

	/**
	 * Lets onScale record the pivot only on the first callback of a pinch; onScaleEnd sets it back
	 * to true.
	 */
	boolean firstScale = true;

	/**
	 * Zoom pivot. Set by the pinch detector and also used by zoom() for the settle animations; it
	 * stays at 0,0 until the first pinch.
	 */
	float scaleX;
	float scaleY;

	/**
	 * isScaling is true from the first onScale until onScaleEnd, and ACTION_MOVE does not pan
	 * while it is set.
	 */
	boolean isScaling;
	boolean isOnClick;

	private int downY;
	private int downX;
	private float zoom;

	int defaultScreenWidth;

	int maxSelected = Integer.MAX_VALUE;

	private String screenName = "";

	Bitmap headBitmap;

	Bitmap overviewBitmap;

	boolean isFirstDraw = true;

	/**
	 * True from ACTION_DOWN until hideOverviewRunnable runs; onDraw shows the minimap only while
	 * it is set.
	 */
	boolean isDrawOverview = false;

	/**
	 * Dirty flag for the cached minimap. setData, the add and remove methods and taps set it;
	 * drawOverview() clears it after a rebuild.
	 */
	boolean isDrawOverviewBitmap = true;

	/**
	 * Background drawn through the main matrix, so it pans and zooms together with the cells.
	 */
	Bitmap okBitmap;

	int borderHeight = 1;

	private float defaultImgW = 40;
	private float defaultImgH = 40;
	float lineNumberTxtHeight;

	/**
	 * Minimap size in pixels; overviewBitmap is allocated at these sizes, truncated to int.
	 */
	float rectW, rectH;
	float rectHeight;
	float rectWidth;
	float overviewSpacing;
	float overviewVerSpacing;

	/**
	 * Factors that map the available seat bitmap to the target cell size. Every icon is scaled by
	 * them, so an icon fills its cell exactly only when it has the same pixel size as that bitmap.
	 */
	float xScale1 = 1;
	float yScale1 = 1;

	Paint lineNumberPaint;
	Paint.FontMetrics lineNumberPaintFontMetrics;
	/**
	 * Posted 1500 ms after ACTION_UP and removed on ACTION_DOWN, so a new touch inside that delay
	 * keeps the minimap on screen.
	 */
	private Runnable hideOverviewRunnable = new Runnable() {

		@Override
		public void run() {
			isDrawOverview = false;
			invalidate();
		}
	};

	RectF rectF;
	/**
	 * Becomes true once a gesture has had more than one finger and stays true until the next
	 * ACTION_DOWN, so lifting fingers after a pinch neither pans nor scrolls.
	 */
	private boolean pointer;

	/**
	 * Reused for each cell in drawSeat; setTranslate resets it every time.
	 */
	Matrix tempMatrix = new Matrix();
	Paint redBorderPaint;

	int bacColor = Color.parseColor("#7e000000");

	/**
	 * Created on the thread that builds the view, so the hide runnable runs on that thread's
	 * looper.
	 */
	Handler handler = new Handler();

	/**
	 * Field initializers, including listener and scaleGestureDetector, run right after the super
	 * call, so the listener and getContext() are both ready when the constructor body runs.
	 */
	public SeatTable(Context context) {
		super(context);
		gestureDetector = new GestureDetector(getContext(), listener);
		init(context, null);
	}

	public SeatTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(getContext(), listener);
		init(context, attrs);
	}

	public SeatTable(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		gestureDetector = new GestureDetector(getContext(), listener);
		init(context, attrs);
	}

	/**
	 * Reads colours and resource IDs, each with a default, then recycles the TypedArray, so no
	 * attribute can be read from it afterwards.
	 */
	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SeatTableView);
		overview_checked = typedArray.getColor(
				R.styleable.SeatTableView_overview_checked,
				Color.parseColor("#5A9E64"));
		overview_sold = typedArray.getColor(
				R.styleable.SeatTableView_overview_sold, Color.RED);
		txt_color = typedArray.getColor(R.styleable.SeatTableView_txt_color,
				Color.WHITE);

		seatCheckedResID = typedArray.getResourceId(
				R.styleable.SeatTableView_seatChecked, R.drawable.right);
		yyResID = typedArray
				.getResourceId(R.styleable.SeatTableView_yy, R.drawable.jd3);
		wzResID = typedArray.getResourceId(R.styleable.SeatTableView_wz,
				R.drawable.jd_t);
		zwyyResID = typedArray.getResourceId(R.styleable.SeatTableView_zwyy,
				R.drawable.zw3);
		zwwzResID = typedArray.getResourceId(R.styleable.SeatTableView_zwwz,
				R.drawable.zw_t);
		wrongedResID = typedArray.getResourceId(
				R.styleable.SeatTableView_wronged, R.drawable.wrong);
		seatSoldResID = typedArray.getResourceId(
				R.styleable.SeatTableView_overview_sold, R.drawable.wrong);

		seatAvailableResID = typedArray.getResourceId(
				R.styleable.SeatTableView_seatAvailable, R.drawable.kong);

		typedArray.recycle();
	}

	/**
	 * Used only for logging; any action other than down, move or up gives an empty string.
	 */
	private String getActionName(int action) {
		String name = "";
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			name = "ACTION_DOWN";
			break;
		case MotionEvent.ACTION_MOVE:
			name = "ACTION_MOVE";
			break;
		case MotionEvent.ACTION_UP:
			name = "ACTION_UP";
			break;
		}
		return name;
	}

	/**
	 * Defers to View, so the view's size comes from its layout parameters.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Depends on row and column, so it runs from setData rather than from the constructors. The
	 * matrix is set to this initial translation on each call, so a repeated setData starts from
	 * the same place.
	 */
	private void init() {

		spacing = 0;
		verSpacing = 0;

		// Target cell size at zoom 1: at density 2 this is 80 by 80 px.
		defaultScreenWidth = (int) (dip2Px(80));

		defaultImgW = (int) (dip2Px(40));
		defaultImgH = (int) (dip2Px(40));

		seatBitmap = BitmapFactory.decodeResource(this.getResources(),
				seatAvailableResID);
		float bitmapW = defaultImgW;
		float bitmapH = defaultImgH;

		// Example: an available bitmap 100 px wide at density 2 gives xScale 80 / 100 = 0.8 and
		// seatWidth 80.
		float xScale = bitmapW / seatBitmap.getWidth();
		float yScale = bitmapH / seatBitmap.getHeight();

		xScale1 = xScale;
		yScale1 = yScale;
		seatHeight = (int) (seatBitmap.getHeight() * yScale1);

		seatWidth = (int) (seatBitmap.getWidth() * xScale1);

		checkedSeatBitmap = BitmapFactory.decodeResource(this.getResources(),
				seatCheckedResID);
		wrongBitmap = BitmapFactory.decodeResource(this.getResources(),
				wrongedResID);

		yyBitmap = BitmapFactory.decodeResource(this.getResources(), yyResID);
		wzBitmap = BitmapFactory.decodeResource(this.getResources(), wzResID);
		zwyyBitmap = BitmapFactory.decodeResource(this.getResources(), zwyyResID);
		zwwzBitmap = BitmapFactory.decodeResource(this.getResources(), zwwzResID);

		seatSoldBitmap = BitmapFactory.decodeResource(this.getResources(),
				seatSoldResID);
		// Grid size in pixels at zoom 1, used by autoScroll; with spacing 0, ten 80 px columns
		// give 800.
		seatBitmapWidth = (int) (seatBitmap.getWidth() * column * xScale1 + spacing
				* (column - 1));
		seatBitmapHeight = (int) (seatBitmap.getHeight() * row * yScale1 + verSpacing
				* (row - 1));
		paint.setColor(Color.RED);

		numberWidth = (int) dip2Px(1);

		screenHeight = dip2Px(1);
		headHeight = dip2Px(1);

		headPaint = new Paint();
		headPaint.setStyle(Paint.Style.FILL);
		headPaint.setTextSize(24);
		headPaint.setColor(Color.WHITE);
		headPaint.setAntiAlias(true);

		pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setStyle(Paint.Style.FILL);
		pathPaint.setColor(Color.parseColor("#e2e2e2"));

		redBorderPaint = new Paint();
		redBorderPaint.setAntiAlias(true);
		redBorderPaint.setColor(Color.RED);
		redBorderPaint.setStyle(Paint.Style.STROKE);
		redBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density
				* 1);

		rectF = new RectF();

		// Minimap cell size; rectW and rectH add one extra spacing on each side as padding.
		rectHeight = (float) seatHeight / overviewScale;
		rectWidth = (float) seatWidth / overviewScale;
		overviewSpacing = (float) spacing / overviewScale;
		overviewVerSpacing = (float) verSpacing / overviewScale;

		rectW = rectWidth * column + overviewSpacing * (column - 1)
				+ overviewSpacing * 2;
		rectH = rectHeight * row + overviewVerSpacing * (row - 1)
				+ overviewVerSpacing * 2;

		// A new minimap bitmap is allocated on every setData so that it matches the new grid size.
		overviewBitmap = Bitmap.createBitmap((int) rectW, (int) rectH,
				Bitmap.Config.ARGB_4444);

		lineNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lineNumberPaint.setColor(bacColor);
		lineNumberPaint.setTextSize(16
				* getResources().getDisplayMetrics().density);
		lineNumberTxtHeight = lineNumberPaint.measureText("4");
		lineNumberPaintFontMetrics = lineNumberPaint.getFontMetrics();
		lineNumberPaint.setTextAlign(Paint.Align.CENTER);
		// setTranslate replaces the whole matrix, so this also drops any earlier zoom and puts the
		// grid's top-left at the margins.
		matrix.setTranslate(numberWidth + spacing, headHeight + screenHeight
				+ borderHeight + verSpacing);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		long beginTimeMillis = System.currentTimeMillis();
		// Nothing draws until setData gives positive rows and nonzero columns. After this guard,
		// okBitmap is drawn every time, so setBitmap has to come first.
		if (row <= 0 || column == 0)
			return;

		canvas.drawBitmap(okBitmap, matrix, null);

		drawSeat(canvas);
		// The minimap is rebuilt only when it is dirty, drawn at the top-left, and then the red
		// viewport rectangle is drawn over it.
		if (isDrawOverview) {
			long beginTimeMillis1 = System.currentTimeMillis();
			if (isDrawOverviewBitmap) {
				drawOverview();
			}
			canvas.drawBitmap(overviewBitmap, 0, 0, null);
			drawOverview(canvas);
			if (DBG) {
				long endTimeMillis1 = System.currentTimeMillis();
				Log.d("drawTime", "OverviewDrawTime:"
						+ (endTimeMillis1 - beginTimeMillis1));
			}
		}
		long endTimeMillis = System.currentTimeMillis();
		if (DBG)
			Log.d("drawTime", "totalDrawTime:"
					+ (endTimeMillis - beginTimeMillis));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int y = (int) event.getY();
		int x = (int) event.getX();
		// Both detectors see each event before the switch runs, so isScaling and isOnClick are up
		// to date when ACTION_MOVE checks them.
		super.onTouchEvent(event);

		scaleGestureDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);

		int pointerCount = event.getPointerCount();
		if (pointerCount > 1)
			pointer = true;
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			pointer = false;
			downX = x;
			downY = y;
			isDrawOverview = true;
			handler.removeCallbacks(hideOverviewRunnable);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:

			if(isScaling||isOnClick)
				break;
			// Panning starts only once the finger is more than 10 px from the down point on either
			// axis. Example: down at (100,100) and a move to (105,112) gives dy 12, so the view
			// pans.
			int dx1 = Math.abs(x - downX);
			int dy1 = Math.abs(y - downY);

			boolean b = dx1 <= 10 && dy1 <= 10 ? true : false;
			if (!b && !pointer) {
				int dx = x - lastX;
				int dy = y - lastY;
				matrix.postTranslate(dx, dy);
				invalidate();
			}
			break;

		case MotionEvent.ACTION_UP:

			// Release schedules the minimap to hide, settles the zoom, and scrolls back into range
			// only after a real one-finger drag, using the same 10 px test.
			handler.postDelayed(hideOverviewRunnable, 1500);
			autoScale();

			int dx = Math.abs(x - downX);
			int dy = Math.abs(y - downY);

			b = dx <= 10 && dy <= 10 ? true : false;
			if (!b && !pointer)
				autoScroll();

			break;
		}

		// Cleared after every event, so a true value set by the tap listener blocks panning for at
		// most the next event handled here.
		isOnClick = false;

		lastY = y;

		lastX = x;
		return true;

	}

	void drawSeat(Canvas canvas) {
		// Zoom and translation are read once per frame. Each cell's screen position is grid index
		// × scaled cell size + translation.
		zoom = getMatrixScaleX();
		long beginTimeMillis = System.currentTimeMillis();
		float translateX = getTranslateX();
		float translateY = getTranslateY();
		float scaleX = zoom, scaleY = zoom;

		for (int i = 0; i < row; i++) {
			float top = (float) seatBitmap.getHeight() * i * yScale1 * scaleY
					+ verSpacing * i * scaleY + translateY;
			// Rows lying wholly above or below the view are skipped, and columns are culled the
			// same way below.
			if (top + (float) seatBitmap.getHeight() * yScale1 * scaleY < 0)
				continue;
			if (top > getHeight())
				continue;
			for (int j = 0; j < column; j++) {
				float left = (float) seatBitmap.getWidth() * j * xScale1 * scaleX
						+ spacing * j * scaleX + translateX;

				if (left + (float) seatBitmap.getWidth() * xScale1 * scaleY < 0)
					continue;
				if (left > getWidth())
					continue;
				// getSeatType scans the whole entry list for each visible cell, so drawing cost
				// grows with visible cells × entries.
				int st = getSeatType(i, j);
				// Moves the icon to the cell, then scales it about its top-left corner, first to
				// the target cell size and then by the zoom. Example: with a 100 px bitmap,
				// xScale1 0.8 and zoom 2, the icon covers 160 px.
				tempMatrix.setTranslate(left, top);
				tempMatrix.postScale(xScale1, yScale1, left, top);
				tempMatrix.postScale(scaleX, scaleY, left, top);
				switch (st) {
				case SEAT_TYPE_AVAILABLE:
					break;
				case SEAT_TYPE_RIGHT:
					canvas.drawBitmap(checkedSeatBitmap, tempMatrix, paint);
					drawText(canvas, i, j, top, left);
					break;
				case SEAT_TYPE_WRONG:
					canvas.drawBitmap(wrongBitmap, tempMatrix, paint);
					drawText(canvas, i, j, top, left);
					break;
				case SEAT_TYPE_ZWWZ:
					canvas.drawBitmap(zwwzBitmap, tempMatrix, paint);
					drawText(canvas, i, j, top, left);
					break;
				case SEAT_TYPE_ZWYY:
					canvas.drawBitmap(zwyyBitmap, tempMatrix, paint);
					drawText(canvas, i, j, top, left);
					break;
				case SEAT_TYPE_WZ:
					canvas.drawBitmap(wzBitmap, tempMatrix, paint);
					drawText(canvas, i, j, top, left);
					break;
				case SEAT_TYPE_YY:
					canvas.drawBitmap(yyBitmap, tempMatrix, paint);
					drawText(canvas, i, j, top, left);
					break;
				default:
					break;
				}

			}
		}

		if (DBG) {
			long endTimeMillis = System.currentTimeMillis();
			Log.d("drawTime", "seatDrawTime:"
					+ (endTimeMillis - beginTimeMillis));
		}
	}

	private void drawText(Canvas canvas, int i, int j, float top, float left) {

		// Default label: row number and column number, both 1-based, on two lines.
		String txt = (i + 1) + "排";
		String txt1 = (j + 1) + "座";

		// When a SeatChecker is set, the label becomes the entry's number from getSeatno and is
		// drawn over a red circle.
		if (seatChecker != null) {
			String[] ss = {"1"};

			if (ss != null && ss.length > 0) {

				if (ss.length >= 2) {
					txt = ss[0];
					txt1 = ss[1];
				} else {
					txt = getSeatno(i, j);
					txt1 = null;
				}

			}
		}

		TextPaint txtPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		txtPaint.setColor(txt_color);

		Paint p = new Paint();
		p.setColor(Color.RED);
		txtPaint.setTypeface(Typeface.DEFAULT_BOLD);

		// Cell size on screen. Text size is a third of the cell height, so seatHeight 80 at zoom
		// 1.5 gives 120 px cells and 40 px text.
		float cellheight = seatHeight * getMatrixScaleX();
		float cellwidth = seatWidth * getMatrixScaleX();

		txtPaint.setTextSize(cellheight / 3);

		float half = cellheight / 2;
		float len = txtPaint.measureText(txt);
		float x = left + cellwidth / 2 - len / 2;
		// Single label: a circle of radius cellheight / 4 centred a quarter cell in from the
		// top-left corner, with the text centred on it horizontally and in the top half
		// vertically.
		if (txt1 == null) {
			canvas.drawCircle(left + half / 2, top + half / 2, cellheight / 4,
					p);
			canvas.drawText(txt, left + half / 2 - len / 2,
					getBaseLine(txtPaint, top, top + half), txtPaint);
		} else {
			// Two labels: the first in the top half and the second in the bottom half, both
			// starting at x, which centres the first label horizontally.
			canvas.drawText(txt, x, getBaseLine(txtPaint, top, top + half),
					txtPaint);
			canvas.drawText(txt1, x, getBaseLine(txtPaint, top + half, top
					+ half + cellheight / 2), txtPaint);
		}

		Log.d("drawTest:", "top:" + top);

	}

	/**
	 * Returns AVAILABLE when no entry maps to cell (i, j).
	 */
	private int getSeatType(int i, int j) {

		int x = SEAT_TYPE_AVAILABLE;

		String temp = getID(i, j);
		for (int seat = 0; seat < pointInfos.size(); seat++) {
			// Entries store a seat as fractions of the grid (ptx = i/row, pty = j/column), so the
			// cell is recovered by multiplying back and rounding. For example, i = 1 with row = 49
			// gives 49 * ptx = 0.9999999999999999, which rounds to 1. The loop does not break, so
			// when several entries map to the same cell, the last one in list order decides the
			// type.
			String temp1 = getID((int) Math.round(row * pointInfos.get(seat).getPtx()),
					(int) Math.round(column * pointInfos.get(seat).getPty()));

			if (temp.equals(temp1)) {

				if (pointInfos.get(seat).getType().equals("0")) {
					x = SEAT_TYPE_WRONG;
				}
				if (pointInfos.get(seat).getType().equals("1")) {
					x = SEAT_TYPE_RIGHT;
				}
				if (pointInfos.get(seat).getType().equals("2")) {
					x = SEAT_TYPE_ZWYY;
				}
				if (pointInfos.get(seat).getType().equals("3")) {
					x = SEAT_TYPE_YY;
				}
				if (pointInfos.get(seat).getType().equals("4")) {
					x = SEAT_TYPE_ZWWZ;
				}
				if (pointInfos.get(seat).getType().equals("5")) {
					x = SEAT_TYPE_WZ;
				}

			}
		}

		return x;
	}

	/**
	 * Returns the 1-based list position of the last entry on this cell, or an empty string when
	 * there is none; the third entry in sorted order gives "3".
	 */
	private String getSeatno(int i, int j) {

		String x = "";

		String temp = getID(i, j);
		for (int seat = 0; seat < pointInfos.size(); seat++) {
			String temp1 = getID((int) Math.round(row * pointInfos.get(seat).getPtx()),
					(int) Math.round(column * pointInfos.get(seat).getPty()));

			if (temp.equals(temp1)) {
				x = "" + (seat + 1);
			}
		}

		return x;
	}

	/**
	 * Cell key used to match cells throughout, for example (3, 7) gives "3_7".
	 */
	private String getID(int i, int j) {
		String x = i + "_" + j;

		return x;
	}

	/**
	 * Draws the visible part of the grid as a rectangle in minimap coordinates. Each edge is the
	 * number of grid pixels hidden on that side, divided by overviewScale and by the zoom.
	 */
	void drawOverview(Canvas canvas) {

		int left = (int) -getTranslateX();
		if (left < 0)
			left = 0;

		// Example: translateX -300 at zoom 2 gives (int)(300 / 15.8) = 18, then 18 / 2 = 9.
		left = (int) ((int) (left / overviewScale) / getMatrixScaleX());

		// ww is the grid's right edge on screen. Example: ww 1200 in a 1080 px view hides 120 px,
		// and at zoom 2 this moves right in by 120 / 15.8 / 2, about 3.8.
		int ww = (int) (getTranslateX() + (column * seatWidth + spacing
				* (column - 1))
				* getMatrixScaleX());

		int wwOfView = 0;
		if (ww > getWidth()) {
			wwOfView = ww - getWidth();
		}

		int right = (int) (rectW - wwOfView / overviewScale / getMatrixScaleX());

		// The vertical edges follow the same rule, with headHeight added to the hidden top and
		// overviewVerSpacing, 0 under init's values, added when the top is inside the grid.
		float top = -getTranslateY() + headHeight;

		if (top < 0)
			top = 0;
		top = top / overviewScale;
		top /= getMatrixScaleY();

		if (top > 0)
			top += overviewVerSpacing;

		int hh = (int) (getTranslateY() + (row * seatHeight + verSpacing
				* (row - 1))
				* getMatrixScaleY());

		int hhOfView = 0;

		if (hh > getHeight())
			hhOfView = hh - getHeight();

		int bottom = (int) (rectH - hhOfView / overviewScale / getMatrixScaleY());

		canvas.drawRect(left, top, right, bottom, redBorderPaint);

	}

	/**
	 * Rebuilds the cached minimap in place: it clears the bitmap, fills a translucent background,
	 * then draws one rectangle per cell, coloured by the cell's seat type.
	 */
	Bitmap drawOverview() {
		isDrawOverviewBitmap = false;
		int overviewBack_color = Color.parseColor("#5e000000");

		overviewPaint.setColor(overviewBack_color);
		overviewPaint.setAntiAlias(true);
		overviewPaint.setStyle(Paint.Style.FILL);

		overviewBitmap.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(overviewBitmap);
		canvas.drawRect(0, 0, rectW, rectH, overviewPaint);
		overviewPaint.setColor(Color.WHITE);
		for (int i = 0; i < row; i++) {
			float top = rectHeight * i + overviewVerSpacing * i
					+ overviewVerSpacing;

			for (int j = 0; j < column; j++) {
				// Like drawSeat, this looks up every cell in the entry list, but it runs only when
				// the dirty flag is set.
				int st = getSeatType(i, j);
				switch (st) {
				case SEAT_TYPE_AVAILABLE:
					overviewPaint.setColor(Color.WHITE);
					break;
				case SEAT_TYPE_RIGHT:
					overviewPaint.setColor(overview_checked);
					break;
				case SEAT_TYPE_WRONG:
					overviewPaint.setColor(overview_sold);
					break;
				case SEAT_TYPE_NOT_AVAILABLE:
					continue;
				default:
					break;
				}

				float left = rectWidth * j + overviewSpacing * j
						+ overviewSpacing;

				canvas.drawRect(left, top, left + rectWidth, top + rectHeight,
						overviewPaint);
			}
		}

		return overviewBitmap;
	}

	// 自动滚动到合适的位置，使得座位图可以撑满屏幕
	private void autoScroll() {
		// Finds how far the grid must move so it sits at the margins or fills the view, then
		// animates there from the current translation.
		float currentSeatBitmapWidth = (float) seatBitmapWidth
				* getMatrixScaleX();
		float currentSeatBitmapHeight = (float) seatBitmapHeight
				* getMatrixScaleY();

		float moveYLength = 0;
		float moveXLength = 0;

		// 宽度不足撑满一屏
		if (currentSeatBitmapWidth < getWidth()) {

			// 左边有空隙
			if (getTranslateX() >= 0
					&& getTranslateX() >= numberWidth + spacing) {

			}
			// 左边超出边界
			else {
				// Both branches give numberWidth + spacing - translateX, which puts the left edge
				// at the margin; translateX -50 with a 2 px margin moves it by 52.
				if (getTranslateX() < 0) {
					moveXLength = -getTranslateX() + numberWidth + spacing;
				} else {
					moveXLength = numberWidth + spacing - getTranslateX();
				}

			}
		} else {
			// 右移动的距离能铺满屏幕
			if (getTranslateX() < 0
					&& getTranslateX() + currentSeatBitmapWidth > getWidth()) {

			} else {
				// 右移动距离不能铺满屏幕，那么将屏幕右移到边界处
				if (getTranslateX() + currentSeatBitmapWidth < getWidth()) {
					// Aligns the grid's right edge with the view: a 1400 px wide grid at
					// translateX -500 in a 1080 px view ends at 900, so it moves 180.
					moveXLength = getWidth()
							- (getTranslateX() + currentSeatBitmapWidth);
				}
				// 左移动的距离不能铺满屏幕，那么将屏幕回退到正常缩放
				else {
					moveXLength = -getTranslateX() + numberWidth + spacing;
				}
			}
		}

		// Top rest position: at density 2 and zoom 1 this is 2 + 0 + 2 + 1 = 5 px.
		float startYPosition = screenHeight * getMatrixScaleY() + verSpacing
				* getMatrixScaleY() + headHeight + borderHeight;
		// 高度不足撑满屏幕
		if (headHeight + currentSeatBitmapHeight < getHeight()) {

			// 有大片空隙
			if (getTranslateY() < startYPosition) {
				moveYLength = startYPosition - getTranslateY();
			}
			// 上边超出边界
			else {
				moveYLength = -(getTranslateY() - startYPosition);
			}
		} else {
			// 该高度可以撑满屏幕
			if (getTranslateY() < 0
					&& getTranslateY() + currentSeatBitmapHeight > getHeight()) {
			} else {
				// 该高度不足撑满屏幕，将屏幕铺满整个view控件，即bitmap的底部与控件view的底部对齐
				if (getTranslateY() + currentSeatBitmapHeight < getHeight()) {
					moveYLength = getHeight()
							- (getTranslateY() + currentSeatBitmapHeight);
				}
				// 回到正常缩放
				else {
					moveYLength = -(getTranslateY() - startYPosition);
				}
			}
		}

		// Start and end are truncated to whole pixels, so any fractional part of the current
		// offset is lost when the animation begins.
		Point start = new Point();
		start.x = (int) getTranslateX();

		start.y = (int) getTranslateY();
		Point end = new Point();
		end.x = (int) (start.x + moveXLength);

		end.y = (int) (start.y + moveYLength);

		moveAnimate(start, end);
	}

	// 自动缩放到合适的大小，点击seatTable后触发
	private void autoScale() {
		// Zoom above 2.4 animates back to 2.0, zoom below 0.78 animates up to 1.1, and zoom in
		// between is left alone.
		float handScale = 2.0f;

		if (getMatrixScaleX() > 2.4) {
			zoomAnimate(getMatrixScaleX(), handScale);
		} else if (getMatrixScaleX() < 0.78) {
			zoomAnimate(getMatrixScaleX(), 1.1f);
		}
	}

	/**
	 * Double tap toggles the zoom: above 1.98 it goes to 1, below 1.02 it goes to 2, and zoom in
	 * between is left alone.
	 */
	private void autodScale() {
		if (getMatrixScaleX() > 1.98) {
			zoomAnimate(getMatrixScaleX(), 1f);
		} else if (getMatrixScaleX() < 1.02) {
			zoomAnimate(getMatrixScaleX(), 2f);
		}
	}

	// 判断选中的座位是否在信息列表中存在
	private int isHave(String temp) {
		// Returns the index of the last entry on the given cell key, or -1 when none matches.
		int x2 = -1;
		for (int seat = 0; seat < pointInfos.size(); seat++) {
			String temp1 = getID((int) Math.round(row * pointInfos.get(seat).getPtx()),
					(int) Math.round(column * pointInfos.get(seat).getPty()));
			if (temp.equals(temp1)) {
				x2 = seat;
			}

		}

		return x2;

	}

	private void remove(int x2) {
		// Indexes from isHave are never negative, so only the upper bound is checked here.
		if (x2 < pointInfos.size()) {
			pointInfos.remove(x2);
		}

	}

	private float dip2Px(float dip) {

		// Example: 40 dip at density 2.625 gives 105 px.
		float density = getResources().getDisplayMetrics().density;
		return density * dip;
	}

	private float getBaseLine(Paint p, float top, float bottom) {
		Paint.FontMetrics fontMetrics = p.getFontMetrics();
		// Centres the text vertically between top and bottom. Example: top 0, bottom 40, font top
		// -30, font bottom 8 gives (40 - 8 + 30) / 2 = 31.
		int i = (int) ((bottom + top - fontMetrics.bottom - fontMetrics.top) / 2);
		return i;
	}

	@SuppressWarnings("unchecked")
	private void moveAnimate(Point startPoint, Point endPoint) {
		// Animates the translation from start to end over 400 ms with deceleration; each frame
		// calls move().
		ValueAnimator valueAnimator = ValueAnimator.ofObject(
				new MoveEvaluator(), startPoint, endPoint);
		valueAnimator.setInterpolator(new DecelerateInterpolator());
		MoveAnimation moveListener = new MoveAnimation();
		valueAnimator.addUpdateListener(moveListener);
		valueAnimator.setDuration(400);
		valueAnimator.start();
	}

	@SuppressWarnings("unchecked")
	private void zoomAnimate(float curZoom, float targetZoom) {
		// Animates the absolute zoom over 400 ms; each frame calls zoom().
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(curZoom,
				targetZoom);
		valueAnimator.setInterpolator(new DecelerateInterpolator());
		ZoomAnimation zoomAnim = new ZoomAnimation();
		valueAnimator.addUpdateListener(zoomAnim);
		valueAnimator.addListener(zoomAnim);
		valueAnimator.setDuration(400);
		valueAnimator.start();
	}

	// 缩放
	private void zoom(float newZoom) {
		// Scales by the ratio of new to current zoom, so the matrix ends at exactly newZoom; going
		// from 2.6 to 2.5 posts a factor of about 0.9615 around the last pinch pivot.
		float sc = newZoom / getMatrixScaleX();
		matrix.postScale(sc, sc, scaleX, scaleY);

		invalidate();
	}

	// 动画移动到指定位置
	private void move(Point point) {
		// Translates by the gap between target and current offset, so each frame sets an absolute
		// position instead of adding up steps.
		float px = point.x - getTranslateX();
		float py = point.y - getTranslateY();
		matrix.postTranslate(px, py);
		invalidate();
	}

	class MoveEvaluator implements TypeEvaluator {

		@Override
		public Object evaluate(float fraction, Object startValue,
							   Object endValue) {
			Point startPoint = (Point) startValue;
			Point endPoint = (Point) endValue;

			// Interpolates linearly and truncates to int: from (0,0) to (100,50) at fraction 0.25
			// gives (25,12).
			int x = (int) (startPoint.x + (endPoint.x - startPoint.x) * fraction);
			int y = (int) (startPoint.y + (endPoint.y - startPoint.y) * fraction);
			Point point = new Point(x, y);
			return point;
		}
	}

	class ZoomAnimation implements ValueAnimator.AnimatorUpdateListener,
			Animator.AnimatorListener {

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// Only the update callback does work; it also overwrites the zoom field with the
			// animated value.
			zoom = (Float) animation.getAnimatedValue();
			zoom(zoom);
			if (DBG)
				Log.d("zoomTest", "zoom:" + zoom);
		}

	}

	class MoveAnimation implements ValueAnimator.AnimatorUpdateListener {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			Point p = (Point) animation.getAnimatedValue();
			move(p);
		}

	}

	/**
	 * Scratch buffer shared by the four getters below; each getter refills it from the matrix
	 * before reading its index.
	 */
	float[] matrixValues = new float[9];

	// 获得数组 matrix里面存放的就是图片的变换信息
	// 返回的数值：[zoom, 0, transX, 0, zoom, transY, 0, 0, 1]
	// 若没有变换，则返回[1, 0, 0, 0, 1, 0, 0, 0, 1]
	// 只取一次，用完以后重新取，matrix的值会实时变化
	private float getMatrixScaleX() {
		matrix.getValues(matrixValues);
		return matrixValues[0];
	}

	private float getMatrixScaleY() {
		matrix.getValues(matrixValues);
		return matrixValues[4];
	}

	// 图片在X轴偏移量
	private float getTranslateX() {
		matrix.getValues(matrixValues);
		return matrixValues[2];
	}

	// 图片在Y轴偏移量
	private float getTranslateY() {
		matrix.getValues(matrixValues);
		return matrixValues[5];
	}

	/**
	 * Sets the grid size and rebuilds all sizes and bitmaps through init(). It then marks the
	 * minimap dirty so the next draw uses the new bitmap.
	 */
	public void setData(int row, int column) {
		this.row = row;
		this.column = column;

		init();
		isDrawOverviewBitmap = true;

		invalidate();

	}

	/**
	 * The tap handler calls showyy, showwz, showtost, showxg, showtp and showbj with the tapped
	 * row and column indexes.
	 */
	public interface SeatChecker {

		void removebyxy(int x, int y);

		void addwrid(int x, int y);

		void showyy(int x, int y, String rid, String url);

		void showbj(int x, int y, MotionEvent e);

		void showxg(int x, int y, MotionEvent e);

		void showwz(int x, int y, String url);

		void showtp(int x, int y, String url);

		void showtost(int row, int column, String msg);

	}

	public void addright(int i, int j) {
		String id = getID(i, j);
		isDrawOverviewBitmap = true;
		PointInfo pointInfo = new PointInfo();
		// Stores the cell as fractions of the grid: i 3 of row 10 gives 0.3, and Math.round(10 ×
		// 0.3) gets back 3.
		Double ptx = Double.parseDouble(i + "") / Double.parseDouble(row + "");
		Double pty = Double.parseDouble(j + "") / Double.parseDouble(column + "");
		pointInfo.setPtx(ptx);
		pointInfo.setPty(pty);
		pointInfo.setType("1");

		// An entry already on the cell is replaced at its list position. The early return skips
		// sort() and invalidate().
		for (int seat = 0; seat < pointInfos.size(); seat++) {
			String temp1 = getID((int) Math.round(row * pointInfos.get(seat).getPtx()),
					(int) Math.round(column * pointInfos.get(seat).getPty()));
			if (id.equals(temp1)) {
				pointInfos.set(seat, pointInfo);
				return;
			}

		}
		pointInfos.add(pointInfo);
		sort();

		invalidate();

	}

	public void addwz(int i, int j, String dizhi) {
		String id = getID(i, j);
		isDrawOverviewBitmap = true;
		PointInfo pointInfo = new PointInfo();
		Double ptxx = Double.parseDouble(i + "") / Double.parseDouble(row + "");
		Double ptyx = Double.parseDouble(j + "") / Double.parseDouble(column + "");
		pointInfo.setPtx(ptxx);
		pointInfo.setPty(ptyx);
		pointInfo.setType("5");
		// The address goes into both fields; taps pass getData() to showwz.
		pointInfo.setYyurl(dizhi);

		pointInfo.setData(dizhi);

		for (int seat = 0; seat < pointInfos.size(); seat++) {
			String temp1 = getID((int) Math.round(row * pointInfos.get(seat).getPtx()),
					(int) Math.round(column * pointInfos.get(seat).getPty()));
			if (id.equals(temp1)) {
				pointInfos.set(seat, pointInfo);
				return;
			}

		}
		pointInfos.add(pointInfo);
		sort();

		invalidate();

	}

	public void addyy(int i, int j, String dizhi) {
		String id = getID(i, j);
		isDrawOverviewBitmap = true;
		PointInfo pointInfo = new PointInfo();
		Double ptxx = Double.parseDouble(i + "") / Double.parseDouble(row + "");
		Double ptyx = Double.parseDouble(j + "") / Double.parseDouble(column + "");
		pointInfo.setPtx(ptxx);
		pointInfo.setPty(ptyx);
		// Type "3" draws the YY icon; when ised is false, a tap on it calls showyy.
		pointInfo.setType("3");
		pointInfo.setYyurl(dizhi);

		pointInfo.setData(dizhi);

		for (int seat = 0; seat < pointInfos.size(); seat++) {
			String temp1 = getID((int) Math.round(row * pointInfos.get(seat).getPtx()),
					(int) Math.round(column * pointInfos.get(seat).getPty()));
			if (id.equals(temp1)) {
				pointInfos.set(seat, pointInfo);
				return;
			}

		}
		pointInfos.add(pointInfo);
		sort();

		invalidate();

	}

	public void addwrong(int i, int j, String rightanswerid) {
		String id = getID(i, j);
		isDrawOverviewBitmap = true;
		PointInfo pointInfo = new PointInfo();
		Double ptxx = Double.parseDouble(i + "") / Double.parseDouble(row + "");
		Double ptyx = Double.parseDouble(j + "") / Double.parseDouble(column + "");
		pointInfo.setPtx(ptxx);
		pointInfo.setPty(ptyx);
		pointInfo.setType("0");

		// Taps pass this id to showtp when ised is false.
		pointInfo.setRightAnswerid(rightanswerid);

		for (int seat = 0; seat < pointInfos.size(); seat++) {
			String temp1 = getID((int) Math.round(row * pointInfos.get(seat).getPtx()),
					(int) Math.round(column * pointInfos.get(seat).getPty()));
			if (id.equals(temp1)) {
				pointInfos.set(seat, pointInfo);
				return;
			}

		}
		pointInfos.add(pointInfo);
		sort();

		invalidate();

	}

	public void setBitmap(Bitmap bm) {
		okBitmap = bm;
	}

	public void setPointInfos() {
		// Replaces the list with a new empty one; it does not invalidate or mark the minimap
		// dirty.
		pointInfos = new ArrayList<PointInfo>();

	}

	/**
	 * Picks which tap branch runs for cells that already have an entry.
	 */
	private boolean ised = true;

	public void setPointviewInfos(ArrayList<PointInfo> dd) {
		// Keeps the caller's list itself and sorts it in place, so the caller sees the new order
		// and any later changes made here.
		pointInfos = dd;
		sort();

	}

	public void setised(boolean models) {
		ised = models;

	}

	public void setIsviewonly(boolean models) {
		isviewonly = models;

	}

	// ---------------------------------公开方法-----------------------------------------------------------

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public ArrayList<PointInfo> getpointlist() {
		// Returns the live list, so changes made by the caller change what this view draws.
		return pointInfos;

	}

	public void setMaxSelected(int maxSelected) {
		this.maxSelected = maxSelected;
	}

	public void romovebyij(int i, int j) {
		// 判断选中的座位是否在信息列表中存在
		String temp = getID(i, j);
		// Removes the last entry on the cell, if there is one, then re-sorts and marks the minimap
		// dirty.
		int x2 = isHave(temp);
		if (x2 >= 0) {
			remove(x2);
		}
		sort();
		isDrawOverviewBitmap = true;

		invalidate();

	}

	public class SortComparator implements Comparator<PointInfo> {
		@Override
		public int compare(PointInfo point0, PointInfo point1) {
			int flag = 0;

			// Orders entries by ascending creation time; equal times compare as 0, so the stable
			// sort keeps them in list order.
			if ((point0.getCreatedtime() - point1.getCreatedtime()) > 0) {
				flag = 1;
			} else if ((point0.getCreatedtime() - point1.getCreatedtime()) < 0) {
				flag = -1;

			}
			return flag;
		}
	}

	private void sort() {
		// Collections.sort is stable, so entries with equal times keep their order.
		Collections.sort(pointInfos, new SortComparator());
	}

	private SeatChecker seatChecker;

	public void setSeatChecker(SeatChecker seatChecker) {
		// Invalidates because a set checker changes how the labels are drawn.
		this.seatChecker = seatChecker;
		invalidate();

	}

	/**
	 * This initializer runs after the View constructor has stored the context, so getContext() is
	 * already set here.
	 */
	ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(
			getContext(), new ScaleGestureDetector.OnScaleGestureListener() {

				@Override
				public boolean onScale(ScaleGestureDetector detector) {

					isScaling = true;

					float scale = detector.getScaleFactor();

					float d = scale * getMatrixScaleY();

					// Caps the absolute zoom at 3: at zoom 2.8, a factor of 1.2 would give 3.36,
					// so the factor becomes 3 / 2.8, about 1.071.
					if (d > 3.0f) {

						scale = 3.0f / getMatrixScaleY();

					}

					// The pivot is fixed at the focus point of the first onScale in a gesture, and
					// is reset only in onScaleEnd.
					if (firstScale) {
						scaleX = detector.getFocusX();
						scaleY = detector.getFocusY();

						firstScale = false;
					}

					// Lower bound: the absolute zoom never drops below 0.5.
					if (scale * getMatrixScaleY() < 0.5) {
						scale = 0.5f / getMatrixScaleY();
					}
					matrix.postScale(scale, scale, scaleX, scaleY);
					invalidate();
					return true;
				}

				@Override
				public boolean onScaleBegin(ScaleGestureDetector detector) {
					return true;
				}

				@Override
				public void onScaleEnd(ScaleGestureDetector detector) {
					isScaling = false;
					firstScale = true;
				}

			});

	private GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			isOnClick = true;

			int ex = (int) e.getX();
			int ey = (int) e.getY();

			// Hit test using the same cell geometry as drawSeat. Example: seatWidth 80, zoom 2,
			// translateX 10 and column 3 span x 490 to 650, edges included.
			for (int x = 0; x < row; x++) {

				for (int y = 0; y < column; y++) {

					int startx = (int) ((seatWidth * y + spacing * y)
							* getMatrixScaleX() + getTranslateX());

					int endx = (int) (startx + seatWidth * getMatrixScaleX());

					int starty = (int) ((x * seatHeight + verSpacing * x)
							* getMatrixScaleY() + getTranslateY());

					int endy = (int) (starty + seatHeight * getMatrixScaleY());

					if (ex >= startx && ex <= endx && ey >= starty
							&& ey <= endy) {

						// Without a checker nothing else happens; break leaves only the column
						// loop.
						if (seatChecker == null) {
							break;
						}

						String temp = getID(x, y);
						int x2 = isHave(temp);

						if (x2 >= 0) {

							if (ised == true) {

								// With ised set, type "2" calls showyy with the cell key, which
								// equals getID(x, y) because isHave matched it, and type "4" calls
								// showwz. Other entries older than 1,200,000 ms, which is 20
								// minutes, get a toast; newer ones call showxg.
								if (pointInfos.get(x2).getType().equals("2")) {
									seatChecker.showyy(
											x,
											y,
											getID(
													(int) Math.round(row * pointInfos.get(x2).getPtx()),
													(int) Math.round(column * pointInfos.get(
															x2).getPty())),
											pointInfos.get(x2).getData());
								}else if (pointInfos.get(x2).getType().equals("4")) {
									seatChecker.showwz(x, y,
											pointInfos.get(x2).getData());
								} else if(System.currentTimeMillis()-pointInfos.get(x2).getCreatedtime()>1000*60*20){
									seatChecker.showtost(x,y,"超过可编辑时间！");
								}
								else {
									seatChecker.showxg(x, y, e);
								}

							} else {

								// Without ised, types "2" and "3" call showyy, types "4" and "5"
								// call showwz, type "0" calls showtp, and type "1" calls nothing.
								if (pointInfos.get(x2).getType().equals("2")
										|| pointInfos.get(x2).getType()
										.equals("3")) {
									seatChecker.showyy(
											x,
											y,
											getID(
													(int) Math.round(row * pointInfos.get(x2).getPtx()),
													(int) Math.round(column * pointInfos.get(
															x2).getPty())),
											pointInfos.get(x2).getData());
								}else if (pointInfos.get(x2).getType()
										.equals("4")|| pointInfos.get(x2).getType()
										.equals("5")) {
									seatChecker.showwz(x, y,pointInfos.get(x2).getData());
								} else if (pointInfos.get(x2).getType()
										.equals("0")) {
									seatChecker.showtp(x, y,
											pointInfos.get(x2)
													.getRightAnswerid());

								}

							}

						} else {
							// A view-only table shows only the toast below, whatever ised is.
							if (seatChecker != null && isviewonly != true) {
								seatChecker.showbj(x, y, e);
							}
							if (seatChecker != null && isviewonly == true) {
								seatChecker.showtost(x, y,"浏览状态不可编辑");
							}
						}
						// Every hit on a cell marks the minimap dirty and redraws, whichever
						// callback ran.
						isNeedDrawSeatBitmap = true;
						isDrawOverviewBitmap = true;

						invalidate();

						break;

					}

				}

			}
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.i(getClass().getName(), "onDoubleTap-----" + getActionName(e.getAction()));
			Log.i("testxy",e.getRawX()+e.getRawX()+"");
			// Returns false, and the double-tap zoom toggle runs alongside the settle zoom that
			// ACTION_UP starts.
			autodScale();
			return false;
		}
	};


}
