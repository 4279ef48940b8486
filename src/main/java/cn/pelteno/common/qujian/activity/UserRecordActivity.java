/*
 * Hosts a two-page parcel-record screen whose tabs can be chosen by an "order_state" intent extra,
 * and lets the user query parcels, send a parcel, scan a code or open a help sheet for calling
 * support. onCreate builds a RecordModel around the shared mHandler and queues two fetch messages.
 * The handler then stores the steward phone and shows or hides the banner from their JSON results.
 * The stored steward phone is used by both the help sheet label and the call action. The fault
 * button first loads recent work orders and branches on whether any is still in progress.
 */
package cn.pelteno.common.qujian.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelteno.common.MyApplication;
import cn.pelteno.common.R;
import cn.pelteno.common.activity.BaseActivity;
import cn.pelteno.common.activity.WebActivity;
import cn.pelteno.common.container.MessageUtil;
import cn.pelteno.common.http.RetroFactory;
import cn.pelteno.common.model.H5Model;
import cn.pelteno.common.qujian.adapter.MyFragmentPagerAdapter;
import cn.pelteno.common.qujian.base.BaseRecordFragment;
import cn.pelteno.common.qujian.code.CaptureCodeActivity;
import cn.pelteno.common.qujian.entity.BoxBannerData;
import cn.pelteno.common.qujian.fault.FaultActivity;
import cn.pelteno.common.qujian.fault.FaultListActivity;
import cn.pelteno.common.qujian.fragment.HasRecordListFragment;
import cn.pelteno.common.qujian.fragment.UnRecordListFragment;
import cn.pelteno.common.qujian.http.entity.GetWorkOrdersRequest;
import cn.pelteno.common.qujian.http.entity.GetWorkOrdersResponse;
import cn.pelteno.common.qujian.models.RecordModel;
import cn.pelteno.common.qujian.models.WorkOrderModel;
import cn.pelteno.common.qujian.utils.DialogHelper;
import cn.pelteno.common.qujian.utils.IntentUtil;
import cn.pelteno.common.qujian.views.BoxBannerShowView;
import cn.pelteno.common.qujian.views.LineTabIndicator;
import cn.pelteno.common.qujian.views.StickyNavLayout;
import cn.pelteno.common.utils.StatusBarUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	/**
	 * Handler "what" codes. The public SUCCEED and FINAL codes are never sent from inside this
	 * class; mHandler only handles them.
	 */
	private static final int GET_BOX_PHONE = 1001;
	public static final int GET_BOX_PHONE_SUCCEED = 1002;
	public static final int GET_BOX_PHONE_FINAL = 1003;

	private static final int GET_BOX_BANNER = 1004;
	public static final int GET_BOX_BANNER_SUCCEED = 1005;
	/**
	 * Static, so it is shared by every instance; onDestroy resets it to false.
	 */
	public static boolean isUpdate = false;

	@Nullable
	@BindView(R.id.back_img) public View mBackBtn;
	@Nullable
	@BindView(R.id.title_text)	public TextView mTitleText;
	@Nullable
	@BindView(R.id.tv_sure) protected TextView tv_sure;
	@BindView(R.id.sticky_layout)	StickyNavLayout mStickyNavLayout;
	@BindView(R.id.id_stickynavlayout_indicator) LineTabIndicator mLineTabIndicator;
	@BindView(R.id.id_stickynavlayout_viewpager)  ViewPager mViewPager;
	@BindView(R.id.iv_title_scan)	 ImageView iv_title_scan;
	@BindView(R.id.iv_title_help)	 ImageView iv_title_help;
	@BindView(R.id.user_query_express)	LinearLayout userQueryExpress;
	@BindView(R.id.user_send_express)	LinearLayout userSendExpress;
	@BindView(R.id.user_call_steward)	LinearLayout userCallSteward;

	/**
	 * Tab titles loaded in initView, matched by index to mFragments.
	 */
	CharSequence[] mLabels;
	private RecordModel recordModel = null;
	private ArrayList<Fragment> mFragments=new ArrayList<>();
	/**
	 * Empty means no steward is known. The help sheet label and callNumber then fall back to
	 * customerPhone.
	 */
	private String stewardPhone = "";
	private String customerPhone = "400-000-0000";

	// 顶部轮播图
	private BoxBannerShowView mBannerShowView;

	/**
	 * Page order matters: index 0 is the unrecorded list and index 1 the recorded list, which
	 * onResume relies on when mapping "order_state" 0 and 1.
	 */
	public UserRecordActivity() {
		mFragments.add(new UnRecordListFragment());
		mFragments.add(new HasRecordListFragment());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound before initView, and recordModel is built before the messages are sent.
		// The messages are queued on the main looper, so they are handled only after onCreate returns.
		setContentView(R.layout.activity_user_order);
		ButterKnife.bind(this);
		StatusBarUtils.bind(this);
		recordModel=new RecordModel(this,mHandler);
		mHandler.sendEmptyMessage(GET_BOX_PHONE);
		mHandler.sendEmptyMessage(GET_BOX_BANNER);
		initView();
	}

	public void initView(){
		mTitleText.setText(R.string.title_user_record);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				finish();
			}
		});
		mLabels = getResources().getTextArray(R.array.record_title_bar_labels);
		// With only two pages, a limit of 1 keeps both fragments alive while either is shown.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),mFragments,mLabels));
		mLineTabIndicator.setViewPager(mViewPager);
		mLineTabIndicator.setOnPageChangeListener(this);
		// Looked up by hand rather than bound. Every banner update in mHandler depends on this
		// assignment.
		mBannerShowView = (BoxBannerShowView) findViewById(R.id.slideshowView);
		mStickyNavLayout.setOnRefreshEnableListener(new StickyNavLayout.RefreshEnableListener(){

			@Override
			public void onRefreshEnable(boolean enable) {
				// Every entry of mFragments must extend BaseRecordFragment, or this cast throws.
				for(int i=0;i<mFragments.size();i++){
					((BaseRecordFragment)mFragments.get(i)).setSwipeRefreshLayoutEnable(enable);
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that the onResume that follows reads the new "order_state"
		// extra, not the one the activity was first started with.
		setIntent(intent);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// -1 when the extra is absent, which leaves the current tab unchanged. Any value other
		// than 0 or 1 is also ignored.
		switch (getIntent().getIntExtra("order_state",-1)){
			case 0: mLineTabIndicator.setCurrentItem(0); break;
			case 1: mLineTabIndicator.setCurrentItem(1); break;
			default: break;
		}
	}

	@Override
	protected void onDestroy() {
		// Sends a script call through MessageUtil before teardown to report that this screen is
		// closing.
		MessageUtil.notifyOld("javascript:msgNotify('Android','expressDialogClose','')");
		super.onDestroy();
		isUpdate = false;
	}

	@Override
	public void onPageSelected(int position) {
		// Once the user picks a page, the extra is dropped so a later onResume does not force the
		// tab back to the requested one.
		this.getIntent().removeExtra("order_state");
	}

	@OnClick({R.id.user_query_express, R.id.user_send_express,
			R.id.user_call_steward, R.id.iv_title_scan,R.id.iv_title_help})
	public void onClick(final View v) {
		switch (v.getId())
		{
			case R.id.user_query_express:
				IntentUtil.startActivity(this,SearchExpressListActivity.class);
			break;
			case R.id.user_send_express:
			{
				Bundle bundle = new Bundle();
				bundle.putInt("fragment_details",1);
				IntentUtil.startActivity(this,FragmentDetailsActivity.class,bundle);
			}
			break;
			case R.id.user_call_steward:
				showBottomDialog();
				break;
			case R.id.iv_title_scan:
			{
				Bundle bundle = new Bundle();
				bundle.putString("type","HomeFragment");
				IntentUtil.startActivity(this, CaptureCodeActivity.class,bundle);
			}
			break;
			case R.id.iv_title_help:
				break;
			default:
		}

	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageScrollStateChanged(int state){}

	private void callSteward() {
		if (TextUtils.isEmpty(stewardPhone)) {
			// With no steward phone, the notice uses a fixed support number instead.
			recordModel.showNoticeDialog("当前小区暂没有柜管家支持，需要帮助可以呼叫客服","4000000000");

		} else {
			recordModel.showNoticeDialog("确认呼叫柜管家", stewardPhone);
		}
	}


	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages still queued after finish() are dropped, so no fetch starts and no view is
			// touched on a closing screen.
			if(isFinishing()){
				return;
			}
			switch (msg.what) {
				case UserRecordActivity.GET_BOX_PHONE_FINAL:
					// A failed phone lookup clears any earlier value, so the call action falls
					// back to customerPhone.
					stewardPhone = "";
					break;
				case UserRecordActivity.GET_BOX_PHONE:
					recordModel.getBoxManPhone();
					break;
				case GET_BOX_BANNER:
					recordModel.getBoxBanner();
					break;
				case UserRecordActivity.GET_BOX_PHONE_SUCCEED:
					String data = (String)msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(data);
						// A JSON null or missing "data" key clears the phone. A body that does not
						// parse leaves the previous value unchanged.
						if(!jsonObject.isNull("data")){
							stewardPhone =jsonObject.optString("data");
						} else {
							stewardPhone = "";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case GET_BOX_BANNER_SUCCEED:
					String shareData = (String)msg.obj;
					try {
						// Any parse or runtime failure is swallowed by the catch below, leaving
						// the banner's visibility as it was.
						BoxBannerData boxBannerData = JSON.parseObject(shareData, BoxBannerData.class);
						if(boxBannerData.getData()==null){
							mBannerShowView.setVisibility(View.GONE);
							return;
						}
						if(boxBannerData.getData().size()>0){
							mBannerShowView.setVisibility(View.VISIBLE);
							// The raw JSON is cached under "SP_BOX_SLIDE_CATCH" before
							// refreshView. Only non-empty lists are cached, so a null or empty
							// list never overwrites an earlier cache.
							SPUtils.getInstance().put("SP_BOX_SLIDE_CATCH", shareData);
							mBannerShowView.refreshView();
						}else {
							mBannerShowView.setVisibility(View.GONE);
						}
					} catch (Exception e) {

					}
					break;
			}
		}
	};

	private void callNumber() {
		// 检查是否有拨打电话的权限(6.0以上需要动态申请)
		String phone = customerPhone;
		// Example: stewardPhone "" dials "tel:400-000-0000", while a non-empty stewardPhone is
		// dialed instead.
		if(!StringUtils.isEmpty(stewardPhone)){
			phone = stewardPhone;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
					PackageManager.PERMISSION_GRANTED) {
				// Without the permission, the request is made with code 1 and the method returns
				// without dialing. The user must tap again after granting.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
				return;
			} else {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
			}
		} else {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
		}
	}

	/**
	 * 展示呼叫客服底部弹窗
	 */
	public void showBottomDialog() {
		// The sheet is built fresh on each call, so the label below always reflects the current
		// stewardPhone.
		final DialogPlus dialog = DialogPlus.newDialog(this)
				.setContentHolder(new ViewHolder(R.layout.dialog_help))
				.setGravity(Gravity.BOTTOM)
				.setCancelable(true)
				.create();
		View rootView = dialog.getHolderView();

		TextView tv_call_steward = (TextView) rootView.findViewById(R.id.tv_call_steward);
		final String customerPhoneMsg=getString(R.string.label_customer_phone,customerPhone);
		final String stewardPhoneMsg = getString(R.string.label_steward_phone,stewardPhone);
		// Uses the same steward-or-customer choice as callNumber, so the label matches the number
		// that will be dialed.
		tv_call_steward.setText(StringUtils.isEmpty(stewardPhone)?customerPhoneMsg:stewardPhoneMsg);
		tv_call_steward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callNumber();

			}
		});
		Button help = (Button) rootView.findViewById(R.id.bt_help);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Bundle bundle = new Bundle();
				H5Model h5Model = new H5Model();
				h5Model.setWebUrl("h5/views/guizi-help.html");
				h5Model.setShowTitle("帮助指南");
				bundle.putParcelable("h5Model", h5Model);
				Intent boxIntent = new Intent(UserRecordActivity.this, WebActivity.class);
				boxIntent.putExtras(bundle);
				UserRecordActivity.this.startActivity(boxIntent);
			}
		});

		Button faultSubmission = (Button) rootView.findViewById(R.id.bt_fault);
		faultSubmission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The sheet is dismissed before the network call, so the loading dialog shown by
				// getFaultList is not stacked under it.
				getFaultList();
			}
		});
		dialog.show();
	}

	public void getFaultList(){
		GetWorkOrdersRequest request= new GetWorkOrdersRequest();
		// Asks for the first page of work orders: offset 0 and at most 10 entries. Only those 10
		// are checked below.
		request.setSource("3");
		request.setOrderId("");
		request.setLength(10);
		request.setOffset(0);
		request.setToken(MyApplication.getInstance().getToken());
		DialogHelper.showDialogForLoading(this, "", false);
		// The request runs on the io scheduler, and results come back on the main thread so
		// dialogs and startActivity can be used directly.
		RetroFactory.getGuanjiaInstance().getWorkOrders(request).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<GetWorkOrdersResponse>(){
					@Override
					public void onSubscribe(@NonNull Disposable d) {

					}

					@Override
					public void onNext(@NonNull GetWorkOrdersResponse getWorkOrdersResponse) {
						// Both onNext and onError close the loading dialog opened above.
						DialogHelper.stopProgressDlg();
						boolean flag = false;
						List<WorkOrderModel> workOrders = getWorkOrdersResponse.getWorkOrders();
						for (WorkOrderModel workOrder : workOrders) {
							// A single order in the matching state is enough. The loop stops at
							// the first match.
							if (StringUtils.equals("处理中",workOrder.getOrderState())) {
								flag = true;
								break;
							}
						}
						if (flag) {
							Handler handler = new Handler();
							// The tip dialog opens 500 ms later on the main thread. With no match,
							// the user goes straight to a new fault report.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
							showFaultTipDialog();
								}
							}, 500);
						} else {
							startActivity(new Intent(UserRecordActivity.this, FaultActivity.class));
						}
					}

					@Override
					public void onError(@NonNull Throwable e) {
						DialogHelper.stopProgressDlg();
						ToastUtils.showLong("网络错误,请重试");
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * 展示故障提示弹窗
	 */
	public void showFaultTipDialog() {
		// Offers a choice between filing a new fault (FaultActivity) and opening the fault list
		// (FaultListActivity). Each button dismisses the dialog before starting its activity.
		final DialogPlus dialog = DialogPlus.newDialog(this)
				.setContentBackgroundResource(0)
				.setContentHolder(new ViewHolder(R.layout.dialog_fault_tip))
				.setGravity(Gravity.CENTER)
				.setCancelable(true)
				.create();
		View rootView = dialog.getHolderView();
		Button bt_new = (Button) rootView.findViewById(R.id.bt_new);
		bt_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
				Intent faultIntent = new Intent(UserRecordActivity.this, FaultActivity.class);
				UserRecordActivity.this.startActivity(faultIntent);
			}
		});

		Button bt_append = (Button) rootView.findViewById(R.id.bt_append);
		bt_append.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent faultListIntent = new Intent(UserRecordActivity.this, FaultListActivity.class);
				UserRecordActivity.this.startActivity(faultListIntent);
			}
		});
		dialog.show();
	}
}
