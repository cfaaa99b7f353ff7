/*
 * Sizes the render surface to a fixed aspect ratio by enlarging it past the measure spec along the
 * side that is too short, instead of leaving bars. The enlargement fraction is the gap between the
 * desired and actual ratios, capped by a safe margin for that axis. Each margin is the given safe
 * pixel count divided by the matching ratio component.
 */
package com.garbelio.lib.render;

import android.view.View;

import org.andengine.engine.options.resolutionpolicy.BaseResolutionPolicy;
import org.andengine.opengl.view.RenderSurfaceView;

public class SafeResolutionPolicy extends BaseResolutionPolicy {
    private float safeWidthMargin = 0;
    private float safeHeightMargin = 0;
    
	protected final float mRatio;

	public SafeResolutionPolicy(float pWidthRatio, float pHeightRatio, float safePixelsW, float safePixelsH){
		// For ratios 800 by 480 with 80 and 48 safe pixels, mRatio is about 1.667 and both margins
		// are 0.1.
		this.mRatio = pWidthRatio / pHeightRatio;
		
		this.safeWidthMargin = safePixelsW / pWidthRatio;
		this.safeHeightMargin = safePixelsH / pHeightRatio;
	}

	@Override
	public void onMeasure(final RenderSurfaceView pRenderSurfaceView, final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		final int specWidth = View.MeasureSpec.getSize(pWidthMeasureSpec);
		final int specHeight = View.MeasureSpec.getSize(pHeightMeasureSpec);

		final float desiredRatio = this.mRatio;
		final float realRatio = (float) specWidth / specHeight;
		
		int measuredHeight;
		int measuredWidth;
		
		if(realRatio < desiredRatio) { /* width constrained */
			
			// With the margins above and a 480 by 320 spec, the real ratio is 1.5 and the gap of
			// about 0.167 is capped at 0.1, so the width becomes 528 and the height 317.
			float ratioDiff = desiredRatio - realRatio;
			if(ratioDiff > this.safeWidthMargin){
				ratioDiff = this.safeWidthMargin;
			}
			measuredWidth = Math.round(specWidth * (1.0f + ratioDiff));
			// Height follows from the enlarged width so that the result keeps the desired ratio.
			measuredHeight = Math.round(measuredWidth / desiredRatio);
		}else if(realRatio > desiredRatio) { /* height constrained */

			float ratioDiff = realRatio - desiredRatio;
			
			if(ratioDiff > this.safeHeightMargin){
				ratioDiff = this.safeHeightMargin;
			}
			
			// Both sides grow by the same factor from the spec height: a 1000 by 480 spec with the
			// 0.1 cap gives 880 by 528.
			measuredHeight = Math.round(specHeight * (1.0f + ratioDiff));
			measuredWidth = Math.round(specHeight * desiredRatio * (1.0f + ratioDiff));
		}else { /* ratio is exact */
			measuredHeight = specHeight;
			measuredWidth = Math.round(measuredHeight * desiredRatio);
		}
		pRenderSurfaceView.setMeasuredDimensionProxy(measuredWidth, measuredHeight);
	}

}
