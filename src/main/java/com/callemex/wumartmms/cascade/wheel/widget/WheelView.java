/*
 * Custom view that draws up to visibleItems+2 adapter texts around currentItem and turns vertical
 * drags into item changes. Finger travel accumulates in scrollOffset. Each time it passes half a
 * row height, the current item steps by one and the offset shifts by a whole row, and on release
 * the offset snaps back to zero. Every change, from a drag or from setCurrentItem, notifies the
 * listeners synchronously.
 */
package com.callemex.wumartmms.cascade.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.callemex.wumartmms.cascade.wheel.adapter.ArrayWheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker wheel: the current item sits in the middle between two lines; dragging up or
 * down moves the current item one row per item height, telling the changing listeners.
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> viewAdapter;
	/**
	 * The number of rows the wheel asks to be tall enough for; 5 by default.
	 */
	private int visibleItems = 5;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private Paint textPaint;
	private Paint linePaint;
	private int itemHeight;
	private float lastY;
	/**
	 * Finger travel in pixels not yet turned into item steps. While dragging it stays within half
	 * a row height, except at either end of the list, where it can keep growing. It is reset on
	 * release.
	 */
	private float scrollOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		linePaint = new Paint();
		linePaint.setColor(0xFFDDDDDD);
		// A 36dp row height converted to pixels for this display; measuring, drawing and dragging
		// all use it.
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Out-of-range indexes and calls made before an adapter is set are ignored. Setting the
		// index that is already current notifies nobody.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				// Each listener gets the old and new index before the view is invalidated.
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for itemHeight*visibleItems, for example 5 rows of 36dp = 180dp; the parent's
		// measure spec may override this.
		int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		// The two lines mark the selection band, one row tall, around the vertical centre.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (viewAdapter == null) {
			return;
		}
		// drawText positions text by its baseline and ascent is negative, so this offset puts the
		// text's vertical middle on each row's centre.
		float baseline = -(textPaint.descent() + textPaint.ascent()) / 2f;
		// Draws one extra row beyond the visible half on each side, so rows entering from the
		// edges are already drawn. With 5 visible items, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= viewAdapter.getItemsCount()) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : 0xFF999999);
			canvas.drawText(viewAdapter.getItemText(index).toString(), getWidth() / 2f,
					centerY + i * itemHeight + scrollOffset + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Stops a scrolling parent from taking over the drag.
				lastY = event.getY();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				scrollOffset += event.getY() - lastY;
				lastY = event.getY();
				// A downward drag gives a positive offset and moves to earlier items. With
				// itemHeight 108px, an offset of 60 passes 54, becomes -48, and currentItem drops
				// by one; stepping stops at index 0.
				while (scrollOffset > itemHeight / 2f && currentItem > 0) {
					scrollOffset -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				// An upward drag moves to later items in the same way, stopping at the last item.
				while (scrollOffset < -itemHeight / 2f && currentItem < viewAdapter.getItemsCount() - 1) {
					scrollOffset += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// There is no fling or animation: on release the current item simply snaps back to
				// the centre.
				scrollOffset = 0;
				invalidate();
				break;
		}
		// Consumes the whole gesture when enabled and given an adapter, so the MOVE and UP events
		// keep arriving.
		return true;
	}
}
