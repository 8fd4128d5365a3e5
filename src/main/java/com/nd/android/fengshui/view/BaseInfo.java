/*
 * Collects the owner's name, gender, building entry, birth date and floor, then hands them to the
 * next screen. Gender and building come from SingleChoiceDialog pickers and the birth date from a
 * BirthDayDialog. Each positive button reports back through this activity's DialogInterface click
 * handler, which writes the choice into a text view. The birth date is kept as year-month-day text
 * beside a lunar-calendar line, and that text is parsed back to seed the date picker.
 * onClickFinish checks the fields, copies them into the FscsExtraParams instance and starts
 * HouseModel.
 */
package com.nd.android.fengshui.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.common.ContentDialog;
import com.nd.android.fengshui.common.SingleChoiceDialog;
import com.nd.android.fengshui.entity.FscsExtraParams;

import java.util.Calendar;

public class BaseInfo extends AbsActivity implements View.OnClickListener, DialogInterface.OnClickListener {
	
	private LinearLayout mLayoutGender;	
	private LinearLayout mLayoutBuild;
	private RelativeLayout mLayoutBirth;
	private TextView mTxtGender;
	private TextView mTxtBuild;
	private TextView mTxtOldBirth;
	private TextView mTxtBirth;
	private EditText mEditName;
	private EditText mEditFloor;	
	public static String name;
	public static String gender;
	public static String newbirth;
	public static String oldbirth;
	public static String buildate;
	public static String number;

	private SingleChoiceDialog mDialogGender;
	private SingleChoiceDialog mDialogBuild;
	private BirthDayDialog mBirthDayDialog;
	private ContentDialog mContentDialog;

	private static final int HOSTER_NAME_MAX_LENGTH = 7;
	private static final int BUILD_MAX_LENGTH = 3;

	private int mYear;
	private int mMonth;
	private int mDay;
	private final Calendar mCalendarToday = Calendar.getInstance();	
    FscsExtraParams fscsParams;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// requestWindowFeature must come before setContentView, and the title-bar setters must
		// come after it because they look up views in this layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hoster_info);
		
		setTitle(getString(R.string.title_infos));
		setLeftBtnBackground(getString(R.string.pre_step), R.drawable.btn_back);	
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseInfo.this.finish();
			}
		});
		
		// The right button runs onClickFinish, which validates the form and moves on to
		// HouseModel.
		setRightBtnBackground(getString(R.string.jump_step), R.drawable.btn_title);	
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickFinish();
			}
		});
		
		
		mLayoutGender = (LinearLayout) findViewById(R.id.linear_gender);
		mLayoutBuild = (LinearLayout) findViewById(R.id.linear_build);
		mLayoutBirth = (RelativeLayout) findViewById(R.id.linear_birth);
		
		mTxtGender = (TextView) mLayoutGender.findViewById(R.id.txt_gender);
		// Defaults are the first gender entry and the second building entry; restored state later
		// replaces them.
		mTxtGender.setText(getResources().getStringArray(R.array.gender)[0]);
		mTxtBuild = (TextView) mLayoutBuild.findViewById(R.id.txt_house_build);
		mTxtBuild.setText(getResources().getStringArray(R.array.build)[1]);
		mTxtBirth = (TextView) mLayoutBirth.findViewById(R.id.txt_new_birth);
		mTxtOldBirth = (TextView) mLayoutBirth.findViewById(R.id.txt_old_birth);

		mLayoutGender.setOnClickListener(this);
		mLayoutBuild.setOnClickListener(this);
		mLayoutBirth.setOnClickListener(this);

		mEditName = (EditText) findViewById(R.id.txt_hoster_name);
		mEditName.setHint("姓名不得超过7个字符");
		mEditName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(HOSTER_NAME_MAX_LENGTH)});
		
		mEditFloor = (EditText) findViewById(R.id.Edit_floor);
		mEditFloor.setHint("所在楼层为1到999层之间");
		// Three digits caps the floor at 999; the watcher below clears a zero or a leading zero.
		mEditFloor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(BUILD_MAX_LENGTH)});
		mEditFloor.addTextChangedListener(watcher);
		
		// Seeds the birth fields with today's date.
		setDateTime();
		
		fscsParams = FscsExtraParams.getInstance();
	}

	/**
	 * Copies each field's current text into the static fields; used by onSaveInstanceState.
	 */
	public void saveData() {
		name = mEditName.getText().toString();
		
		gender = mTxtGender.getText().toString();
		newbirth = mTxtBirth.getText().toString();
		oldbirth = mTxtOldBirth.getText().toString();
		buildate = mTxtBuild.getText().toString();
		number = mEditFloor.getText().toString();
	}

	private void setDateTime()	{
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar months are 0-based, so one is added for display.
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);		
		updateDisplay(c);
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();

		// Hides the keyboard for both text fields before a picker dialog opens over them.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditName.getWindowToken(),0);
		imm.hideSoftInputFromWindow(mEditFloor.getWindowToken(),0);

		if (resId == R.id.linear_gender) {
			// Allows one gender dialog at a time: the dismiss listener clears the field so the
			// next click can open a new one.
			if (mDialogGender == null) {
				mDialogGender = new SingleChoiceDialog().showDialog(mThis, getString(R.string.txt_choice),R.array.gender, mTxtGender.getText()
						.toString(), this);
				mDialogGender.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

					public void onDismiss(DialogInterface dialog) {
						mDialogGender = null;
					}
				});
			}
		} else if (resId == R.id.linear_build) {
			if (mDialogBuild == null) {					
				mDialogBuild = new SingleChoiceDialog().showDialog(mThis,"", R.array.build, mTxtBuild.getText().toString(), this);
				mDialogBuild.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
	
					public void onDismiss(DialogInterface dialog) {
						mDialogBuild = null;
					
					}		
				});
			}
		} else if (resId == R.id.linear_birth) {			
			if (mBirthDayDialog == null) {
				// Seeds the picker with the date shown, as year, 0-based month and day.
				int paras[]  =returnString();				
				mBirthDayDialog = new BirthDayDialog().showDailog(mThis,"请设置出生日期", paras[0], paras[1], paras[2], this);
				mBirthDayDialog.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						mBirthDayDialog = null;
					}
				});
			}
		}
	}
	
	private void onClickFinish(){
		name =mEditName.getText().toString();
		gender = mTxtGender.getText().toString();
		newbirth=mTxtBirth.getText().toString();	
		buildate = mTxtBuild.getText().toString();
		number = mEditFloor.getText().toString();
		name = name.trim();
		number = number.trim();
		// The name is trimmed first, so a name of only spaces counts as empty and shows the
		// check-info dialog.
		if(name.equals("")||buildate.equals("")){
			mContentDialog = ContentDialog.showDialog(mContentDialog, mThis, getString(R.string.txt_check_info));
			
		}else {
			fscsParams.setHostName(name);
			fscsParams.setHostGender(gender);
			fscsParams.setNewBirthDay(newbirth);
			// Only the first nine characters of the chosen building entry are stored.
			fscsParams.setBuildDay(buildate.substring(0, 9));
			fscsParams.setFloorNumber(number);
			Intent intent = new Intent(mThis,HouseModel.class);
			startActivity(intent);
		}	
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (mDialogGender != null && mDialogGender.isEquals(dialog)) {
				mTxtGender.setText(mDialogGender.getSelectedText());
			}else if (mDialogBuild != null && mDialogBuild.isEquals(dialog)) {
				mTxtBuild.setText(mDialogBuild.getSelectedText());
			}else if (mBirthDayDialog != null && mBirthDayDialog.isEquals(dialog)) {
				// getMonth returns the displayed month 1–12, so it is reduced by one for
				// Calendar.set; for example, picking May 17, 1990 gives c.set(1990, 4, 17).
				mYear = mBirthDayDialog.getYear();
				mMonth = mBirthDayDialog.getMonth();
				mDay = mBirthDayDialog.getDay();
				Calendar c =Calendar.getInstance();
				c.set(mYear, mMonth-1, mDay);
				updateDisplay(c);
			}
		}
	}
			

	/**
	 * Builds the lunar line from the same calendar, and refreshes mYear, mMonth and mDay even when
	 * the date is rejected.
	 */
	private void updateDisplay(Calendar calendar) {
		Lunar mLunar = new Lunar(calendar);
		String str = "农历:" + mLunar.toReturnString();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		// mCalendarToday was taken when the activity was created. A calendar for today's date
		// built later carries a later time of day, so after() alone would reject today; isToday
		// compares only year, month and day. A future date keeps the old text and shows a toast.
		if (isToday(calendar) || mCalendarToday.after(calendar)) {
			setText(str, mYear, mMonth, mDay);
		}else {
			Toast.makeText(mThis, getString(R.string.txt_date), Toast.LENGTH_LONG).show();
		}

	}
	
	private void setText(String str, int year, int month, int day) {
		mTxtOldBirth.setText(str);
		// No zero padding: May 7, 1990 becomes 1990-5-7, which is the form returnString splits on
		// dashes.
		mTxtBirth.setText(new  StringBuilder().append(year).append("-").append(month).append("-").append(day));
		
	}

	private boolean isToday(Calendar calendar) {
		int cYear, cMonth, cDay;
		int year, month, day;
		cYear = mCalendarToday.get(Calendar.YEAR);
		cMonth = mCalendarToday.get(Calendar.MONTH);
		cDay = mCalendarToday.get(Calendar.DAY_OF_MONTH);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		return (cYear == year && cMonth == month && cDay == day);
	}

	/**
	 * Parses the displayed date back into year, 0-based month and day; for example, 1990-5-7 gives
	 * {1990, 4, 7}. Returns null when the text view is missing or has fewer than three
	 * dash-separated parts.
	 */
	private int[] returnString() {
		if (mTxtBirth == null)
			return null;
		String str = mTxtBirth.getText().toString();
		String[] strs = TextUtils.split(str, "-");
		int[] values = new int[3];
		if (strs.length < 3)
			return null;
		values[0] = Integer.parseInt(strs[0]);
		values[1] = Integer.parseInt(strs[1]) - 1;
		values[2] = Integer.parseInt(strs[2]);
		return values;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {		
		super.onSaveInstanceState(outState);
		// Refreshes the static fields from the widgets so the bundle holds the current form.
		saveData();
		outState.putString("name", name);
		outState.putString("gender", gender);
		outState.putString("newBirth", newbirth);
		outState.putString("oldbirth", oldbirth);
		outState.putString("build",buildate);	
		outState.putString("number", number);
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mEditName.setText(savedInstanceState.getString("name"));
		mTxtGender.setText(savedInstanceState.getString("gender"));
		mTxtBirth.setText(savedInstanceState.getString("newBirth"));
		mTxtOldBirth.setText(savedInstanceState.getString("oldbirth"));
		mTxtBuild.setText(savedInstanceState.getString("build"));
		mEditFloor.setText(savedInstanceState.getString("number"));
	}
	// Clears a zero floor and strips a leading zero from the floor input
	private TextWatcher watcher = new TextWatcher() { 	
		@Override
		public void afterTextChanged(Editable s) {
			
		}	

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {			
		}	

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {		
			// Setting the text inside this callback calls it again, so the checks repeat until the
			// text settles: 007 becomes 07 and then 7, and 000 becomes 00 and then empty.
			String str = mEditFloor.getText().toString();
			int length = str.length();		
			str = str.trim();	
			if (str.equals("0")||str.equals("00")){
				str="";
				mEditFloor.setText(str);
			}else if (length > 0) {
				String firstChar = (String) str
						.subSequence(0, 1);
				if (firstChar.equals("0")) {
					String withoutLeadingZero = str.substring(
							1, length);
					mEditFloor.setText(withoutLeadingZero);
					}	
				}			
			}
		};
	
}
