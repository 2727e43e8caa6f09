// Stand-in for the FancyCoverFlow library (at.technikum.mti.fancycoverflow), which no registry
// serves: only what this app calls, written from its callers.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A horizontal, selectable strip of one view per adapter item, built on android.widget.Gallery
 * (setAdapter, getAdapter, setSelection, setSpacing, setOnItemSelectedListener and
 * setUnselectedAlpha come from it). Unselected children are drawn with the unselected alpha and
 * shrunk by the unselected scale, about a point scaleDownGravity of the way down the child.
 * Saturation, rotation and action distance are only kept.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
	private float unselectedAlpha = 0.3f;
	private float unselectedSaturation = 1f;
	private float unselectedScale = 0.75f;
	private int maxRotation = 75;
	private float scaleDownGravity = 0.5f;
	private int actionDistance = Integer.MAX_VALUE;

	public FancyCoverFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
		invalidate();
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
		invalidate();
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
		invalidate();
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		if (child != getSelectedView()) {
			t.setAlpha(unselectedAlpha);
			Matrix matrix = t.getMatrix();
			matrix.postScale(unselectedScale, unselectedScale, child.getWidth() / 2f,
					child.getHeight() * scaleDownGravity);
		}
		return true;
	}

	/** Layout parameters for the children of a FancyCoverFlow. */
	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
