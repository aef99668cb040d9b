// Stand-in for the WheelPicker widget library (com.aigestudio.wheelpicker), which no registry serves:
// a wheel of text items; a tap above or below the middle turns it one item and reports the new item.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SCROLLING = 2;

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List data = new ArrayList();
    private int selectedItemPosition;
    private int currentItemPosition;
    private boolean cyclic;
    private OnWheelChangeListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        if (selectedItemPosition > this.data.size() - 1 || currentItemPosition > this.data.size() - 1) {
            selectedItemPosition = currentItemPosition = Math.max(this.data.size() - 1, 0);
        } else {
            selectedItemPosition = currentItemPosition;
        }
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position, boolean animated) {
        position = Math.min(Math.max(position, 0), Math.max(data.size() - 1, 0));
        selectedItemPosition = position;
        currentItemPosition = position;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || data.isEmpty()) return true;
        int step = event.getY() < getHeight() / 2f ? -1 : 1;
        int next = currentItemPosition + step;
        if (cyclic) {
            next = (next + data.size()) % data.size();
        } else if (next < 0 || next >= data.size()) {
            return true;
        }
        if (listener != null) {
            listener.onWheelScrollStateChanged(SCROLL_STATE_SCROLLING);
            listener.onWheelScrolled(step);
        }
        currentItemPosition = next;
        selectedItemPosition = next;
        invalidate();
        if (listener != null) {
            listener.onWheelSelected(next);
            listener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) return;
        float line = paint.getTextSize() * 2;
        float middle = getHeight() / 2f;
        for (int offset = -2; offset <= 2; offset++) {
            int index = currentItemPosition + offset;
            if (cyclic) index = ((index % data.size()) + data.size()) % data.size();
            if (index < 0 || index >= data.size()) continue;
            paint.setAlpha(offset == 0 ? 255 : 110);
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, middle + offset * line, paint);
        }
    }
}
