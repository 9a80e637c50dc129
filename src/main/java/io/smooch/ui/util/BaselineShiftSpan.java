/*
 * Shifts text vertically by a fraction of the font ascent, applying the same shift when drawing
 * and when measuring so that layout matches the drawn text.
 */
package io.smooch.ui.util;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class BaselineShiftSpan extends MetricAffectingSpan 
{
	/**
	 * Ascent is negative, so a positive ratio raises the text.
	 */
	double ratio = 0.5;
	
	public BaselineShiftSpan() { }
	public BaselineShiftSpan(double ratio) { this.ratio = ratio; }

	@Override
	public void updateDrawState(TextPaint paint) 
	{
		paint.baselineShift += (int) (paint.ascent() * this.ratio);    
	}

	@Override
	public void updateMeasureState(TextPaint paint) 
	{
		paint.baselineShift += (int) (paint.ascent() * this.ratio);
	}
}
