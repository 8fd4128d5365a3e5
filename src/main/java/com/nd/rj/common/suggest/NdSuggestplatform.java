package com.nd.rj.common.suggest;

import android.content.Context;
import android.content.Intent;

import com.nd.rj.common.suggest.dbreposit.CfgDBHelper;
import com.nd.rj.common.suggest.view.UISubmitOpinionAty;

public class NdSuggestplatform {
	private static NdSuggestplatform _instance = null;

	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static NdSuggestplatform getInstance() {
		if(_instance == null) {
			_instance = new NdSuggestplatform();
		}
		return _instance;
	}
	
	/**
	 * show the form for submit opinion,how to use: NdSuggestplatform.getInstance().showSuggestSubmit(XXX);
	 * @param ctx the environment information
	 * @param uid the user id
	 * @param productid - the id of the product
	 * @param prodname - the name of the product
	 */
	public void showSuggestSubmit(Context ctx, long uid, String productid, String prodname) 
	{
		//初始化数据库连接
    	CfgDBHelper.getInstance().open(ctx, "");
		//启动意见提交界面
    	Intent intent = new Intent(ctx,UISubmitOpinionAty.class);
    	// The user id goes in as a long extra, so it has to be read back as a long.
    	intent.putExtra("USER_ID", uid);
    	intent.putExtra("PROD_ID", productid);
    	intent.putExtra("PROD_NAME",prodname);
    	ctx.startActivity(intent);
	}
}
