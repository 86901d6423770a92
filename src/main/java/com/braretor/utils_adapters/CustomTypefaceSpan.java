package com.braretor.utils_adapters;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws and measures its text in the given typeface, such as one loaded from assets.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
	private final Typeface newType;

	public CustomTypefaceSpan(String family, Typeface type) {
		super(family);
		newType = type;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setTypeface(newType);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(newType);
	}
}
