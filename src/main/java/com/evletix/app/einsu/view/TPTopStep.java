/*
 * A header view showing a title and a two- or three-stage progress bar, and tracking which stage
 * is current. It inflates its layout into itself and keeps the line and number images of stages
 * two and three. initStep must run first: it sets the title and records how many stage names were
 * given, hiding the third stage's images and the middle label when there are only two. setStep and
 * next swap those images to finished drawables. reset puts back the backgrounds captured at
 * inflation, and isLastStepNow compares the current stage with the count.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;

public class TPTopStep extends RelativeLayout {
	/* vars */
	private TextView tvTopTitle;
	private TextView tvStepNameLeft;
	private TextView tvStepNameMiddle;
	private TextView tvStepNameRight;
	private ImageView imgStepLine2;
	private ImageView imgStepNum2;
	private ImageView imgStepLine3;
	private ImageView imgStepLine4;
	private ImageView imgStepNum3;
	/**
	 * Original backgrounds of the five progress images, captured right after inflation so reset
	 * can restore them after setStep has swapped in the finished drawables.
	 */
	private Drawable bgStepLine2;
	private Drawable bgStepNum2;
	private Drawable bgStepLine3;
	private Drawable bgStepLine4;
	private Drawable bgStepNum3;

	/**
	 * Number of stage names passed to initStep; it stays 0 until then, so before initStep setStep
	 * accepts only 0.
	 */
	private int stepCount = 0;
	/**
	 * Current stage, counted from 1 for the first stage.
	 */
	private int step      = 1;
	/* vars end */

	private LayoutInflater mInflater;

	/* constructors */
	public TPTopStep(Context context) {
		super(context);
		initWidgets(context);
	}

	public TPTopStep(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidgets(context);
	}

	public TPTopStep(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWidgets(context);
	}
	/* constructors end */

	private void initWidgets(Context ct) {
		mInflater = LayoutInflater.from(ct);

		View layTopStep = mInflater.inflate(R.layout.weigets_topstep, this, true);
		tvTopTitle = (TextView) layTopStep.findViewById(R.id.tvTopTitle);
		tvStepNameLeft = (TextView) layTopStep.findViewById(R.id.tvStepNameLeft);
		tvStepNameMiddle = (TextView) layTopStep.findViewById(R.id.tvStepNameMiddle);
		tvStepNameRight = (TextView) layTopStep.findViewById(R.id.tvStepNameRight);
		imgStepLine2 = (ImageView) layTopStep.findViewById(R.id.imgStepLine2);
		imgStepNum2 = (ImageView) layTopStep.findViewById(R.id.imgStepNum2);
		imgStepLine3 = (ImageView) layTopStep.findViewById(R.id.imgStepLine3);
		imgStepLine4 = (ImageView) layTopStep.findViewById(R.id.imgStepLine4);
		imgStepNum3 = (ImageView) layTopStep.findViewById(R.id.imgStepNum3);
		bgStepLine2 = imgStepLine2.getBackground();
		bgStepNum2 = imgStepNum2.getBackground();
		bgStepLine3 = imgStepLine3.getBackground();
		bgStepLine4 = imgStepLine4.getBackground();
		bgStepNum3 = imgStepNum3.getBackground();
	}

	public void initStep(String title, String... strings){
		tvTopTitle.setText(title);
		
		// stepCount is stored for any number of names, but the labels are filled and step is reset
		// only for two or three names; other counts leave the labels as they were.
		stepCount = strings.length;
		if(stepCount <= 3 && stepCount >= 2){
			step = 1;
			// With two stages the third-stage line and number images and the middle label are
			// hidden, and the two names go to the left and right labels.
			if(stepCount == 2){
				imgStepLine3.setVisibility(View.GONE);
				imgStepLine4.setVisibility(View.GONE);
				imgStepNum3.setVisibility(View.GONE);
				
				tvStepNameMiddle.setVisibility(View.GONE);
				
				tvStepNameLeft.setText(strings[0]);
				tvStepNameRight.setText(strings[1]);
			}
			else{
				tvStepNameLeft.setText(strings[0]);
				tvStepNameMiddle.setText(strings[1]);
				tvStepNameRight.setText(strings[2]);
			}
		}
	}
	
	public void setStep(int step){
		// Values outside 0..stepCount are ignored. Stage 2 marks the second line, second number
		// and third line finished; stage 3 also marks the fourth line and third number; 0 and 1
		// only store the value without touching any image.
		if(step <= stepCount && step >= 0){
			this.step = step;
			if(step == 2){
				imgStepLine2.setBackgroundResource(R.drawable.drawable_step_line_finish);
				imgStepNum2.setBackgroundResource(R.drawable.drawable_step_num2_finish);
				
				imgStepLine3.setBackgroundResource(R.drawable.drawable_step_line_finish);
			}
			else if(step == 3){
				imgStepLine2.setBackgroundResource(R.drawable.drawable_step_line_finish);
				imgStepNum2.setBackgroundResource(R.drawable.drawable_step_num2_finish);
	
				imgStepLine3.setBackgroundResource(R.drawable.drawable_step_line_finish);
				imgStepLine4.setBackgroundResource(R.drawable.drawable_step_line_finish);
				imgStepNum3.setBackgroundResource(R.drawable.drawable_step_num3_finish);
			}
		}
	}
	
	public void reset(){
		step = 1;
		// Only the backgrounds and step are restored; the visibility and labels set by initStep
		// stay as they are.
		imgStepLine2.setBackgroundDrawable(bgStepLine2);
		imgStepNum2.setBackgroundDrawable(bgStepNum2);
		imgStepLine3.setBackgroundDrawable(bgStepLine3);
		imgStepLine4.setBackgroundDrawable(bgStepLine4);
		imgStepNum3.setBackgroundDrawable(bgStepNum3);
	}
	
	public void next(){
		// At the last stage the call has no effect: with stepCount 3 and step 3, setStep(4) fails
		// the range check and step stays 3.
		setStep(step + 1);
	}
	
	public boolean isLastStepNow(){
		// For example, after initStep with two names and one next(), step 2 equals stepCount 2 and
		// this returns true.
		return step == stepCount;
	}
	
	public int getStep(){
		return step;
	}
}
