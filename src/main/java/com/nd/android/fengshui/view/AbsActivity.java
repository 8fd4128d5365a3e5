/*
 * Base activity that subclasses extend for shared state handling and title-bar setup. On create it
 * restores the shared FscsExtraParams and ProfessInfo state from the bundle and registers itself
 * with the ScreenManager. onSaveInstanceState saves that state again and onDestroy unregisters.
 * The title-bar setters forward to an inner TitleBar, which finds its views in the current content
 * view. A subclass must therefore call setContentView first, and must set a button's text or
 * background before its click listener or visibility.
 */
package com.nd.android.fengshui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.common.ScreenManager;
import com.nd.android.fengshui.entity.FscsExtraParams;
import com.nd.android.fengshui.entity.ProfessInfo;

public class AbsActivity extends Activity{
	
	protected TitleBar mTitleBar;
	/**
	 * Set to this in onCreate so anonymous listeners in subclasses can pass the activity as a
	 * Context.
	 */
	public AbsActivity mThis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before a subclass's own onCreate body, since subclasses call super first, so
		// restored values are ready for them.
		FscsExtraParams.onRestore(savedInstanceState);
		ProfessInfo.onRestore(savedInstanceState);

		mThis = this;

		mTitleBar = new TitleBar();
		
		ScreenManager.getScreenManager().pushActivity(this);				
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void setTitle(String title )
	{
		mTitleBar.setTitle(title);
	}		
	
	public void setLeftBtnTxt( String title )
	{
		mTitleBar.setLeftBtnTxt(title);
	}
	
	public void setLeftBtnBackground( String title , int background )
	{
		mTitleBar.setLeftBtnBackground(title , background);
	}
	
	public void setLeftClickListener( View.OnClickListener listener )
	{		
		mTitleBar.setLeftClickListener(listener);		
	}
	
	public void setRightBtnTxt( String title )
	{
		mTitleBar.setRightBtnTxt(title);
	}
	
	/**
	 * setTxt makes the button visible, so the visibility argument is applied after it and wins;
	 * for example, View.GONE hides the new text.
	 */
	public void setRightBtnTxt( String title , int visibility )
	{
		mTitleBar.setRightBtnTxt(title);
		mTitleBar.setRightVisibility(visibility);
	}
	
	public void setRightBtnBackground( String title , int background )
	{
		mTitleBar.setRightBtnBackground(title, background);
	}
	
	public void setRightClickListener( View.OnClickListener listener )
	{
		mTitleBar.setRightClickListener(listener);
	}
    
    public void setRightVisibility( int visibility )
    {
    	mTitleBar.setRightVisibility(visibility);
    }
	
	public class TitleBar
	{
		/**
		 * Null until a setLeftBtn method finds the view; setLeftClickListener does nothing while
		 * it is null.
		 */
		private TextView btnLeft;
		private TextView btnRight;
		
		public void setTitle(String title )
		{
			setTxt( R.id.txt_tab_title , title );
		}		
		
		public void setLeftBtnTxt( String title )
		{
			setTxt( R.id.btn_title_left, title );
			btnLeft = (TextView)findViewById(R.id.btn_title_left);
		}
		
		public void setLeftBtnBackground( String title , int background )
		{
			setTxt( R.id.btn_title_left, title );			
			btnLeft = (TextView)findViewById(R.id.btn_title_left);			
			btnLeft.setBackgroundResource(background);
		}
		
		public void setLeftClickListener( View.OnClickListener listener )
		{
			if( btnLeft != null )
				btnLeft.setOnClickListener(listener);
		}
		
		public void setRightBtnTxt( String title )
		{
			setTxt( R.id.btn_title_right, title );
			btnRight = (TextView)findViewById(R.id.btn_title_right);
		}
		
		public void setRightBtnBackground( String title , int background )
		{
			setTxt( R.id.btn_title_right, title );			
			btnRight = (TextView)findViewById(R.id.btn_title_right);
			btnRight.setBackgroundResource(background);
		}
		
		public void setRightClickListener( View.OnClickListener listener )
		{

			if( btnRight != null )
				btnRight.setOnClickListener(listener);
		}
        
        public void setRightVisibility(int visibility){
            if(btnRight != null){
                btnRight.setVisibility(visibility);
            }
        }
		
		/**
		 * Returns quietly when the layout has no view with that id; otherwise it forces the view
		 * visible before setting the text.
		 */
		private void setTxt( int res, String title )
		{
			TextView txt = (TextView)findViewById(res);
			if( txt == null )
				return;
			txt.setVisibility(View.VISIBLE);
			txt.setText(title);
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FscsExtraParams.onSaveInstanceState(outState);
		ProfessInfo.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the push in onCreate.
		ScreenManager.getScreenManager().popActivity(this);
	}
	



}
