/*
 * Shows a read-only summary of the FengshuiTray result held by the ProfessInfo singleton, as
 * header text, three tab-switched panels and three grids. initView reads the tray once, fills the
 * text views and wires the listeners. It then walks each TYPE's TableLayout cell by cell, with
 * initRow asking getItemText for the strings to show. Tapping a tab label highlights it through
 * drawable levels and shows its panel while hiding the other two. The note button hands the tray's
 * notes to InsertNote through ProfessInfo and writes the returned text back onto the tray. The
 * save button stores the tray through MainPro and toasts the outcome.
 */
package com.nd.android.fengshui.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.business.MainPro;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.entity.FengshuiTray;
import com.nd.android.fengshui.entity.ProfessInfo;

public class HosterTabInfo extends AbsActivity implements View.OnClickListener {

	private TextView mTxtHoster, mTxtXuan, mTxtPai, mTxtMing;
	private LinearLayout mLayoutPai;
	private RelativeLayout mLayoutMing, mLayoutXuankong;
	private Button mBtnNote, mBtnSave;
	private View mViewLine;
	private TextView mTxtBy, mTxtQg, mTxtSk, mTxtMg, mTxtYear, mTxtMonth;
	private FengshuiTray mFsTray;
	private TableLayout mTabXk, mTabPl, mTabMg;
	/**
	 * Request code for InsertNote; onActivityResult only checks resultCode, not this value.
	 */
	private static final int NOTE_CODE = 0;
	ProfessInfo professInfo;
	/**
	 * Stays empty unless the shared ProfessInfo carries a tag; "fspp" hides the save button and
	 * the back key clears it.
	 */
	String actionTag = "";
	String tag = "监听广告状态";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hoster_tab_info);
		// initView reads the tray and tag again from the singleton assigned below, so these
		// restored values are replaced there.
		if (savedInstanceState != null) {
			professInfo = (ProfessInfo) savedInstanceState
					.getSerializable("professInfo");
			mFsTray = professInfo.getResult();
			actionTag = professInfo.getActionTag();
		}
		// Must be set before initView, which dereferences professInfo right away.
		professInfo = ProfessInfo.getInstance();
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		mFsTray  = professInfo.getResult();
		actionTag = professInfo.getActionTag();
		setTitle(getString(R.string.title_infos));
		setLeftBtnBackground(this.getString(R.string.pre_step),
				R.drawable.btn_back);
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setRightBtnBackground(this.getString(R.string.back_index),
				R.drawable.btn_title);
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Shared state is cleared before Main opens; this activity itself is not finished
				// here.
				ProfessInfo.clear();
				Intent intent = new Intent(HosterTabInfo.this, Main.class);
				startActivity(intent);
			}
		});
		mTxtHoster = (TextView) findViewById(R.id.txt_base_info);
		mTxtHoster.setText("屋主：" + mFsTray.getPepName() + "，" + mFsTray.getSex()
				+ "，生于" + mFsTray.getBirthYear() + "年");
		mTxtXuan = (TextView) findViewById(R.id.txt_xuankong);
		mTxtXuan.setOnClickListener(this);
		mTxtPai = (TextView) findViewById(R.id.txt_pailongjue);
		mTxtPai.setOnClickListener(this);
		mTxtMing = (TextView) findViewById(R.id.txt_minggua);
		mTxtMing.setOnClickListener(this);

		mLayoutXuankong = (RelativeLayout) findViewById(R.id.layout_xuankong);
		mTxtBy = (TextView) mLayoutXuankong.findViewById(R.id.txt_bayun);
		mTxtQg = (TextView) mLayoutXuankong.findViewById(R.id.txt_qigua);
		mTxtBy.setText(mFsTray.getHwDy() + "运" + mFsTray.getHwS() + "山"
				+ mFsTray.getHwX() + "向");
		mTxtQg.setText(mFsTray.getGuaType());

		mLayoutPai = (LinearLayout) findViewById(R.id.layout_pai);
		mTxtSk = (TextView) mLayoutPai.findViewById(R.id.txt_sk);
		mTxtSk.setText("水口在" + mFsTray.getSkX());

		mLayoutMing = (RelativeLayout) findViewById(R.id.layout_minggua);
		mTxtMg = (TextView) mLayoutMing.findViewById(R.id.txt_birthyear);
		mTxtYear = (TextView) mLayoutMing.findViewById(R.id.txt_year);
		mTxtMonth = (TextView) mLayoutMing.findViewById(R.id.txt_month);
		mTxtMg.setText("命卦：" + mFsTray.getBirthYear() + "，" + mFsTray.getSex()
				+ "命");
		mTxtYear.setText(mFsTray.getLyear() + "年");
		mTxtMonth.setText(mFsTray.getLmonth() + "月");

		mTabXk = (TableLayout) findViewById(R.id.lay_xuankong);
		mTabPl = (TableLayout) findViewById(R.id.lay_pl);
		mTabMg = (TableLayout) findViewById(R.id.lay_mg);

		// Level 1 marks the selected tab, so the first tab starts selected with its panel visible,
		// matching what showBgColor sets on later clicks.
		mTxtXuan.getBackground().setLevel(1);
		mLayoutXuankong.setVisibility(View.VISIBLE);

		mBtnNote = (Button) findViewById(R.id.btn_note);
		mBtnNote.setOnClickListener(this);

		mBtnSave = (Button) findViewById(R.id.btn_result);
		mBtnSave.setOnClickListener(this);

		mViewLine = findViewById(R.id.btn_view_line);

		Log.i("HosterTabInfo", "actionTag:" + actionTag);
		/**
		 * fspp 模式下隐藏保存按钮
		 */
		if (actionTag != null && !"".equals(actionTag)
				&& actionTag.equals("fspp")) {
			mViewLine.setVisibility(View.GONE);
			mBtnSave.setVisibility(View.GONE);
		}

		// values() yields XK, PL, MG in declaration order, so each grid is filled once per screen
		// build.
		TYPE[] arrTyps = TYPE.values();
		for (TYPE type : arrTyps) {
			initTable(type, mFsTray);
		}
		showAd();
	}

	public void showAd() {
	}

	private enum TYPE {
		XK, PL, MG; 
	}

	private void initTable(TYPE type, FengshuiTray fsTray) {
		TableLayout tab = null;
		switch (type) {
		case XK:
			tab = mTabXk;
			break;
		case PL:
			tab = mTabPl;
			break;
		case MG:
			tab = mTabMg;
			break;
		default:
			break;
		}
		if (tab == null) {
			return;
		}
		// iCount keeps counting across rows, so in a 4x4 grid the first cell of the second row
		// gets 4. Every direct child of the table is cast to TableRow.
		int iCount = 0;
		for (int i = 0; i < tab.getChildCount(); i++) {
			TableRow row = (TableRow) tab.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++, iCount++) {
				View layout = row.getChildAt(j);
				initRow(type, layout, fsTray, iCount);
			}
		}
	}

	/**
	 * A null or too-short data array leaves the cell as laid out. XK and MG share view ids, but
	 * each lookup is scoped to the cell's own layout.
	 */
	private void initRow(TYPE type, View layout, FengshuiTray fsTray, int iCount) {
		String[] data = getItemText(type, fsTray, iCount);
		if (data == null) {
			return;
		}
		int iLen = data.length;
		switch (type) {
		case XK:
			if (iLen >= 3) {
				TextView txtSp = (TextView) layout.findViewById(R.id.txt_sp);
				TextView txtXp = (TextView) layout.findViewById(R.id.txt_xp);
				TextView txtMp = (TextView) layout.findViewById(R.id.txt_mp);
				txtSp.setText(data[0]);
				txtXp.setText(data[1]);
				txtMp.setText(data[2]);
			}
			break;
		case PL:
			if (iLen >= 2) {
				TextView txtXp = (TextView) layout.findViewById(R.id.txt_pl_xp);
				TextView txtSp = (TextView) layout.findViewById(R.id.txt_pl_sp);
				txtXp.setText(data[0]);
				txtSp.setText(data[1]);
			}
			break;
		case MG:
			if (iLen >= 3) {
				TextView txtSp = (TextView) layout.findViewById(R.id.txt_sp);
				TextView txtXp = (TextView) layout.findViewById(R.id.txt_xp);
				TextView txtMp = (TextView) layout.findViewById(R.id.txt_mp);
				txtSp.setText(data[0]);
				txtXp.setText(data[1]);
				txtMp.setText(data[2]);
			}
			break;
		default:
			break;
		}

	}

	private String[] getItemText(TYPE type, FengshuiTray fsTray, int iCount) {
		switch (type) {
		case XK:
			// All three strings must be non-empty and split into at least 9 parts. Cell iCount
			// takes element iCount from each array, so the grid may not hold more cells than the
			// shortest array.
			String XK_SP = fsTray.getVecFsSp();
			String XK_XP = fsTray.getVecFsXp();
			String XK_DP = fsTray.getVecFsDp();
			if (!TextUtils.isEmpty(XK_SP) && !TextUtils.isEmpty(XK_XP)
					&& !TextUtils.isEmpty(XK_DP)) {
				String[] sp_array = PubFun.string2array(XK_SP);
				String[] xp_array = PubFun.string2array(XK_XP);
				String[] dp_array = PubFun.string2array(XK_DP);
				if (sp_array.length >= 9 && xp_array.length >= 9
						&& dp_array.length >= 9) {
					return new String[] { sp_array[iCount], xp_array[iCount],
							dp_array[iCount] };
				}
			}
			break;
		case PL:
			// 龙12
			String PL_DP = fsTray.getVecPlDp();
			// 向12
			String PL_XP = fsTray.getVecPlXp();
			if (!TextUtils.isEmpty(PL_DP) && !TextUtils.isEmpty(PL_XP)) {
				String[] dp_array = PubFun.string2array(PL_DP);
				String[] xp_array = PubFun.string2array(PL_XP);
				if (dp_array.length >= 12 && xp_array.length >= 12) {
					// 表格位置到数据下标的映射，-1 表示中间空格
					int pl_Index[] = {5, 6, 7, 8,
									  4, -1, -1, 9,
									  3, -1, -1, 10,
									  2, 1, 0, 11};
					if(pl_Index[iCount]==-1)
						return null;
					// xp comes first to match initRow, which writes data[0] into txt_pl_xp.
					return new String[] { xp_array[pl_Index[iCount]],
							dp_array[pl_Index[iCount]] };
				}
			}
			break;
		case MG:
			String MG_NP = fsTray.getVecMgNp();
			String MG_YP = fsTray.getVecMgYp();
			String MG_MP = fsTray.getVecMgMp();
			if ((!TextUtils.isEmpty(MG_YP)) && (!TextUtils.isEmpty(MG_MP))
					&& (!TextUtils.isEmpty(MG_NP))) {
				String[] np_array = PubFun.string2array(MG_NP);
				String[] mp_array = PubFun.string2array(MG_MP);
				String[] yp_array = PubFun.string2array(MG_YP);
				if (np_array.length >= 9 && mp_array.length >= 9
						&& yp_array.length >= 9) {
					// Order is np, yp, mp, which initRow writes into txt_sp, txt_xp and txt_mp.
					return new String[] { np_array[iCount],
							yp_array[iCount], mp_array[iCount] };
				}
			}
			break;
		default:
			break;
		}
		// Any empty string or short array ends here, and initRow then leaves the cell unchanged.
		return null;
	}

	/**
	 * If ly1 already shows, nothing changes; otherwise the other two are hidden before ly1 is made
	 * visible.
	 */
	private void showLeftView(View ly1, View ly2, View ly3) {
		if (!ly1.isShown()) {
			ly2.setVisibility(View.GONE);
			ly3.setVisibility(View.GONE);
			ly1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only while txt1 reports pressed; level 1 marks it selected and the other two drop to
	 * level 0.
	 */
	private void showBgColor(View txt1, View txt2, View txt3) {
		if (txt1.isPressed()) {
			txt1.getBackground().setLevel(1);
			txt2.getBackground().setLevel(0);
			txt3.getBackground().setLevel(0);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.txt_xuankong:
			showBgColor(mTxtXuan, mTxtPai, mTxtMing);
			showLeftView(mLayoutXuankong, mLayoutPai, mLayoutMing);
			break;
		case R.id.txt_pailongjue:
			showBgColor(mTxtPai, mTxtXuan, mTxtMing);
			showLeftView(mLayoutPai, mLayoutXuankong, mLayoutMing);
			break;
		case R.id.txt_minggua:
			showBgColor(mTxtMing, mTxtPai, mTxtXuan);
			showLeftView(mLayoutMing, mLayoutPai, mLayoutXuankong);
			break;
		case R.id.btn_note:
			Intent intent = new Intent(this, InsertNote.class);
			// Notes travel through the shared ProfessInfo, not the intent, so InsertNote must read
			// them from there.
			professInfo.setNotes(mFsTray.getNotes());
			startActivityForResult(intent, NOTE_CODE);
			break;
		case R.id.btn_result:
			// The database is opened before every save; a return of 0 counts as success and
			// anything else as failure.
			MainPro.getInstance().openDB(this,"");
			int iReturn = MainPro.getInstance().saveFsTray(mFsTray);
			Log.i("保存结果", "iReturn:" + iReturn);
			if (iReturn != 0) {
				PubFun.ShowToast(mThis, "保存失败！");
			} else {
				PubFun.ShowToast(mThis, "保存成功！");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// With RESULT_OK the returned intent is assumed non-null and to carry extras under
			// NOTE_DATA.
			String strNote = data.getExtras().getString(InsertNote.NOTE_DATA);
			mFsTray.setNotes(strNote);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A non-empty tag is written back as null, so later readers of ProfessInfo no longer
			// see the mode; an empty tag is written back unchanged.
			if (!"".equals(actionTag)) {// 退出时清空actionTag
				actionTag = null;
			}
			professInfo.setActionTag(actionTag);
			finish();
		}
		// Only back is consumed; every other key gets the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
