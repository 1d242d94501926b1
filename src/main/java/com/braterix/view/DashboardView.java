/*
 * Shows a dial whose pointer spins and reports when it comes to rest. start spins the pointer one
 * turn every 1.5 s and repeats indefinitely. stop drops the repeat count to zero, and once the
 * current turn ends, the animation listener calls the CompleteListener. The constructor builds the
 * animation, and every later start reuses it.
 */
package com.braterix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braterix.sdk.R;

/**
 * Both constructors inflate the dial and its pointer.
 */
public class DashboardView extends RelativeLayout {
	public ImageView dashboardImage;
	public ImageView pointerImage;
	RotateAnimation rotateAnimation = null;
	private boolean animating = true;
	CompleteListener listener = null;

	public DashboardView(Context context) {
		this(context, null);
	}

	public DashboardView(Context context, AttributeSet attr) {
		super(context, attr);
		View view = LayoutInflater.from(context).inflate(
				R.layout.yiba_dashboardview, this);
		dashboardImage = ((ImageView) view.findViewById(R.id.ivdashboard));
		pointerImage = ((ImageView) view.findViewById(R.id.ivpointer));
		initAnimation();
	}

	public final void setListener(final CompleteListener listener) {
		this.listener = listener;
	}

	private void initAnimation() {
		// Pivots at 0.5 and 0.5 relative to the pointer, so it rotates about its own centre; the
		// linear interpolator keeps the speed even across repeats.
		rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateAnimation.setDuration(1500L);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		// fillAfter keeps the pointer at its final angle of 360 degrees after it stops.
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setAnimationListener(new DashboardAnimationListener(
				this));
	}

	public final void start() {
		animating = true;
		if (rotateAnimation == null) {
			initAnimation();
		}
		// Restores infinite repeats, because stop set the count to 0.
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		if (animating) {
			pointerImage.startAnimation(rotateAnimation);
		}
	}

	// Lets the current turn finish, which then fires onComplete
	public final void stop() {
		animating = false;
		// Relies on the animation existing, which both constructors ensure through initAnimation.
		rotateAnimation.setRepeatCount(0);
	}

	public interface CompleteListener {
		void onComplete();
	}
}
