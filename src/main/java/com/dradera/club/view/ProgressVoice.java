package com.dradera.club.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dradera.club.R;
import com.dradera.club.utils.Utils;

public class ProgressVoice extends View {
	private int layoutHeight = 0;
	private int layoutWidth = 0;

	/**
	 * The radius of the wheel, in pixels.
	 * 整个圆环半径
	 */
	private int fullRadius = 100;

	/**
	 * The radius of the inner circle, in pixels.
	 * 内圆半径
	 */
	private int circleRadius = 80;

	/**
	 * The sweep angle of the progress bar when not spinning.
	 * 进度 长度
	 */
	private float _progress = 0.0f;

	/**
	 * The width of the progress ring, in pixels.
	 * 进度条宽度
	 */
    private int barWidth = 30;

	/**
	 * The width of the ring, in pixels.
	 * 外圆环宽度
	 */
    private int rimWidth = 30;

	/**
	 * The size of the border around the inner circle, in pixels.
	 */
	private float contourSize = 0f;

	/**
	 * The amount of padding above the progress wheel.
	 */
	private int paddingTop = 5;

	/**
	 * The amount of padding below the progress wheel.
	 */
	private int paddingBottom = 5;

	/**
	 * The amount of padding to the left of the progress wheel.
	 */
	private int paddingLeft = 5;

	/**
	 * The amount of padding to the right of the progress wheel.
	 */
	private int paddingRight = 5;

	/**
	 * The color of the progress ring.
	 * 进度条颜色
	 */
	private int barColor = 0xAA000000;

	/**
	 * The color of the border that surrounds the inner circle.
	 */
	private int contourColor = 0xAA000000;

	/**
	 * The color of the inner circle.
	 * 内圆颜色
	 */
	private int circleColor = 0x00000000;

	/**
	 * The color of the outer ring.
	 */
	private int rimColor = 0xAADDDDDD;

	/**
	 * The paint of the progress ring.
	 */
	private Paint barPaint = new Paint();

	/**
	 * The paint of the inner circle.
	 */
	private Paint circlePaint = new Paint();

	/**
	 * The paint of the outer ring.
	 */
	private Paint rimPaint = new Paint();

	/**
	 * The bounds of the inner circle.
	 */
	private RectF innerCircleBounds = new RectF();

	/**
	 * The bounds of the outer ring.
	 */
	private RectF circleBounds = new RectF();

	/**
	 * The number of milliseconds to wait inbetween each draw.
	 */
    private int delayMillis = 10;

    /**
     * Indicates whether the progress bar is spinning or not.
     * 是否在“自动刷新”
     */
    boolean isSpinning = false;

    /**
     * If isSpinning is true, indicates the length of the ring.
     */
    private float barLength = 0f;

	long temp = 0, now = 0;

	/**
	 * Degrees the bar grows per second while spinning, set by setMax.
	 */
    private float maxLength = 0f;
    
	// 文字画笔
	private Paint textPaint = new Paint(); 
	
	private String text = "";

	private String[] splitText = {};
	
	// 内圆边
	private Paint contourPaint =new Paint();
	
	/**
	 * Colours and contour size come from the ProgressWheel styleable. Bar and rim widths are then
	 * fixed at 6dp whatever the XML holds.
	 */
	public ProgressVoice(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Get the attributes from the XML
		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);

		parseAttributes(attributes);
		// Must run before the first onSizeChanged, because setupPaints and setupBounds read these
		// widths only there.
		barWidth =Utils.dip2px(6, context); 
		rimWidth =Utils.dip2px(6, context); 
	}



	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		layoutWidth = newWidth;
		layoutHeight = newHeight;
		
		setupBounds();
		setupPaints();
		invalidate();
	}

	/**
	 * Set the properties of the paints we're using to draw the progress wheel
	 */
	private void setupPaints() {
		barPaint.setColor(barColor);
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);

		rimPaint.setColor(rimColor);
		rimPaint.setAntiAlias(true);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);

		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);

		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		
		contourPaint.setColor(contourColor);
		contourPaint.setAntiAlias(true);
		contourPaint.setStyle(Paint.Style.STROKE);
		contourPaint.setStrokeWidth(contourSize);
	}

	/**
	 * Set the bounds of the component
	 */
	private void setupBounds() {
		// Width should equal to Height, find the min value to steup the circle
		int minValue = Math.min(layoutWidth, layoutHeight);

		// Calc the Offset if needed
		int xOffset = layoutWidth - minValue;
		int yOffset = layoutHeight - minValue;

		paddingTop = 0;
		paddingBottom = 0;
		paddingLeft = 0;
		paddingRight = 0;
		// Bounds follow the full view width and height, so a non-square view gets an oval ring.
		int width = getWidth();
		int height = getHeight();

		// A stroke is centred on its oval, so an inset of barWidth keeps the whole ring stroke
		// inside the view. The filled inner circle sits half a bar width further in.
		innerCircleBounds = new RectF(paddingLeft + (barWidth * 1.5f), paddingTop + (barWidth * 1.5f),
				width - paddingRight - (barWidth * 1.5f), height - paddingBottom - (barWidth * 1.5f));
		circleBounds = new RectF(barWidth, barWidth, width - barWidth, height - barWidth);

		// Radius of the outer circle
		fullRadius = (width - paddingRight - barWidth) / 2;
		circleRadius = fullRadius - barWidth + 1;
	}

	/**
	 * Parse the attributes passed to our view
	 * 
	 * @param a - the attributes to parse
	 */
	private void parseAttributes(TypedArray a) {

		barColor = a.getColor(3, barColor);

		rimColor = a.getColor(4, rimColor);
		circleColor = a.getColor(8, circleColor);

		contourColor = a.getColor(12, contourColor);

		contourSize = a.getDimension(13, contourSize);

		// The TypedArray goes back to the pool here and must not be read afterwards.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draw the inner circle
		canvas.drawArc(innerCircleBounds, 360, 360, false, circlePaint);

		// Draw the rim
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);

		// While spinning, the bar grows from elapsed wall time. With setMax(2000) the rate is 180
		// degrees per second, so a 10 ms frame adds 1.8 degrees.
		if (isSpinning) {
			// The first frame after startSpinning only records the time and draws no bar.
			if(temp==0){
				temp=System.currentTimeMillis();
			}else{
				now =System.currentTimeMillis();
				// Not capped. Once the sweep reaches 360 the arc draws as a full ring.
				barLength = barLength+((float)(now-temp)*1.0f/1000.0f)*maxLength;
				canvas.drawArc(circleBounds, -90, barLength, false, barPaint);
				temp=now;
			}
		} else {
			canvas.drawArc(circleBounds, -90, _progress, false, barPaint);
		}
		
		// Offsetting by half the text height minus the descent puts the text's vertical middle on
		// the view centre. Each line is also centred horizontally.
		float textHeight = textPaint.descent() - textPaint.ascent();
		float Y = textHeight / 2 - textPaint.descent();

		for (String line :  splitText) {
			float textWidth = textPaint.measureText(line);
			float X = textWidth / 2;
		    canvas.drawText(line, (this.getWidth() / 2 - X), (this.getHeight() / 2 + Y), textPaint);
		}
		
		// Redraws are chained from onDraw, so clearing isSpinning ends the loop at the next frame.
		if (isSpinning) {
			scheduleRedraw();
		}
	}

	// 必须 初始化
	public void setMax(int milisecond) {
		// 转成秒
		maxLength = 360.0f / (((float) milisecond) * 1.0f / 1000.0f);
	}
	
	private float spinSpeed = 2.0f;

	private void scheduleRedraw() {
		
		// _progress is not drawn while spinning. It only advances 2 degrees per frame and restarts
		// at 0 once past 360.
		_progress += spinSpeed;
		if (_progress > 360) {
			_progress = 0; 
		}
		
		postInvalidateDelayed(delayMillis);
	}

	public boolean isSpinning() {
		return isSpinning;
	}

	/**
	 * 进度归零
	 */
	public void resetCount() {
		// Only the static arc is reset. Spinning state and bar length are untouched.
		_progress = 0;
		invalidate();
	}

	public void startSpinning() {
		barLength =0.0f;
		isSpinning = true;
		// Zero makes the next frame take a fresh timestamp instead of measuring from an old one.
		temp=0;
		postInvalidate();
	}

	/**
	 * 第一步 初始化自动刷新
	 */
	public void setSpinning() {
		// Clears the growth rate, so setMax must be called again before startSpinning or the bar
		// never grows.
		maxLength =0.0f;
		isSpinning = false;
		_progress = 0;
		postInvalidate();
	}
	/**
	 * 自动刷新 停止
	 */
	public void stopSpinning() {
		_progress = 0;
		isSpinning = false;
		postInvalidate();
	}

	/**
	 * Increment the progress by one step (6 of 360 degrees)
	 */
	public void incrementProgress() {
		incrementProgress(1);
	}

	/**
	 * Increment the progress by amount steps of 6 degrees (of 360)
	 * 
	 * @param amount - the number of 6-degree steps to increment the progress bar
	 */
	public void incrementProgress(int amount) {
		// Leaves spinning mode. One step is 6 degrees, so 60 steps fill the circle. Past 360 it
		// wraps, e.g. 358 + 6 becomes 4, while exactly 360 is kept.
		isSpinning = false;
		_progress += (6.0f * amount);
		if (_progress > 360)
			_progress %= 360;
		postInvalidate();
	}

	/**
	 * Get the current progress.
	 * 
	 * @return The progress between 0 and 360.
	 */
	public int getProgress() {
		// Drops the fractional degrees.
		return (int) (_progress);
	}
 
}
