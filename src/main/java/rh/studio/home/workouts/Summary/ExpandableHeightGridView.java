/*
 * Measures itself at its full content height when expanded is set, so the enclosing scroll view
 * does the scrolling instead of the grid. Otherwise it measures like a plain GridView.
 */
package rh.studio.home.workouts.Summary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, is as tall as all its cells, for grids inside a scrolling
 * screen.
 */
public class ExpandableHeightGridView extends GridView {
    private boolean expanded;

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // AT_MOST with MAX_VALUE >> 2 lets the grid take as much height as its cells need. The
            // shift keeps the size within the 30 bits a MeasureSpec uses for size, leaving the top
            // two bits for the mode.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
