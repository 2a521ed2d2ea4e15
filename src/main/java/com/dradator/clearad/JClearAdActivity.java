/*
 * Lets the user spend WAPS points to permanently remove ads from parts of the app. On creation and
 * on each resume the current balance is requested. The JSpendPointsBase callback stores the
 * balance in nTotalJiFen and szTotalJiFen, then posts a message to mainHandler, whose
 * handleMessage redraws the screen through updateFrameUI. Each clear button compares the cached
 * balance with a cost from JConfigureJson. It then either asks AppConnect to spend that cost, with
 * a subclass callback that sets the matching JAdClearConfigure flag before redrawing, or shows a
 * dialog offering to earn points.
 */
package com.dradator.clearad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradator.bookreader.gsh.JAdParams;
import com.dradator.bookreader.libs.R;
import com.dradator.configure.JAdClearConfigure;
import com.dradator.configure.json.JConfigureJson;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

public class JClearAdActivity extends Activity implements Handler.Callback{

	private Button btnClearSearch;
	private Button btnClearExplain;
	private Button btnClearAll;
	
	/**
	 * Last balance reported by AppConnect. Until the first callback it stays 0, so any clear with
	 * a positive cost fails canSpendPoints.
	 */
	private int nTotalJiFen = 0;
	/**
	 * Text for tvJiFen, replaced on each balance callback, with the failure text if the lookup
	 * fails.
	 */
	private String szTotalJiFen = "未获取";
	
	private JAdClearConfigure configure;
	
	/**
	 * Codes switched on in handleMessage. They are posted by the callbacks below.
	 */
	private final int SUCCESS_UPDATE_POINTS = 1;
	private final int FAILED_UPDATA_POINTS = 2;
	private final int FAILED_CLEAR_AD = 3;

	
	/**
	 * Bound to the looper of the thread that builds the activity, so callbacks do their UI work
	 * there through handleMessage rather than in the callback itself.
	 */
	private Handler mainHandler = new Handler(this);
    
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	configure = new JAdClearConfigure(this);
    	// The app ids are passed in this first call, and the later calls use the one-argument
    	// form.
    	AppConnect.getInstance(JAdParams.WAPS_APP_ID, JAdParams.WAPS_APP_PID, this);
    	// Points the offer page at JMyAdView, the OffersWebView subclass in this package.
    	AppConnect.getInstance(this).setAdViewClassName("com.dradator.clearad.JMyAdView");
    	JSpendPointsBase spendPoints = new JSpendPointsBase();
    	// The answer arrives later in JSpendPointsBase, and the labels change only when
    	// handleMessage runs. onResume requests the balance again, so the first start makes two
    	// requests.
    	AppConnect.getInstance(this).getPoints(spendPoints);

        setContentView(R.layout.widget_clear_ad);
        
        Button btnNavigateBack = (Button) findViewById(R.id.top_bar_navigate);
        if(btnNavigateBack != null) {
			btnNavigateBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
        }
        
        // Unlike the back button, this button and the clear buttons are not null-checked, so the
        // layout must contain them.
        Button btnProvideJiFen = (Button) findViewById(R.id.btnProvideJiFen);
        btnProvideJiFen.setOnClickListener(new View.OnClickListener() {				
        	@Override
        	public void onClick(View v) {
        		AppConnect.getInstance(JClearAdActivity.this).showOffers(JClearAdActivity.this);					
        	}
        });
        
        btnClearSearch = (Button) findViewById(R.id.btnClearSearchAd);
        btnClearSearch.setOnClickListener(new View.OnClickListener() {				
        	@Override
        	public void onClick(View v) {
        		// Costs are read from JConfigureJson at click time, so the value current at that
        		// moment is charged.
        		clearSearchAd(JConfigureJson.nClearSearch);					
        	}
        });
        
        btnClearExplain = (Button) findViewById(R.id.btnClearExplainAd);
        btnClearExplain.setOnClickListener(new View.OnClickListener() {				
        	@Override
        	public void onClick(View v) {
        		clearExplainAd(JConfigureJson.nClearExplain);					
        	}
        });
        
        btnClearAll = (Button) findViewById(R.id.btnClearAllAd);
        btnClearAll.setOnClickListener(new View.OnClickListener() {				
        	@Override
        	public void onClick(View v) {
        		clearAllAd(JConfigureJson.nClearAll);					
        	}
        });

        super.onCreate(savedInstanceState);
    }
    
    /**
     * Fills every label from the cached balance and the JConfigureJson costs and texts, then
     * disables and relabels each button whose flag is set. For example, after a successful search
     * clear, btnClearSearch shows the success text and can't be pressed again.
     */
    private void updateFrameUI() {
    	TextView tvToatalJiFen	= (TextView) findViewById(R.id.tvJiFen);
    	tvToatalJiFen.setText(szTotalJiFen);
    	
    	TextView tvClearSearchAd = (TextView) findViewById(R.id.tvClearSearchAd);
    	tvClearSearchAd.setText(String.format("%d分", JConfigureJson.nClearSearch));
    	
    	TextView tvClearExplainAd = (TextView) findViewById(R.id.tvClearExplainAd);
    	tvClearExplainAd.setText(String.format("%d分", JConfigureJson.nClearExplain));
    	
    	TextView tvClearAllAd = (TextView) findViewById(R.id.tvClearAllAd);
    	tvClearAllAd.setText(String.format("%d分", JConfigureJson.nClearAll));
    	
    	TextView tvDescTitle = (TextView) findViewById(R.id.tvDescTitle);
    	tvDescTitle.setText(JConfigureJson.szDescTitle);
    	
    	TextView tvDescContent = (TextView) findViewById(R.id.tvDescContent);
    	tvDescContent.setText(JConfigureJson.szDescContent);
    	
    	if(configure.isClearSearchAd()) {
    		btnClearSearch.setEnabled(false);
    		btnClearSearch.setText("清除成功");
    	}
    	
    	if(configure.isClearExplainAd()) {
    		btnClearExplain.setEnabled(false);
    		btnClearExplain.setText("清除成功");
    	}
    	
    	if(configure.isClearAllAd()) {
    		btnClearAll.setEnabled(false);
    		btnClearAll.setText("清除成功");
    	}
    }
    
    /**
     * A balance of 50 passes for a cost of 50 and fails for 51. Only the cached value is checked
     * here, and AppConnect handles the actual spend.
     */
    private boolean canSpendPoints(int nPoint) {
    	return (nTotalJiFen >= nPoint);
    }
    
    /**
     * Returns true once the spend request is sent, not when it succeeds. The outcome comes later
     * through JSpendPointsClearSearchAd.
     */
    private boolean clearSearchAd(int nPoint) {
    	if(canSpendPoints(nPoint)) {
    		JSpendPointsClearSearchAd spendPoints = new JSpendPointsClearSearchAd();
    		AppConnect.getInstance(this).spendPoints(nPoint, spendPoints);
    		return true;
    	} else {
    		// The dialog's positive button opens the offer page so the missing points can be
    		// earned.
    		AlertDialog alertDialog = showMessageBox(String.format("你的积分为%d，余额不足，永久去除其他部分广告需要消耗%d积分，是否马上免费获取积分？", nTotalJiFen, nPoint));
    		alertDialog.show();
    	}
    	
    	return false;
    }
    
    /**
     * Same flow as clearSearchAd, with the outcome arriving through JSpendPointsClearExplainAd.
     */
    private boolean clearExplainAd(int nPoint) {
    	if(canSpendPoints(nPoint)) {
    		JSpendPointsClearExplainAd spendPoints = new JSpendPointsClearExplainAd();
    		AppConnect.getInstance(this).spendPoints(nPoint, spendPoints);
    		return true;
    	} else {
    		AlertDialog alertDialog = showMessageBox(String.format("你的积分为%d，余额不足，永久去除阅读时广告需要消耗%d积分，是否马上免费获取积分？", nTotalJiFen, nPoint));
    		alertDialog.show();
    	}
    	
    	return false;
    }
    
    /**
     * Same flow as clearSearchAd, with the outcome arriving through JSpendPointsClearAllAd.
     */
    private boolean clearAllAd(int nPoint) {
    	if(canSpendPoints(nPoint)) {
    		JSpendPointsClearAllAd spendPoints = new JSpendPointsClearAllAd();
    		AppConnect.getInstance(this).spendPoints(nPoint, spendPoints);
    		return true;
    	} else {
    		AlertDialog alertDialog = showMessageBox(String.format("你的积分为%d，余额不足，永久去除应用内所有广告需要消耗%d积分，是否马上免费获取积分？", nTotalJiFen, nPoint));
    		alertDialog.show();
    	}
    	
    	return false;
    }
    
    /**
     * Builds the dialog without showing it, so callers must call show().
     */
    private AlertDialog showMessageBox(String szMsg) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle("温馨提示")
		.setMessage(szMsg)
		.setPositiveButton("是的", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppConnect.getInstance(JClearAdActivity.this).showOffers(JClearAdActivity.this);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
    	
		return builder.create();
    }
    
    @Override
    protected void onResume() {
    	// Re-reads the balance on each return to the screen, for example after earning points on
    	// the offer page, so the label and the cost checks get the new total.
    	AppConnect.getInstance(this).getPoints(new JSpendPointsBase());
    	super.onResume();
    }
    
    
    @Override
    protected void onDestroy() {
    	// Pairs with the getInstance setup in onCreate.
    	AppConnect.getInstance(this).finalize();
    	super.onDestroy();
    }
    
    @Override
	public boolean handleMessage(Message msg) {
    	// Both balance outcomes redraw, since szTotalJiFen already holds either the new total or
    	// the failure text. Any other code returns false.
    	switch(msg.what) {
    	case SUCCESS_UPDATE_POINTS: 
    		updateFrameUI();
    		return true;
    	case FAILED_UPDATA_POINTS:
    		updateFrameUI();
    		return true;
    	case FAILED_CLEAR_AD:
    		// msg.obj is the String set by the spend callback that failed.
    		AlertDialog alertDialog = new AlertDialog.Builder(this)
    		.setIcon(android.R.drawable.ic_dialog_info)
    		.setTitle("温馨提示")
    		.setMessage((String) msg.obj)
    		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create();
    		alertDialog.show();
    		return true;
    	}
		return false;
	}

    /**
     * Used for plain balance reads and as the base of the spend callbacks. It writes the shared
     * fields before posting, so handleMessage reads the new values.
     */
    class JSpendPointsBase implements UpdatePointsNotifier {

		@Override
		public void getUpdatePoints(String currencyName, int pointTotal) {
			nTotalJiFen = pointTotal;	
			szTotalJiFen = String.format("%d分", nTotalJiFen);
			mainHandler.sendEmptyMessage(SUCCESS_UPDATE_POINTS);	
		}

		@Override
		public void getUpdatePointsFailed(String error) {
			// nTotalJiFen keeps its last value, so later cost checks still use the last known
			// balance.
			szTotalJiFen = "获取失败，请连接网络。";
			mainHandler.sendEmptyMessage(FAILED_UPDATA_POINTS);
		}  	
    }
    
    /**
     * On a successful spend, the flag is saved before super posts the redraw, so updateFrameUI
     * already sees it and disables the button. pointTotal becomes the new balance.
     */
    class JSpendPointsClearSearchAd extends JSpendPointsBase{

    	@Override
		public void getUpdatePoints(String currencyName, int pointTotal) {
			configure.setClearSearchAd(true);
			super.getUpdatePoints(currencyName, pointTotal);
		}

		@Override
		public void getUpdatePointsFailed(String error) {
			// A failed spend leaves the flag and the balance unchanged and only shows a dialog.
			Message msg = new Message();
			msg.what = FAILED_CLEAR_AD;
			msg.obj = "清除其他广告失败，请保持网络连接，稍后再试。（积分未被扣除）";
			
			mainHandler.sendMessage(msg);
		}  	
    }

    /**
     * Same pattern as JSpendPointsClearSearchAd, but it sets the explain-ad flag.
     */
    class JSpendPointsClearExplainAd extends JSpendPointsBase{

    	@Override
		public void getUpdatePoints(String currencyName, int pointTotal) {
    		configure.setClearExplainAd(true);
			super.getUpdatePoints(currencyName, pointTotal);
		}

		@Override
		public void getUpdatePointsFailed(String error) {
			Message msg = new Message();
			msg.what = FAILED_CLEAR_AD;
			msg.obj = "清除阅读时广告失败，请保持网络连接，稍后再试。（积分未被扣除）";
			
			mainHandler.sendMessage(msg);
		} 
    }
    
    /**
     * Same pattern as JSpendPointsClearSearchAd, but it sets the all-ads flag, which both banner
     * activities also check.
     */
    class JSpendPointsClearAllAd extends JSpendPointsBase{

    	@Override
		public void getUpdatePoints(String currencyName, int pointTotal) {
    		configure.setClearAllAd(true);
			super.getUpdatePoints(currencyName, pointTotal);
		}

		@Override
		public void getUpdatePointsFailed(String error) {
			Message msg = new Message();
			msg.what = FAILED_CLEAR_AD;
			msg.obj = "清除所有广告失败，请保持网络连接，稍后再试。（积分未被扣除）";
			
			mainHandler.sendMessage(msg);
		} 
    }
}
