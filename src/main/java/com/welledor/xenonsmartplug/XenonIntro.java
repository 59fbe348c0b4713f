/*
 * Shows a five-slide intro with a flow animation. Pressing done or calling getStarted closes the
 * activity with a slide-right exit animation.
 */
package com.welledor.xenonsmartplug;

import android.os.Bundle;
import android.view.View;

import com.github.paolorotolo.appintro.AppIntro2;

public class XenonIntro extends AppIntro2 {

	@Override
	public void init(Bundle savedInstanceState) {
		setFlowAnimation();
		
		addSlide(SampleSlide.newInstance(R.layout.page_zero_vw));
		addSlide(SampleSlide.newInstance(R.layout.page_one_vw));
		addSlide(SampleSlide.newInstance(R.layout.page_two_vw));
		addSlide(SampleSlide.newInstance(R.layout.page_three_vw));
		addSlide(SampleSlide.newInstance(R.layout.page_four_vw));
	}

	private void loadMainActivity(){
   		finish();
   		// A 0 enter animation leaves the screen underneath without an animation.
   		overridePendingTransition(0, R.anim.slide_right);
	}

	@Override
	public void onDonePressed()  {
		loadMainActivity();
	}

	@Override
	public void onSlideChanged() {
	}
	
	/**
	 * Its single View parameter matches what an android:onClick handler needs.
	 */
	public void getStarted(View v){
		loadMainActivity();
	}
	
	@Override
	public void onNextPressed() {
	}
	
	
}
