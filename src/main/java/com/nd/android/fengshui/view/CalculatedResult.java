/*
 * Shows the result of a feng shui calculation: a plan drawing in CalculatedResultView, a
 * conclusion text and a rating of up to five stars, and lets the user save it to the database. Its
 * inputs come from the FscsExtraParams singleton and from the shared GlobalVar point and piece
 * tables. onCreate builds the title bar and views, and initData runs once after the first layout
 * to read those values and pass them to the view. Saving goes through DoingProgress: doProcedure
 * writes the main record and yields its id, doSuccess stores every grid piece and the bounding
 * range under that id, and doFail reports the error.
 */
package com.nd.android.fengshui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.atomoperation.OperDivineRange;
import com.nd.android.fengshui.atomoperation.OperDivineRectlist;
import com.nd.android.fengshui.business.MainPro;
import com.nd.android.fengshui.common.Const;
import com.nd.android.fengshui.common.DoingProgress;
import com.nd.android.fengshui.common.GlobalVar;
import com.nd.android.fengshui.common.PubFun;
import com.nd.android.fengshui.entity.DivineRange;
import com.nd.android.fengshui.entity.DivineRectlist;
import com.nd.android.fengshui.entity.FscsExtraParams;
import com.nd.android.fengshui.entity.Piece;
import com.nd.android.fengshui.entity.Range;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CalculatedResult
 * @Description: 计算出来的结果
 */

public class CalculatedResult extends AbsActivity implements OnClickListener {

	private CalculatedResultView CRView;

	FscsExtraParams fscsParams;
	
	Context ctx;

	// 风水结论
	private TextView fsjx;
	// 五颗星
	private ImageView star1, star2, star3, star4, star5;

	// 左侧button
	private Button btn_left;
	
	// 如果是从风水记录页跳过来的 不需要保存
	String actionTag = "";

	// 门的角度
	float door_degree;

	// 当前图片的真实角度
	float loupan_degree;
	/**
	 * Starts as an empty Range and is replaced by the singleton's range in initData; its bounds
	 * are saved in doSuccess.
	 */
	Range range = new Range();
	
	/**
	 * Holds the result texts under keys such as "sZhResult" and "iScore", plus entries named by
	 * Const.imgTag for the extra images.
	 */
	HashMap<String, String> resultMap = new HashMap<String, String>();
	
	private DisplayMetrics dm;
	
	RelativeLayout rootLayout;

	private DoingProgress mLoadProgress;
	
	/**
	 * Stays empty until a save succeeds, then holds the record id; a non-empty value makes any
	 * later save stop with code -1.
	 */
	String calDateId = "";
	
	int showview_height;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calculate_result_layout);
		
		// On re-creation the fields and GlobalVar are restored from the bundle, but fscsParams is
		// then replaced by the singleton and initData rereads the fields from it, so only the
		// GlobalVar assignments outlast initData.
		if (savedInstanceState != null) {
			fscsParams = (FscsExtraParams) savedInstanceState.getSerializable("fscsExParams");     

			GlobalVar.imgFinalPoint = fscsParams.getImgFinalPoint();

			GlobalVar.pieces = fscsParams.getPieces();
			
			range = fscsParams.getRange();

			door_degree = fscsParams.getRoomDoorAngel();

			loupan_degree = fscsParams.getLoupanAngel();
			
			showview_height = fscsParams.getShowViewHeight();
			
			resultMap = fscsParams.getResultMap();
			
			actionTag = fscsParams.getActionTag();
		}
		ctx = this;
		fscsParams  = FscsExtraParams.getInstance();
		initView();
	}

	private void initView() {
		rootLayout = (RelativeLayout) this.findViewById(R.id.rootLayout);
		
		this.setTitle(getString(R.string.title_calculate_result));
		this.setLeftBtnBackground(getString(R.string.pre_step), R.drawable.btn_back);
		this.setLeftClickListener(new OnClickListener() {
			
			public void onClick(View v) {				
				// When the screen was opened from the record page, the shared points are cleared
				// before leaving.
				if(actionTag!=null
						&&!"".equals(actionTag)
						&&actionTag.equals("record")){
					GlobalVar.imgFinalPoint.clear();
				}
				finish();
			}
		});
		
		// 右侧button
		this.setRightBtnBackground(getString(R.string.back_index), R.drawable.btn_title);
		this.setRightClickListener(new OnClickListener() {
			
			public void onClick(View v) {				
				// 清空数据
        		FscsExtraParams.clear();
        		// Clears the shared state so the next calculation starts empty; Main is started,
        		// but this activity is not finished here.
        		if(GlobalVar.imgFinalPoint != null && GlobalVar.imgFinalPoint.size() > 0){
					GlobalVar.imgFinalPoint.clear();
    			}
				Intent it = new Intent(ctx,Main.class);
				startActivity(it);
			}
		});
		
		CRView = (CalculatedResultView) this.findViewById(R.id.myView);
		
		// The height is set before the first layout, so the view is drawn at the height stored
		// with the result; the cast requires the parent to be a LinearLayout, otherwise it throws
		// ClassCastException.
		LinearLayout.LayoutParams cvParams = (LinearLayout.LayoutParams)CRView.getLayoutParams();
		cvParams.height  = fscsParams.getShowViewHeight();
		CRView.setLayoutParams(cvParams);

		fsjx = (TextView) this.findViewById(R.id.fsjx);
		star1 = (ImageView) findViewById(R.id.star1);
		star2 = (ImageView) findViewById(R.id.star2);
		star3 = (ImageView) findViewById(R.id.star3);
		star4 = (ImageView) findViewById(R.id.star4);
		star5 = (ImageView) findViewById(R.id.star5);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		
		CRView
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							// Lets initData run only on the first global layout, after CRView has
							// been measured; the listener stays registered, so later layouts call
							// it but do nothing.
							private boolean isFirst = true;

							public void onGlobalLayout() {
								if (isFirst) {
									isFirst = false;
									initData();
								}
							}
						});
		
		showAd();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Writes the screen height into a shared constant that other code can read.
        Const.SCREEN_HEIGHT = dm.heightPixels;
		
		actionTag =  fscsParams.getActionTag();
		// In record mode the result is already stored, so the save button is hidden and the right
		// button shown.
		if(actionTag!=null
				&&!"".equals(actionTag)
				&&actionTag.equals("record")){
			btn_left.setVisibility(View.GONE);
			setRightVisibility(View.VISIBLE);
		}
		
		resultMap = fscsParams.getResultMap();

		fsjx.setText(resultMap.get("sZhResult"));		
		
		loupan_degree = fscsParams.getLoupanAngel();

		door_degree = fscsParams.getRoomDoorAngel();

		range = fscsParams.getRange();
		
		showview_height = fscsParams.getShowViewHeight();
		
		// loupan_degree is the sitting (山) bearing, as Direction shows it; CRView takes the facing.
		CRView.initData(range, (loupan_degree + 180) % 360, door_degree, resultMap,showview_height);
		
		// A null or empty score shows five stars, the same default that saving uses; a non-numeric
		// score makes Integer.valueOf throw NumberFormatException.
		String iScore = resultMap.get("iScore");
		if(iScore!=null&&!"".equals(iScore)){
			setStarImg(Integer.valueOf(iScore));
		}else{
			setStarImg(5);
		}

	}

	/**
	 * Fills the first iScore stars with star11 and the rest with star2, so 3 gives three filled
	 * and two empty; any value outside 1 to 5 shows all five filled.
	 */
	public void setStarImg(int iScore) {
		switch (iScore) {
		case 1:
			star1.setImageResource(R.drawable.star11);
			star2.setImageResource(R.drawable.star2);
			star3.setImageResource(R.drawable.star2);
			star4.setImageResource(R.drawable.star2);
			star5.setImageResource(R.drawable.star2);
			break;
		case 2:
			star1.setImageResource(R.drawable.star11);
			star2.setImageResource(R.drawable.star11);
			star3.setImageResource(R.drawable.star2);
			star4.setImageResource(R.drawable.star2);
			star5.setImageResource(R.drawable.star2);
			break;
		case 3:
			star1.setImageResource(R.drawable.star11);
			star2.setImageResource(R.drawable.star11);
			star3.setImageResource(R.drawable.star11);
			star4.setImageResource(R.drawable.star2);
			star5.setImageResource(R.drawable.star2);
			break;
		case 4:
			star1.setImageResource(R.drawable.star11);
			star2.setImageResource(R.drawable.star11);
			star3.setImageResource(R.drawable.star11);
			star4.setImageResource(R.drawable.star11);
			star5.setImageResource(R.drawable.star2);
			break;
		case 5:
			star1.setImageResource(R.drawable.star11);
			star2.setImageResource(R.drawable.star11);
			star3.setImageResource(R.drawable.star11);
			star4.setImageResource(R.drawable.star11);
			star5.setImageResource(R.drawable.star11);
			break;
		default:
			star1.setImageResource(R.drawable.star11);
			star2.setImageResource(R.drawable.star11);
			star3.setImageResource(R.drawable.star11);
			star4.setImageResource(R.drawable.star11);
			star5.setImageResource(R.drawable.star11);
			break;
		}
	}

	/**
	 * Only btn_left starts a save; clicks on any other view are ignored.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.btn_left:
			saveData();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a five-character string of filled and empty stars, so 2 gives "★★☆☆☆"; 0 or less
	 * gives all empty and 5 or more gives all filled.
	 */
	private String displayStar(int iScore) {
		String star = "";
		for (int i = 1; i < 6; i++) {
			if (i <= iScore) {
				star += "★";
			} else {
				star += "☆";
			}
		}
		return star;
	}

    private void saveData() {
        mLoadProgress = new DoingProgress(ctx, R.string.saving_loading, savingData);
        mLoadProgress.Execute();
    }
    
    private DoingProgress.DoProgress savingData = new DoingProgress.DoProgress() {
    	// Passed to saveResult, which is expected to fill it; doSuccess then takes its text as the
    	// new record id.
    	StringBuilder calDate =new StringBuilder();
        @Override
        public int doProcedure() {            
        	// 已经保存过
        	if(calDateId!=null
        			&&!"".equals(calDateId)){
        		return -1;
        	}
        	float p0_x = 0, p0_y = 0, p1_x = 0, p1_y = 0, p2_x = 0, p2_y = 0, p3_x = 0, p3_y = 0, p4_x = 0, p4_y = 0, p5_x = 0, p5_y = 0;
        	// Points 0 to 5 are sent as separate coordinates; a missing entry keeps 0,0.
        	if (GlobalVar.imgFinalPoint.get(0) != null) {
				p0_x = GlobalVar.imgFinalPoint.get(0).x;
				p0_y = GlobalVar.imgFinalPoint.get(0).y;
			}
			if (GlobalVar.imgFinalPoint.get(1) != null) {
				p1_x = GlobalVar.imgFinalPoint.get(1).x;
				p1_y = GlobalVar.imgFinalPoint.get(1).y;
			}
			if (GlobalVar.imgFinalPoint.get(2) != null) {
				p2_x = GlobalVar.imgFinalPoint.get(2).x;
				p2_y = GlobalVar.imgFinalPoint.get(2).y;
			}
			if (GlobalVar.imgFinalPoint.get(3) != null) {
				p3_x = GlobalVar.imgFinalPoint.get(3).x;
				p3_y = GlobalVar.imgFinalPoint.get(3).y;
			}
			if (GlobalVar.imgFinalPoint.get(4) != null) {
				p4_x = GlobalVar.imgFinalPoint.get(4).x;
				p4_y = GlobalVar.imgFinalPoint.get(4).y;
			}
			if (GlobalVar.imgFinalPoint.get(5) != null) {
				p5_x = GlobalVar.imgFinalPoint.get(5).x;
				p5_y = GlobalVar.imgFinalPoint.get(5).y;
			}
			// 保存后续图片的数据
			JSONObject others = new JSONObject();

			JSONObject other_name = new JSONObject();

			// 格子的坐标
			if (GlobalVar.imgFinalPoint != null) {
				// Points from index 6 up to IMAGE_ARRAY-1 are stored as JSON keyed by index. For
				// example i=7 puts "7" -> "x,y" into other_name and "7" ->
				// resultMap.get(Const.imgTag[7]) into others; a JSONException only skips that one
				// entry.
				for (int i = 6; i < Const.IMAGE_ARRAY; i++) {
					if (GlobalVar.imgFinalPoint.get(i) != null) {
						try {
							other_name.put(i + "", GlobalVar.imgFinalPoint.get(i).x + "," + GlobalVar.imgFinalPoint.get(i).y);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							others.put(i + "", resultMap.get(Const.imgTag[i]));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
        	
        	// The database is opened before each save.
        	MainPro.getInstance().openDB(ctx, "");
        	// Point 1 is passed before point 0 and point 5 before point 4; this order must match
        	// saveResult's parameter order. The score defaults to 5 when it is empty, as in
        	// initData.
        	return MainPro.getInstance().saveResult(
        			calDateId, 
        			resultMap.get("sZhResult") , 
        			TextUtils.isEmpty(resultMap.get("iScore")) ? 5 : Integer.valueOf(resultMap.get("iScore")) , 
        			resultMap.get("sSkResult") , 
        			resultMap.get("sWsResult") , 
        			resultMap.get("sSfResult") , 
        			resultMap.get("sWsjResult") , 
        			resultMap.get("sCfResult") , 
        			resultMap.get("sKtResult") , 
        			fscsParams.getHostName() , 
        			fscsParams.getBuildDay() , 
        			p1_x, p1_y, p0_x, p0_y, p2_x, 
        			p2_y, p3_x, p3_y, p5_x, p5_y, p4_x, p4_y, 
					loupan_degree, door_degree, others.toString(),
					other_name.toString(),
					calDate);
        }

        @Override
        public void doSuccess() {   
        	//保存查看全图数据
        	
        	calDateId = calDate.toString();
        	
        	Log.e("saveResult  ", "  success .");
        	
        	
        	Piece[][] pieces =GlobalVar.pieces;
        	
        	// Existing cell rows for this id are deleted only when exactly 100 are present; with
        	// any other count they are kept and the new rows are added after them.
        	int count = OperDivineRectlist.getInstance().getCount(calDateId);
        	if(count==100){
	        	OperDivineRectlist.getInstance().DelDivRectList(calDateId);
	        	Log.e("DelDivRectList  ", "  删除已有数据 .");
        	}
        	
        	// Each grid cell becomes one row holding its image id, start point, its i/j indices
        	// and a select flag of 1 or 0.
        	for(int i=0;i<Const.PIECE_COUNT;i++){
        		for(int j=0;j<Const.PIECE_COUNT;j++){
        			DivineRectlist divRect = new DivineRectlist();
        			divRect.setCalDate(calDateId);
        			divRect.setImageId( pieces[i][j].getImageId() );
        			divRect.setBeginX( pieces[i][j].getBeginX() );
        			divRect.setBeginY( pieces[i][j].getBeginY() );
        			divRect.setIndexX(i);
        			divRect.setIndexY(j);
        			if(pieces[i][j].isSelect()){
        				divRect.setSelect(1);
        			}else{
        				divRect.setSelect(0);        				
        			}
        			
        			OperDivineRectlist.getInstance().Insert(divRect);
        		}
        	}  
        	Log.e("Insert  ", "  success .");
        	
        	//保存Range计算
        	DivineRange divranage = new DivineRange();
        	divranage.setMaxX(range.getMaxX());
        	divranage.setMaxY(range.getMaxY());
        	divranage.setMinX(range.getMinX());
        	divranage.setMinY(range.getMinY());
        	divranage.setCalDate(calDateId);
        	divranage.setViewHeight(showview_height);
        	
        	// Stores the range bounds and view height, so the drawing can be rebuilt later at the
        	// same size.
        	OperDivineRange.getInstance().InsertOrUpdateDivRange(divranage);
        	
        	PubFun.ShowToast(ctx, "风水解释保存成功！");
        }

        @Override
        public void doFail(int error) {
        	// -1 is the already-saved code from doProcedure; any other code is shown as a general
        	// failure.
        	if(error==-1){
        		PubFun.ShowToast(ctx, "该风水解释已经保存过了！");
        	}else{
        		PubFun.ShowToast(ctx, "风水解释保存失败！");
        	}
        }
    };
	
    /**
     * 监听返回键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:	// 返  回
			// A non-empty tag is reset to null and written back to the singleton; an empty tag is
			// written back unchanged. Either way, a later screen will not see "record".
			if (!TextUtils.isEmpty(actionTag)) {
				actionTag =null;
			}
			
			fscsParams.setActionTag(actionTag);
			finish();
			break;
		}

		// Back is handled here; every other key gets the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
	

	protected void onDestroy() {
		super.onDestroy();
	}

	String tag = "监听广告状态";
	public void showAd() {
    }
}
