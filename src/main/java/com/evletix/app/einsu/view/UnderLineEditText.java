/*
 * An EditText that paints a horizontal rule under each text row, filling its whole height even
 * when the text is shorter, before EditText draws the text over them.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带下划线的EditText
 */
public class UnderLineEditText extends EditText {
    private Paint linePaint;
    private int paperColor;

    public UnderLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setColor(0xFF02B4FE);// 画笔颜色
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /**
         * getLineCount() 得到有多少行，如果要画下划线，就在当前控件显示的最后一行下面画，所以要有自动扩展的能力
         * 也就是说上了很多行之后，对应的要下划线也要画很多，---getheight() 为了知道控件到底有多高
         */

        {
            canvas.drawColor(this.paperColor);
            // 获得EditText原来自带的行数
            int lineCount = this.getLineCount();//###内容真正占有的行数
            // 获得当前EditText的可以动态扩充行数的实际高度
            int height = this.getHeight();//####整个输入框的高度，通过他来动态画线
            // 获得一行的高度
            int lineHeight = this.getLineHeight();
            // 根据EditText当前高度算出理论最大行数（即行数模版行数）
            int maxCount = height / lineHeight + 1;
            // 模板大于原来自带的内容真正占有的行数，则画的时候要以模板为准 下面的则反之
            lineCount = lineCount < maxCount ? maxCount : lineCount;
            // 从顶部内边距开始计算每行下划线的位置
            int baseLine = this.getCompoundPaddingTop();
            // For example, lineHeight 48 and textSize 40 give 48 - 40 - 3 = 5; each pass moves
            // down lineHeight minus this to draw, then adds it back, so rules sit 5 px above each
            // row's bottom and stay 48 apart: top padding 10 gives rules at 53 and 101.
            int distance_with_btm = (int) (this.getLineHeight() - this.getTextSize()) - 3;//便于微调下划线与文字间的距离
            // Runs for the larger of the real line count and height / lineHeight + 1, so height
            // 200 with lineHeight 48 draws 5 rules even for one line of text.
            for (int i = 0; i < lineCount; i++) {
                baseLine = baseLine + lineHeight - distance_with_btm;
                canvas.drawLine(0, baseLine, this.getRight(), baseLine, linePaint);
                canvas.save();
                baseLine = baseLine + distance_with_btm;
            }
        }
        // Called after the rules so the text is drawn on top of them.
        super.onDraw(canvas);
        canvas.restore();
    }
}
