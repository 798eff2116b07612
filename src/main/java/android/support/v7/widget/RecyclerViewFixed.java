package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's RecyclerView, used in code and in layouts.
 */
public class RecyclerViewFixed extends RecyclerView {

    public RecyclerViewFixed(Context context) {
        super(context);
    }

    public RecyclerViewFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
