/*
 * Help screen of six swipeable pages. onCreate inflates six copies of one page layout into a list.
 * The ViewPager adapter fills each copy with its own text and image when the page is instantiated,
 * adds it to the pager and removes it again in destroyItem. The page-change listener is attached
 * but does nothing.
 */
package com.nd.android.fengshui.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.fengshui.R;

import java.util.ArrayList;
import java.util.List;

public class PageViewerActivity extends AbsActivity {

	private PageViewAdapter mAdapter;
	private ViewPager mViewPager;

	private List<View> mListView;
	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must come before setContentView, since window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);

		setTitle(getString(R.string.title_help));
		setLeftBtnBackground(getString(R.string.nd_back), R.drawable.btn_back);
		setLeftClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PageViewerActivity.this.finish();
			}
		});

		mListView = new ArrayList<View>();
		mInflater = getLayoutInflater();
		// This loop alone sets the page count: getCount returns the list size, and the switch in
		// instantiateItem handles positions 0 to 5.
		for (int i = 0; i < 6; i++) {
			mListView.add(mInflater.inflate(R.layout.fengshui_help, null));
		}

		mAdapter = new PageViewAdapter();
		mViewPager = (ViewPager) findViewById(R.id.page_viewer);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private class PageViewAdapter extends PagerAdapter {
		/**
		 * Detaches the same pre-inflated view that instantiateItem added; the view stays in
		 * mListView and is reused when the page comes back.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListView.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
			super.finishUpdate(arg0);
		}

		@Override
		public int getCount() {
			return mListView.size();
		}

		/**
		 * Rebinds text, image and title each time a page is created again. Each position has its
		 * own inflated view, so making txt_scroll visible on page 0 does not show it on the
		 * others. A position outside 0..5 would keep empty strings and image id 0.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			String help = "";
			String txt = "";
			View view = mListView.get(arg1);
			TextView txtFengshui = (TextView) view
					.findViewById(R.id.txt_fengshui);

			ImageView imgTag = (ImageView) view
					.findViewById(R.id.image_tieshi);
			TextView txtTitle = (TextView) view.findViewById(R.id.txt_help1);
			TextView txtSlide = (TextView) view.findViewById(R.id.txt_scroll);
			int imgid = 0;
			switch (arg1) {
			case 0:
				help = PageViewerActivity.this.getString(R.string.txt_help1);
				imgid = R.drawable.image_tieshi;
				txt = getString(R.string.txt_first);
				txtSlide.setVisibility(View.VISIBLE);
				txtSlide.setText(getString(R.string.txt_toleft));
				break;
			case 1:
				help = PageViewerActivity.this.getString(R.string.txt_help2);
				imgid = R.drawable.image_floor;
				txt = getString(R.string.txt_floor);
				break;
			case 2:
				help = PageViewerActivity.this.getString(R.string.txt_help3);
				imgid = R.drawable.image_house;
				txt = getString(R.string.txt_house);
				break;
			case 3:
				help = PageViewerActivity.this.getString(R.string.txt_help4);
				imgid = R.drawable.image_userinfo;
				txt = getString(R.string.txt_info);
				break;
			case 4:
				help = PageViewerActivity.this.getString(R.string.txt_help5);
				imgid = R.drawable.image_paint;
				txt = getString(R.string.txt_paint);
				break;
			case 5:
				help = PageViewerActivity.this.getString(R.string.txt_help6);
				imgid = R.drawable.image_houselayout;
				txt = getString(R.string.txt_layout);
				break;
			default:
				break;
			}
			txtFengshui.setText(help);
			imgTag.setImageResource(imgid);
			txtTitle.setText(txt);

			((ViewPager) arg0).addView(mListView.get(arg1), 0);
			// The view itself serves as the page key, which isViewFromObject matches by identity.
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	};

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

		}
	};

}
