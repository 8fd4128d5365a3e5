/*
 * Screen that collects a host's name, gender, birth date, build period and direction, year and
 * month choices, then runs a chart calculation off the UI thread and opens a result screen.
 * initView seeds each row with a default, using compass angles held in the ProfessInfo singleton.
 * Tapping a row opens a single-choice or birthday dialog, and the shared DialogInterface callback
 * writes the picked text back into that row. The right title button calls onClickFinish, which
 * copies every row's text into public static fields, validates them and stores them in
 * ProfessInfo. getPaiTask then parses those same statics on a background thread, passes them to
 * MainPro, and stores the resulting tray in ProfessInfo before starting HosterTabInfo.
 */
package com.nd.android.fengshui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.business.MainPro;
import com.nd.android.fengshui.common.ContentDialog;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.common.SingleChoiceDialog;
import com.nd.android.fengshui.entity.FengshuiTray;
import com.nd.android.fengshui.entity.ProfessInfo;

import java.util.Calendar;

/**
 * Acts as its own click listener for the rows and for every dialog's buttons, so both onClick
 * overloads dispatch on which view or dialog fired.
 */
public class HosterProInfo extends AbsActivity implements View.OnClickListener,DialogInterface.OnClickListener {
	
	/**
	 * Tappable rows; each opens a dialog whose confirmed choice is written into the TextView
	 * inside that row.
	 */
	private LinearLayout mLayoutGender;
	private LinearLayout mLayoutBuild;
	private RelativeLayout mLayoutBirth;
	private LinearLayout mLayoutSx;
	private LinearLayout mLayoutQigua;
	private LinearLayout mLayoutDirect;
	private LinearLayout mLayoutYear;
	private LinearLayout mLayoutMonth;
	private TextView mTxtGender;
	private TextView mTxtBuild;
	private TextView mTxtBirth;
	private TextView mTxtOldBirth;
	private TextView mTxtShanxiang;
	private TextView mTxtQigua;
	private TextView mTxtShuikou;
	private TextView mTxtYear;
	private TextView mTxtMonth;
	private EditText mEditName;
	

	/**
	 * Each dialog field is non-null only while its dialog is open. onClick creates a dialog only
	 * when the field is null, and the dismiss listener clears it, so repeated taps cannot stack
	 * dialogs. The positive-button callback also tests these fields to find which dialog answered.
	 */
	private SingleChoiceDialog mDialogGender;
	private SingleChoiceDialog mDialogBuild;
	private SingleChoiceDialog mDialogShanXiang;
	private SingleChoiceDialog mDialogQigua;
	private SingleChoiceDialog mDialogShuiKou;
	private SingleChoiceDialog mDialogLiuNian;
	private SingleChoiceDialog mDialogLiuYue;
	private BirthDayDialog mBirthDayDialog;
	private ContentDialog mContentDialog;
	private ProgressDialog mProgressDialog;
	
	/**
	 * 临时数据
	 */
	public static String name = null;
	/**
	 * These statics, together with name, are filled by saveData from the row texts. getPaiTask
	 * reads them on a worker thread, so onClickFinish must run first.
	 */
	public static String gender = null;
	public static String newbirth = null;
	public static String oldbirth = null;
	public static String buildate = null;
	public static String sx = null;
	public static String qg = null;
	public static String sk = null;
	public static String ly = null;
	public static String lm = null;
	/**
	 * Set by onClickFinish to 0 or 1 from the qigua text and passed through to getFengshuiTray.
	 */
	public static int guaType;
	/**
	 * Both are reset to 1 in onClickFinish before each calculation.
	 */
	public static int plType = 1;
	public static int mgType = 1;
	
	/**
	 * Used both for the hint text and for the LengthFilter, so the EditText drops typed characters
	 * beyond seven.
	 */
	private static final int HOSTER_NAME_MAX_LENGTH = 7;
	
	ProfessInfo professInfo =null;
	/**
	 * Compass angles in degrees: loupan_degree yields the mountain and facing text, and
	 * room_degree yields the default water-mouth direction.
	 */
	float loupan_degree;	
	float room_degree;
	/**
	 * 日期
	 */
	private final Calendar mCalendarToday = Calendar.getInstance();
	
	/**
	 * Last chosen birth date, with mMonth kept 1-based (January is 1).
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * setContentView must come before initView, which looks up the views. initView must come
	 * before setDateTime, because updateDisplay writes into the birth TextViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hoster_base_info);
		if(savedInstanceState!=null){
			professInfo = (ProfessInfo) savedInstanceState.getSerializable("professInfo");
			loupan_degree = professInfo.getLoupanAngel();
			room_degree = professInfo.getRoomDoorAngel();
		}
    	
		// The singleton is read here in every case, so these angles replace any values taken from
		// the bundle just above.
		professInfo = ProfessInfo.getInstance();
		loupan_degree = professInfo.getLoupanAngel();
		room_degree = professInfo.getRoomDoorAngel();
		
		Log.v("HosterProInfo", "oncreate");
		
		initView();
		setDateTime();
	}
	/**
	 * Wires both title buttons and every row listener, and sets each row's starting text.
	 */
	private void initView() {
		setTitle(getString(R.string.title_infos));
		
		setLeftBtnBackground(getString(R.string.pre_step),R.drawable.btn_back);	
		setLeftClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		setRightBtnBackground(getString(R.string.start_paipan),R.drawable.btn_title);
		setRightClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The task starts only after validation has passed and the statics have been
				// filled, since doInBackground parses them directly.
				if(!onClickFinish()){
					return;
				}
				getPaiTask getPai = new getPaiTask();
				getPai.execute();
			}
		});
		
		mLayoutGender=(LinearLayout)findViewById(R.id.linear_gender);
		mLayoutBuild = (LinearLayout)findViewById(R.id.linear_build);
		mLayoutBirth = (RelativeLayout)findViewById(R.id.linear_birth);
		mTxtGender = (TextView)mLayoutGender.findViewById(R.id.txt_gender);
		// Gender defaults to the first entry of its array, and the build row defaults to the
		// second entry (index 1).
		mTxtGender.setText(getResources().getStringArray(R.array.gender)[0]);	
		mTxtBuild = (TextView)mLayoutBuild.findViewById(R.id.txt_house_build);
		mTxtBuild.setText(getResources().getStringArray(R.array.build)[1]);
		mTxtBirth = (TextView)mLayoutBirth.findViewById(R.id.txt_new_birth);
		mTxtOldBirth = (TextView)mLayoutBirth.findViewById(R.id.txt_old_birth);
		
		mLayoutSx = (LinearLayout)findViewById(R.id.linear_shanxiang);
		mTxtShanxiang = (TextView)findViewById(R.id.txt_shanxiang);
		mLayoutSx.setOnClickListener(this);
		
		String loupanDirectionStr=MainPro.getInstance().getDirect(loupan_degree);
		// The facing is the opposite of the sitting: add 180 and wrap into 0–360. For example, 270
		// becomes 450 % 360 = 90, and 90 becomes 270.
		String shuikouDirectionStr=MainPro.getInstance().getDirect((loupan_degree+180.0f)%360.0f);
		mTxtShanxiang.setText(loupanDirectionStr+"山"+shuikouDirectionStr+"向");
		
		mLayoutQigua = (LinearLayout)findViewById(R.id.linear_qigua);
		mTxtQigua = (TextView)mLayoutQigua.findViewById(R.id.txt_qigua);
		// This text must stay identical to the string tested in onClickFinish, or the default will
		// no longer map to guaType 0.
		mTxtQigua.setText("挨星下卦");
		mLayoutQigua.setOnClickListener(this);
		
		mLayoutDirect = (LinearLayout)findViewById(R.id.linear_direc);
		mTxtShuikou = (TextView)mLayoutDirect.findViewById(R.id.txt_direct);
		String roomDirectionStr=MainPro.getInstance().getDirect(room_degree);
		mTxtShuikou.setText(roomDirectionStr);
		mLayoutDirect.setOnClickListener(this);
		
		mLayoutYear = (LinearLayout)findViewById(R.id.linear_year);
		mLayoutMonth = (LinearLayout)findViewById(R.id.linear_month);
		mTxtYear = (TextView)mLayoutYear.findViewById(R.id.txt_year);
		mTxtMonth = (TextView)mLayoutMonth.findViewById(R.id.txt_month);
		mLayoutYear.setOnClickListener(this);
		mLayoutMonth.setOnClickListener(this);
		// From here on, any change to the year text resets the month to its first entry, whether
		// it comes from the year dialog or from restoring state.
		mTxtYear.addTextChangedListener(txtWatcher);	
		
		mTxtYear.setText(String.valueOf(mCalendarToday.get(Calendar.YEAR)));						
		// This runs after mTxtYear.setText above, which already fired txtWatcher and wrote "正月".
		// The current month computed here replaces that default.
		mTxtMonth.setText(
				getMonth(mCalendarToday.get(Calendar.YEAR), mCalendarToday.get(Calendar.MONTH)));
		
		mLayoutGender.setOnClickListener(this);
		mLayoutBuild.setOnClickListener(this);
		mLayoutBirth.setOnClickListener(this);

		mEditName=(EditText)findViewById(R.id.txt_hoster_name);
		mEditName.setHint("姓名不得超过"+(HOSTER_NAME_MAX_LENGTH)+"个字符");
		// The LengthFilter is applied as input arrives, so the EditText never holds a name longer
		// than the limit.
		InputFilter[] filters = {new InputFilter.LengthFilter(HOSTER_NAME_MAX_LENGTH)};  
		mEditName.setFilters(filters); 
	}
	
	/**
	 * 设置初始时间
	 */
	private void setDateTime() {
		// Seeds the birth row with today. updateDisplay re-reads the year, month and day from c,
		// and because today passes isToday, the birth texts start filled.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH)+1;
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateDisplay(c);
	}

	/**
	 * Hides the soft keyboard for the name field before any dialog opens, so it does not stay over
	 * the dialog.
	 */
	public void onClick(View v) {
		int id = v.getId();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0); 
		// Gender is tested in its own if, so the else-if chain below still runs, but no other ID
		// matches this view.
		if (id == R.id.linear_gender && mDialogGender == null) {
			mDialogGender = new SingleChoiceDialog()
				.showDialog(mThis, getString(R.string.txt_choice), R.array.gender, mTxtGender.getText().toString(), this);
			mDialogGender.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener(){
				public void onDismiss(DialogInterface dialog) {
					mDialogGender = null;
				}});
		}
		if (id == R.id.linear_build) {
			if (mDialogBuild == null) {
				mDialogBuild = new SingleChoiceDialog().showDialog(mThis, "", R.array.build, mTxtBuild.getText().toString(), this);
				mDialogBuild.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						mDialogBuild = null;
					}
				});
			}
		} else if (id == R.id.linear_birth) {
			if (mBirthDayDialog == null) { 
				int myDate[];
        		// Parses the current birth text into year, zero-based month and day to preset the
        		// picker.
        		myDate = returnString();	
        		mBirthDayDialog = new BirthDayDialog().showDailog(mThis, "请设置出生日期", myDate[0],myDate[1],myDate[2], this);
        			mBirthDayDialog.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {					
        				public void onDismiss(DialogInterface dialog) {
        					mBirthDayDialog = null;
        				}
					});
			}
		} else if (id == R.id.linear_shanxiang) {
			if (mDialogShanXiang == null) {
				mDialogShanXiang = new SingleChoiceDialog()
					.showDialog(mThis, "请选择山向", R.array.shanxiang, mTxtShanxiang.getText().toString(), this);
				mDialogShanXiang.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						mDialogShanXiang = null;
					}
				});
			}
		} else if (id == R.id.linear_qigua) {
			if (mDialogQigua == null) {
				mDialogQigua = new SingleChoiceDialog()
					.showDialog(mThis, "请选择起卦方式", R.array.qigua, mTxtQigua.getText().toString(), this);
				mDialogQigua.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						mDialogQigua = null;
					}
				});
			}			
		}else if (id == R.id.linear_direc) {
			if (mDialogShuiKou == null) {
				mDialogShuiKou = new SingleChoiceDialog()
					.showDialog(mThis, "请选择水口方向", R.array.shuikou, mTxtShuikou.getText().toString(), this);
				mDialogShuiKou.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						mDialogShuiKou = null;
					}
				});
			}
		} else if (id == R.id.linear_year) {
			if (mDialogLiuNian == null) {
				mDialogLiuNian = new SingleChoiceDialog()
					.showDialog(mThis, "请选择流年", R.array.year, mTxtYear.getText().toString(), this);
				mDialogLiuNian.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						mDialogLiuNian = null;
					}
				});
			}			
		} else if (id == R.id.linear_month) {
			// The month choices depend on the year currently shown, so the array is chosen before
			// the dialog opens.
			int month_id = getMonthArray(mTxtYear.getText().toString());
			if (mDialogLiuYue == null) {
				mDialogLiuYue = new SingleChoiceDialog()
					.showDialog(mThis, "请选择流月", month_id, mTxtMonth.getText().toString(), this);
				mDialogLiuYue.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						mDialogLiuYue = null;
					}
				});
			}
		}

	}
	/**
	 * Snapshots every row's text into the statics. The name is trimmed, so a name of only spaces
	 * becomes empty and fails validation.
	 */
	private void saveData(){
		name = mEditName.getText().toString().trim();//不能有空格
		gender = mTxtGender.getText().toString();
		newbirth = mTxtBirth.getText().toString();
		oldbirth = mTxtOldBirth.getText().toString();
		buildate = mTxtBuild.getText().toString();
		sx = mTxtShanxiang.getText().toString();
		qg = mTxtQigua.getText().toString();
		sk = mTxtShuikou.getText().toString();
		ly = mTxtYear.getText().toString();
		lm = mTxtMonth.getText().toString();
				
		
	}
	/**
	 * Returns false and shows a notice when name, gender, birth date or build text is empty.
	 * Otherwise it copies the values into ProfessInfo and returns true.
	 */
	private boolean onClickFinish() {		
		saveData();
		
		// guaType is 0 only when the text still equals the default set in initView. Any other
		// choice gives 1.
		if (qg.equals("挨星下卦")) {
			guaType = 0;
		}else {
			guaType = 1;
		}
		
		// Only these four are checked; the direction, qigua, year and month rows always hold text
		// from initView or a dialog.
		if (name.equals("") || gender.equals("") || newbirth.equals("")
				|| buildate.equals("")) {
			mContentDialog = ContentDialog.showDialog(mContentDialog, mThis,
					getString(R.string.txt_check_info));
			return false;
		}

		plType = 1;
		mgType = 1;
		professInfo.setHostName(name);
		professInfo.setHostGender(gender);
		professInfo.setNewBirthDay(newbirth);
		// Keeps the first nine characters of the build text, so that text must be at least nine
		// characters long or substring throws. getPaiTask applies the same cut.
		professInfo.setBuildDay(buildate.substring(0, 9));
		professInfo.setShanXiang(sx);
		professInfo.setQigua(qg);
		professInfo.setShuikou(sk);
		professInfo.setLiuYear(ly);
		professInfo.setLiuMonth(lm);
		
		professInfo.setQigua(qg);
		professInfo.setShuikou(sk);
		professInfo.setLiuYear(ly);
		professInfo.setLiuMonth(lm);
		return true;
	}
	/**
	 * Only the positive button changes anything. The source is found by testing each open dialog
	 * with isEquals in turn, and the first match wins.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (mDialogGender != null && mDialogGender.isEquals(dialog)) {								
				mTxtGender.setText(mDialogGender.getSelectedText());	
			} else if (mDialogBuild != null && mDialogBuild.isEquals(dialog)) {
				mTxtBuild.setText(mDialogBuild.getSelectedText());
			} else if(mBirthDayDialog != null && mBirthDayDialog.isEquals(dialog)){
				// The picker's values replace the stored date, and updateDisplay then decides
				// whether the date is shown.
				mYear = mBirthDayDialog.getYear();
				mMonth = mBirthDayDialog.getMonth();
				mDay = mBirthDayDialog.getDay();
				
				final Calendar c = Calendar.getInstance();
				// mMonth is kept 1-based, as in setDateTime and updateDisplay, while Calendar.set
				// expects a zero-based month.
				c.set(mYear, mMonth-1, mDay);
				updateDisplay(c);
			} else if(mDialogShanXiang != null && mDialogShanXiang.isEquals(dialog)){			
				mTxtShanxiang.setText(mDialogShanXiang.getSelectedText());
			} else if(mDialogQigua != null && mDialogQigua.isEquals(dialog)){				
				mTxtQigua.setText(mDialogQigua.getSelectedText());
			} else if(mDialogShuiKou != null && mDialogShuiKou.isEquals(dialog)){
				mTxtShuikou.setText(mDialogShuiKou.getSelectedText());
			} else if(mDialogLiuNian != null && mDialogLiuNian.isEquals(dialog)){
				// Setting the year fires txtWatcher, which resets the month row to its first
				// entry.
				mTxtYear.setText(mDialogLiuNian.getSelectedText());								
			} else if(mDialogLiuYue != null && mDialogLiuYue.isEquals(dialog)){			
				mTxtMonth.setText(mDialogLiuYue.getSelectedText());
			}	
			
		}		
	}
	// 关于日期的操作
	private void updateDisplay(Calendar c) {
		// Builds the lunar-calendar text from c and refreshes mYear, mMonth and mDay. The birth
		// texts change only if c is today or earlier; for a future date a toast is shown, the
		// visible texts stay as they were, but the stored fields already hold the rejected date.
		String myOldBir;
		Lunar lunar = new Lunar(c);
		myOldBir = "农历:" + lunar.toReturnString();

		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH)+1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// isToday is needed because after() compares exact instants. A picked date made with
		// Calendar.getInstance().set keeps the current time of day, which is later than
		// mCalendarToday, so after() alone would reject today.
		if (isToday(c) || mCalendarToday.after(c)) {
			setText(myOldBir, mYear, mMonth, mDay);
		} else
			Toast.makeText(this, getString(R.string.txt_date), Toast.LENGTH_LONG)
					.show();
	}

	/**
	 * Compares year, month and day only, ignoring the time of day.
	 */
	private boolean isToday(final Calendar c) {
		int CurYear = mCalendarToday.get(Calendar.YEAR);
		int CurMonth = mCalendarToday.get(Calendar.MONTH);
		int CurDay = mCalendarToday.get(Calendar.DAY_OF_MONTH);
		int X_Year = c.get(Calendar.YEAR);
		int X_Month = c.get(Calendar.MONTH);
		int X_Day = c.get(Calendar.DAY_OF_MONTH);
		return (CurYear == X_Year && CurMonth == X_Month && CurDay == X_Day);
	}

	/**
	 * The birth text has no zero padding, so 7 March 1980 is written as 1980-3-7. returnString and
	 * getPaiTask both parse this form.
	 */
	private void setText(final String myOldBir, final int x_Year, final int x_Month, final int x_Day) {
		mTxtOldBirth.setText(myOldBir);
		mTxtBirth.setText(new StringBuilder().append(x_Year)
				.append("-").append(x_Month).append("-")
				.append(x_Day));
	}

	//字符串转成数字型
	private int[] returnString() {
		// Splits the birth text on "-" and returns year, zero-based month and day. For example,
		// "1980-3-7" gives {1980, 2, 7}. It returns null when there are fewer than three parts.
		if (mTxtBirth == null)
			return null;

		int dates[] = new int[3];
		String[] strs = TextUtils.split(mTxtBirth.getText().toString(), "-");
		if (strs.length < 3)
			return null;
		dates[0] = Integer.parseInt(strs[0]);
		// Converts the displayed 1-based month to a zero-based one.
		dates[1] = Integer.parseInt(strs[1])-1;
		dates[2] = Integer.parseInt(strs[2]);
		return dates;
	}
	//获取流月的数组
	private int getMonthArray(String strYear) {
		// Picks the month list by exact text match: "2012" and "2014" each have their own array,
		// and every other year uses R.array.month.
		int month = R.array.month;
		if (strYear.equals("2012")) {
			month = R.array.month2;
		} else if (strYear.equals("2014")) {
			month = R.array.month3;
		} else {
			month = R.array.month;
		}
		return month;
	}
	//获取流月
	private String getMonth(int year, int month) {
		// Uses the same year-to-array mapping as getMonthArray, but from an int year.
		int monthIndex = R.array.month;
		if (year == 2012) {
			monthIndex = R.array.month2;
		} else if (year == 2014) {
			monthIndex = R.array.month3;
		} else {
			monthIndex = R.array.month;
		}
		// month is the zero-based Calendar value, so March (2) reads entry 3. Entry 0 of each
		// array is never returned here.
		return getResources().getStringArray(monthIndex)[month+1];
	}
	/**
	 * Shows a progress dialog, computes the tray from the static fields, and on success opens the
	 * result screen.
	 */
	private class getPaiTask extends AsyncTask<Void, Void, FengshuiTray> {
		/**
		 * The progress dialog is cancelable. Cancelling it calls cancel(true), after which
		 * AsyncTask calls onCancelled instead of onPostExecute, so no result screen opens.
		 */
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(mThis, "", "开始排盘中,请稍候...", true,
					true, new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});			
		}

		//后台运行的子线程,不能对UI进行操作
		protected FengshuiTray doInBackground(Void... params) {
			// getFengshuiTray returns 0 on success and fills fengShuiTray in place.
			int isOK =0;
			FengshuiTray fengShuiTray=new FengshuiTray();
			
			// The indexes assume sx is laid out as in initView: a direction, "山", a direction, "向",
			// each one character. That puts the two directions at 0 and 2. The birth year is the
			// first four characters of the "yyyy-M-d" text written by setText.
			isOK = MainPro.getInstance().getFengshuiTray(name,gender,Integer.parseInt(newbirth.substring(0,4)), 
					Integer.parseInt(MainPro.getInstance().getYun(buildate.substring(0,9))),
					MainPro.getInstance().getDirectID(sx.substring(0,1)), 
					MainPro.getInstance().getDirectID(sx.substring(2,3)), 
					MainPro.getInstance().getDirectID(sk),
					Integer.parseInt(ly),
					MainPro.getInstance().getMonthId(lm),					 
					guaType, plType, mgType,
					fengShuiTray);				
			
			// Any nonzero code discards the tray, so onPostExecute takes its failure branch.
			if(isOK !=0){
				PubFun.ShowToast(mThis, "与服务器通讯失败");
				fengShuiTray =null;
			}
			return fengShuiTray;
		}

		/**
		 * Runs on the UI thread: it dismisses the progress dialog and, when the result is not
		 * null, stores it in ProfessInfo before HosterTabInfo starts.
		 */
		protected void onPostExecute(FengshuiTray result) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			if (result != null) {
				professInfo.setResult(result);
				Intent intent = new Intent(HosterProInfo.this,
						HosterTabInfo.class);
				HosterProInfo.this.startActivity(intent);
			} else{
				PubFun.ShowToast(mThis, "获取信息失败！");				
			}
		}
	}
	/**
	 * Keeps the month consistent with the chosen year by resetting it to the first month whenever
	 * the year text changes; the other two callbacks do nothing.
	 */
	private TextWatcher txtWatcher = new TextWatcher()
	{
		public void afterTextChanged(Editable s) {
			if(mTxtYear.getText().toString()!=null){				
				mTxtMonth.setText("正月");	
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	};
	/**
	 * saveData runs first so the statics reflect the current texts. The keys must match the ones
	 * read in onRestoreInstanceState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveData();
		outState.putString("name", name);
		outState.putString("gender", gender);
		outState.putString("newBirth", newbirth);
		outState.putString("oldbir", oldbirth);
		outState.putString("build", buildate);
		outState.putString("sx", sx);
		outState.putString("sk", sk);
		outState.putString("qg", qg);
		outState.putString("ly", ly);
		outState.putString("lm", lm);
		outState.putInt("plType", plType);
		outState.putInt("mgType", mgType);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so these values overwrite the defaults set by initView and
		// setDateTime.
		super.onRestoreInstanceState(savedInstanceState);
		String tempName = savedInstanceState.getString("name");
		String tempGender = savedInstanceState.getString("gender");
		String tempNewBirth = savedInstanceState.getString("newBirth");
		String tempOldBirth = savedInstanceState.getString("oldbir");
		String tempBuild = savedInstanceState.getString("build");
		String tempSx = savedInstanceState.getString("sx");
		String tempSk = savedInstanceState.getString("sk");
		String tempQg = savedInstanceState.getString("qg");
		String tempLy = savedInstanceState.getString("ly");
		String tempLm = savedInstanceState.getString("lm");
		
		mEditName.setText(tempName);
		mTxtGender.setText(tempGender);
		mTxtBirth.setText(tempNewBirth);
		mTxtOldBirth.setText(tempOldBirth);
		mTxtBuild.setText(tempBuild);
		mTxtShanxiang.setText(tempSx);
		mTxtShuikou.setText(tempSk);
		mTxtQigua.setText(tempQg);
		// The year must be restored before the month: setting the year fires txtWatcher, which
		// overwrites the month, and setting the month next puts the saved value back.
		mTxtYear.setText(tempLy);
		mTxtMonth.setText(tempLm);
	}
}
