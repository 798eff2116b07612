/*
 * TextView that counts its text up from 0 to the value given to setValue over one second, starting
 * at the next pre-draw pass.
 */
package com.vellefen.weiconotepro.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class MagicTextView extends TextView {

	private int mValue;

	public MagicTextView(Context context) {
		super(context);
		init();
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {

	}

	private void startAnimal() {
		ValueAnimator valueAnimator = ValueAnimator.ofInt(0, mValue);
		valueAnimator.setDuration(1000);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The cast holds because ofInt animates Integer values.
				int value = (int) animation.getAnimatedValue();
				MagicTextView.this.setText("" + value);
			}
		});
		valueAnimator.start();
	}

	/**
	 * An equal value returns early. A new value restarts the count from 0, not from the last value
	 * shown.
	 */
	public void setValue(int value) {
		if (mValue == value)
			return;
		mValue = value;
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				startAnimal();
				// The listener removes itself so the animation starts once. Returning false
				// cancels this draw pass, and the animator's text updates bring the redraws.
				getViewTreeObserver().removeOnPreDrawListener(this);
				return false;
			}
		});
	}
}
