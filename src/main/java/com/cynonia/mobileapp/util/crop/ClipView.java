/*
 * Draws a crop overlay across the whole view: a translucent black mask above and below a centred
 * 3:4 window, a grey outline round the window and a thinner grey grid inside it. The geometry is
 * recomputed from the view size on every onDraw, and both paints are reconfigured there.
 */
package com.cynonia.mobileapp.util.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义裁剪图片控件
 */
public class ClipView extends View {

	private Paint mPaint;  
	private Paint mPaint2;
	/**
	 * Inset of the window from the left and right edges; at 0 the window spans the full width and
	 * the side mask strips have zero width.
	 */
	public static final int BORDERDISTANCE = 0;  //图片距离屏幕的邻边距离  
	
	public ClipView(Context context) {
		this(context,null); 
	}   
	public ClipView(Context context,AttributeSet attrs){
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPaint=new Paint();      
		mPaint2= new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// mPaint's colour must be reset to the mask colour on every frame, because the previous
		// frame left it grey.
		int width=getWidth();
		int height=getHeight();

		// Integer division happens before the multiply, so width 1080 gives 360*4 = 1440 and width
		// 1000 gives 333*4 = 1332; the height stays an exact multiple of a third of the width.
		int borderlength=width-2*BORDERDISTANCE;
		int heightlength=borderlength/3*4;
		
		//1.画出4个边框  
		mPaint.setColor(0xAA000000);
		mPaint2.setColor(0xAA000000);
		//上边框  
		canvas.drawRect(0 ,0, width, (height-heightlength)/2, mPaint);
		//下边框  
		canvas.drawRect(0, (height+heightlength)/2, width, height, mPaint);
		//左边框  
		canvas.drawRect(0, (height-heightlength)/2, BORDERDISTANCE, (height+heightlength)/2, mPaint);
		//右边框  
		canvas.drawRect(width-BORDERDISTANCE, (height-heightlength)/2, width, (height+heightlength)/2, mPaint);
		
		//画出矩形区域     
		mPaint.setColor(Color.parseColor("#d0d0d0"));
		// mPaint is switched to the outline paint only after the mask rectangles are drawn, which
		// need the dark colour.
		mPaint.setStrokeWidth(2);      
		mPaint2.setColor(Color.parseColor("#d0d0d0"));      
		mPaint2.setStrokeWidth(1);
		
		//裁剪区域边框 
		int borderWidth = borderlength/3;
        canvas.drawLine(0, (height-heightlength)/2, borderlength, (height-heightlength)/2, mPaint);
        canvas.drawLine(0, (height+heightlength)/2, borderlength, (height+heightlength)/2, mPaint);
        canvas.drawLine(0, (height-heightlength)/2, 0, (height+heightlength)/2, mPaint);
        canvas.drawLine(borderlength, (height-heightlength)/2, borderlength, (height+heightlength)/2, mPaint);
        
     // 画矩形内横线
        int size = 0;
        // heightlength is exactly 4*borderWidth, so count is 4 and the loop draws 3 lines, giving
        // 4 rows; the view must be at least 3 pixels wide because borderWidth is the divisor.
        int count = heightlength/borderWidth;
        for(int i=0;i<count-1;i++){
            size += borderWidth;
            canvas.drawLine(0, (height-heightlength)/2+size, borderlength, (height-heightlength)/2+size, mPaint2);
        }
        
     // 画矩形内竖线
        int sizeH = 0;
        // Two vertical lines at one and two thirds of the width make 3 columns, so the window
        // holds a 3 by 4 grid of squares.
        for(int i=0;i<2;i++){
            sizeH += borderWidth;
            canvas.drawLine(sizeH, (height-heightlength)/2, sizeH, (height+heightlength)/2, mPaint2);
        }
	}
}
