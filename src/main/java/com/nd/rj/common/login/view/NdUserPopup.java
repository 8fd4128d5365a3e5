/*
 * Drop-down list of stored users shown under an anchor view, filled from LoginPro's user list when
 * built. A second PopupWindow, held in window, is the one preShow configures and show displays
 * below the anchor with a short fade-in. Outside touches and item taps dismiss it, and a tap first
 * passes the chosen UserInfo to the IUserOper callback.
 */
package com.nd.rj.common.login.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nd.android.fengshui.R;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.entity.UserInfo;

import java.util.ArrayList;

/**
 * 用户列表显示
 *
 */
public class NdUserPopup extends PopupWindow {
	/**
	 * The list drops down from this view; its context supplies the services and its measured width
	 * sets the list width.
	 */
	protected final View anchor;
    protected final PopupWindow window;
    protected View root;
    protected Drawable background = null;
    protected final WindowManager windowManager;
    protected final LayoutInflater inflater;
    protected final Context context;
    private ListView lvUserList;
    
    private IUserOper mOper;	// 用户操作接口

    /**
     * 构造函数
     * 
     * @param anchor 锚点布局
     * @param oper 用户操作接口
     */
	public NdUserPopup(View anchor, IUserOper oper) {
		super(anchor);
		
		this.mOper = oper;

		this.anchor    = anchor;
		this.window    = new PopupWindow(anchor.getContext());
		this.window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                    // Outside touches are consumed and close the list.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            NdUserPopup.this.window.dismiss();
                            return true;
                    }
                    return false;
            }
		});

		windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);

		context   = anchor.getContext();
		inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initView();
	}

	/**
	 * 初始化布局
	 */
	protected void initView() {
		root = (ViewGroup) inflater.inflate(R.layout.nd_user_popup, null);

		lvUserList = (ListView) root.findViewById(R.id.lvUserList);

		setContentView(root);

		// 填入用户列表数据
		ArrayList<UserInfo> arrUser = LoginPro.getInstance(context).getUserList();
		final UserAdapter adapter = new UserAdapter(context);
		adapter.setData(arrUser);
		lvUserList.setAdapter(adapter);
		lvUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				UserInfo user = (UserInfo) adapter.getItem(position);
				// The callback runs before dismiss, so the caller's form is refilled while the
				// list is still showing.
				mOper.onSelectUser(user);

				window.dismiss();
			}
		});
	}

	/**
	 * 显示布局
	 * 
	 * @param layoutResID
	 *            未使用
	 */
	public void show(int layoutResID) {
		preShow();

		int xPos = 0;

		int xOff = 0;
        // Pulls the list up 2 pixels so it slightly overlaps the anchor's bottom edge.
        int yOff = -2;

        int[] location = new int[2];

        this.anchor.getLocationOnScreen(location);

		root.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		window.showAsDropDown(anchor, xPos + xOff, yOff);

		// Fades the content from 10% to full opacity over 100 ms.
		AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
		alpha.setDuration(100);
		root.startAnimation(alpha);
	}

	/**
	 * 弹出前的处理
	 */
	protected void preShow() {
		if (background == null) {
			this.window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			this.window.setBackgroundDrawable(background);
		}

		// A 480 px wide anchor gives a 480 px wide list; an anchor not yet measured gives 0.
		int width = anchor.getMeasuredWidth();
		this.window.setWidth(width);
		this.window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置布局和监听等
		this.window.setTouchable(true);
		// Focusable plus outside-touchable lets outside touches reach the window, where the
		// constructor's interceptor turns them into a dismiss.
		this.window.setFocusable(true);
		this.window.setOutsideTouchable(true);
		this.window.setContentView(root);
	}

	/**
	 * 用户操作接口
	 */
	public interface IUserOper {
		/**
		 * 选择用户处理
		 * 
		 * @param user
		 *            用户信息
		 */
		public void onSelectUser(UserInfo user);
	}
}
