/*
 * Shows the about screen, whose left title-bar button closes it.
 */
package com.nd.android.fengshui.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.nd.android.fengshui.R;

public class About extends AbsActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_setting);
		setTitle(getString(R.string.about));
		// Must come before setLeftClickListener: it looks up the left button, and a listener set
		// before that is ignored.
		setLeftBtnBackground(getString(R.string.nd_back), R.drawable.btn_back);
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				About.this.finish();
			}
		});
	}

}
