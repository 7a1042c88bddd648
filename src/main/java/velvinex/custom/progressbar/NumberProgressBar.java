package velvinex.custom.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// Horizontal bar with the percentage drawn at the end of the reached part
public class NumberProgressBar extends View {

	private int max = 100;
	private int progress;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		reachedPaint.setColor(Color.rgb(66, 145, 241));
		reachedPaint.setStrokeWidth(2 * density);
		unreachedPaint.setColor(Color.rgb(204, 204, 204));
		unreachedPaint.setStrokeWidth(1 * density);
		textPaint.setColor(Color.rgb(66, 145, 241));
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (-textPaint.ascent() + textPaint.descent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress * 100 / max + "%";
		float textWidth = textPaint.measureText(text);
		float offset = 3 * getResources().getDisplayMetrics().density;
		float left = getPaddingLeft();
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * offset;
		float centerY = getHeight() / 2f;
		float reachedEnd = left + width * progress / max;
		if (progress > 0)
			canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
		float textStart = progress > 0 ? reachedEnd + offset : left;
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + offset;
		if (unreachedStart < getWidth() - getPaddingRight())
			canvas.drawLine(unreachedStart, centerY, getWidth() - getPaddingRight(), centerY, unreachedPaint);
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}
}
