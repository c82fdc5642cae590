/*
 * Clickable span that draws its text in a transparent colour with no underline, while subclasses
 * still supply onClick.
 */
package com.calmetix.swinger.dl.widget;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class NoLineClickableSpan extends ClickableSpan {

	@Override
	public void updateDrawState(@NonNull TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(Color.TRANSPARENT);
		ds.setUnderlineText(false);
	}
}
