/*
 * Runs a single ONE store in-app purchase for one product id, from service connection through
 * consumption to server reporting. LMTstore saves the request in static fields and connects a
 * PurchaseClient. Each asynchronous callback then starts the next step: the billing check, the
 * query of unconsumed purchases, the product query, the purchase flow and finally consumeAsync.
 * Each successful consumption is handed to TalsaRenTstoreFinish for reporting. The host Activity
 * must forward onActivityResult to onActivityResults so the purchase flow can finish, and call
 * onDestroy to end the client; because all state is static, a new LMTstore call replaces the
 * previous request.
 */
package com.iap.tstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.iap.googleinapp.paymark.TalsaRenPurchasePayMark;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRen.ITstoreListener;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.dialog.LTLemonLoading;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapEnum.ProductType;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseClient.BillingSupportedListener;
import com.onestore.iap.api.PurchaseClient.ConsumeListener;
import com.onestore.iap.api.PurchaseClient.PurchaseFlowListener;
import com.onestore.iap.api.PurchaseClient.QueryPurchaseListener;
import com.onestore.iap.api.PurchaseClient.ServiceConnectionListener;
import com.onestore.iap.api.PurchaseData;

import java.util.ArrayList;
import java.util.List;

public class TalsaRenPurchaseTstore {

	/**
	 * Passed as the API version to every PurchaseClient call in this class.
	 */
	private static final int IAP_API_VERSION = 5; // IAP API 版本

	/* 用于日志输出 */
	private static String TAG = "TalsaRenPurchaseTstore";
	/* 开放接口客户端 */
	private static PurchaseClient mPurchaseClient;
	/* 上下文 */
	private static Context contexts;
	/* 商品id */
	private static String itemid;
	/**
	 * Server id and extra payment data of the current request, kept until a consumption succeeds
	 * so they can be sent with the purchase report.
	 */
	private static String serverIds;
	private static String pay_exts;

	/**
	 * @param context
	 * @param itemid_s
	 * @param server_id
	 * @param pay_ext
	 * @param tstoreListenter
	 */
	public static void LMTstore(final Context context, String itemid_s, String server_id, String pay_ext,
			ITstoreListener tstoreListenter) {

		// Everything is kept in static fields because the static listeners below read these values
		// later, from other callbacks. The context must be an Activity, since it is cast for the
		// purchase and update flows.
		contexts = context;
		itemid = itemid_s;

		serverIds = server_id;
		pay_exts = pay_ext;

		TalsaRen.googletype = 3;// 设置支付方式为onstore
		// Stored globally so that TalsaRenTstoreFinish can deliver the final result to it.
		TalsaRen.tstoreListenter = tstoreListenter;

		// 验证是否存在商品码，并进行合法性检查
		if (itemid == null || itemid.equals("")) {
			// A null or empty product id ends the call before any loading indicator, order or
			// connection is made, and the listener receives nothing.
			return;
		}

		// ------------------------------------------------------
		LTLemonLoading.show_Loading(context, "Loading...", false);

		// ----------------创建支付订单------------------------------------------

		TalsaRenPurchasePayMark.talsarenPurchasePayMark(pay_ext, "", "KER", server_id, itemid_s);
		// ---------------------------------------------------------------------
		// 实现一个ServiceConnectionListener
		ServiceConnectionListener serviceConnectionListener = new ServiceConnectionListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onConnected() {
				Log.d(TAG, "Service connected");
				/*
				 * 实现一个BillingSupportedListener，确认是否支持结算功能
				 */
				BillingSupportedListener billingSupportedListener = new BillingSupportedListener() {

					@Override
					public void onSuccess() {
						Log.d(TAG, "isBillingSupportedAsync onSuccess");
						/*
						 * 查询用户未消耗的商品
						 */
						loadPurchase(ProductType.IN_APP);
					}

					@Override
					public void onError(IapResult iapResult) {
						Log.e(TAG, "isBillingSupportedAsync onError, " + iapResult.toString());

						LTLemonLoading.stop_Loading();
					}

					@Override
					public void onErrorRemoteException() {
						Log.e(TAG, "isBillingSupportedAsync onError, 无法连接ONE store服务");

						LTLemonLoading.stop_Loading();
					}

					@Override
					public void onErrorSecurityException() {
						Log.e(TAG, "isBillingSupportedAsync onError, 应用状态异常下请求支付");

						LTLemonLoading.stop_Loading();
					}

					@Override
					public void onErrorNeedUpdateException() {
						Log.e(TAG, "isBillingSupportedAsync onError, 需要更新ONE store客户端");

						PurchaseClient.launchUpdateOrInstallFlow((Activity) context);

						LTLemonLoading.stop_Loading();
					}

				};
				// The billing check runs only once the service is connected; its onSuccess starts
				// the purchase query chain through loadPurchase, and each of its failure branches
				// only logs and closes the loading indicator.
				mPurchaseClient.isBillingSupportedAsync(IAP_API_VERSION, billingSupportedListener);
			}

			@Override
			public void onDisconnected() {
				Log.d(TAG, "Service disconnected");

				LTLemonLoading.stop_Loading();
			}

			@Override
			public void onErrorNeedUpdateException() {
				Log.e(TAG, "connect onError, 원스토어 서비스앱의 업데이트가 필요합니다");

				LTLemonLoading.stop_Loading();
				PurchaseClient.launchUpdateOrInstallFlow((Activity) context);
			}

		};
		// The field is assigned before connect, because the connection callbacks above use
		// mPurchaseClient as soon as the service connects.
		mPurchaseClient = new PurchaseClient(context, TalsaRenAdstrack.Tstore_Pay_Environment);
		mPurchaseClient.connect(serviceConnectionListener); // 连接原店服务，进行初始化连接

	}

	/**
	 * Chooses between finishing earlier purchases and starting a new one. A non-empty in-app list
	 * is verified and consumed instead of buying itemid, and no new purchase flow starts. A null
	 * or empty list leads to a product query and then to the purchase flow.
	 */
	static QueryPurchaseListener mQueryPurchaseListener = new QueryPurchaseListener() {

		@Override
		public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
			Log.d(TAG, "queryPurchasesAsync onSuccess, " + purchaseDataList.toString());

			if (purchaseDataList != null && purchaseDataList.size() != 0) {
				if (ProductType.IN_APP.getType().equalsIgnoreCase(productType)) {
					onLoadPurchaseInApp(purchaseDataList);
				}
			} else {
				// 无未消耗的商品时查询商品列表并发起购买
				PurchaseClient.QueryProductsListener productsListener = new PurchaseClient.QueryProductsListener() {

					@Override
					public void onSuccess(List<ProductDetail> productDetailList) {
						PurchaseFlowListener purchaseFlowListener = new PurchaseFlowListener() {

							@Override
							public void onSuccess(PurchaseData purchaseData) {
								Log.d(TAG, "launchPurchaseFlowAsync onSuccess, " + purchaseData.toString());

								// Only a purchase whose signed data passes
								// AppSecurity.verifyPurchase is consumed; an unverified purchase
								// is only logged.
								boolean verified = AppSecurity.verifyPurchase(purchaseData.getPurchaseData(),
										purchaseData.getSignature());

								Log.d(TAG, "onSuccess() :: verifyPurchase " + verified);

								if (verified) {
									consumeItem(purchaseData);
								}

							}

							@Override
							public void onError(IapResult iapResult) {
								Log.e(TAG, "launchPurchaseFlowAsync onError, " + iapResult.toString());

								LTLemonLoading.stop_Loading();
							}

							@Override
							public void onErrorRemoteException() {
								Log.e(TAG, "launchPurchaseFlowAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");

								LTLemonLoading.stop_Loading();
							}

							@Override
							public void onErrorSecurityException() {
								Log.e(TAG, "launchPurchaseFlowAsync onError, 비정상 앱에서 결제가 요청되었습니다");

								LTLemonLoading.stop_Loading();
							}

							@Override
							public void onErrorNeedUpdateException() {
								Log.e(TAG, "launchPurchaseFlowAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");

								LTLemonLoading.stop_Loading();
							}

						};

						// itemid is reset to an empty string when a consumption succeeds; in that
						// case no purchase flow is launched and only the loading indicator is
						// closed.
						if (itemid != null && !itemid.equals("")) {
							// Request code 1000 ties this purchase to the case handled in
							// onActivityResults. The developer payload comes from
							// AppSecurity.generatePayload.
							mPurchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, (Activity) contexts,
									ONE_STORE_IAP_PURCHASE_REQUEST_CODE, itemid, "", ProductType.IN_APP.getType(),
									AppSecurity.generatePayload(), "", false, purchaseFlowListener);
						} else {
							LTLemonLoading.stop_Loading();

						}
					}

					@Override
					public void onErrorRemoteException() {
						Log.e(TAG, "queryProductsAsync onError, 无法连接ONE store服务 ");

						LTLemonLoading.stop_Loading();
					}

					@Override
					public void onErrorSecurityException() {
						Log.e(TAG, "queryProductsAsync onError, 应用状态异常下请求支付 ");

						LTLemonLoading.stop_Loading();
					}

					@Override
					public void onErrorNeedUpdateException() {
						Log.e(TAG, "queryProductsAsync onError, 需要更新ONE store客户端");

						PurchaseClient.launchUpdateOrInstallFlow((Activity) contexts);
						LTLemonLoading.stop_Loading();
					}

					@Override
					public void onError(IapResult iapResult) {
						Log.e(TAG, "queryProductsAsync onError, " + iapResult.toString());

						LTLemonLoading.stop_Loading();
					}
				};

				// Only the requested id is queried, as an in-app product.
				String type = IapEnum.ProductType.IN_APP.getType(); // 즉시 결제 결제
				ArrayList<String> productIds = new ArrayList<>();
				productIds.add(itemid);
				mPurchaseClient.queryProductsAsync(IAP_API_VERSION, productIds, type, productsListener);
			}
		}

		@Override
		public void onError(IapResult iapResult) {
			Log.e(TAG, "queryPurchasesAsync onError, " + iapResult.toString());

			LTLemonLoading.stop_Loading();
		}

		@Override
		public void onErrorRemoteException() {
			Log.e(TAG, "queryPurchasesAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");

			LTLemonLoading.stop_Loading();
		}

		@Override
		public void onErrorSecurityException() {
			Log.e(TAG, "queryPurchasesAsync onError, 비정상 앱에서 결제가 요청되었습니다");

			LTLemonLoading.stop_Loading();
		}

		@Override
		public void onErrorNeedUpdateException() {
			Log.e(TAG, "queryPurchasesAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");

			LTLemonLoading.stop_Loading();
			PurchaseClient.launchUpdateOrInstallFlow((Activity) contexts);
		}

	};

	/**
	 * Starts the query of unconsumed purchases of the given type, with results going to
	 * mQueryPurchaseListener; if no client has been created yet, it only logs.
	 */
	private static void loadPurchase(ProductType itemType) {
		Log.i(TAG, "loadPurchase() :: productType - " + itemType.getType());

		if (mPurchaseClient == null) {
			Log.d(TAG, "PurchaseClient is not initialized");
			return;
		}
		/* 미소진 구매 내역 조회 */
		mPurchaseClient.queryPurchasesAsync(IAP_API_VERSION, itemType.getType(), mQueryPurchaseListener);
	}

	/**
	 * Verifies each unconsumed purchase and consumes those that pass. Each consumption reaches
	 * mConsumeListener separately, so two pending purchases lead to two reports to the server.
	 */
	private static void onLoadPurchaseInApp(List<PurchaseData> purchaseDataList) {
		Log.i(TAG, "onLoadPurchaseInApp() :: purchaseDataList - " + purchaseDataList.toString());
		/* 미발행 상품 소비 처리 */
		for (PurchaseData purchaseData : purchaseDataList) {
			boolean verified = AppSecurity.verifyPurchase(purchaseData.getPurchaseData(),
					purchaseData.getSignature());

			if (verified) {
				consumeItem(purchaseData);
			}
		}
	}

	/**
	 * Runs once the store answers a consume request. On success, itemid is cleared and the
	 * purchase's ids, order id and signature are sent to TalsaRenTstoreFinish, together with the
	 * current request's serverIds and pay_exts. On errors it logs and closes the loading
	 * indicator.
	 */
	static ConsumeListener mConsumeListener = new ConsumeListener() {

		@Override
		public void onSuccess(PurchaseData purchaseData) {
			Log.d(TAG, "consumeAsync onSuccess, " + purchaseData.toString());

			itemid = "";
			// 向服务器上报支付结果
			TalsaRenTstoreFinish.LMTsotreFinsh(contexts, purchaseData.getPackageName(),
					TalsaRenAdstrack.TstoreAppId, purchaseData.getPurchaseId(), purchaseData.getProductId(),
					serverIds, pay_exts, purchaseData.getOrderId(), purchaseData.getSignature());

		}

		@Override
		public void onError(IapResult iapResult) {
			Log.e(TAG, "consumeAsync onError, " + iapResult.toString());

			LTLemonLoading.stop_Loading();
		}

		@Override
		public void onErrorRemoteException() {
			Log.e(TAG, "consumeAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");

			LTLemonLoading.stop_Loading();
		}

		@Override
		public void onErrorSecurityException() {
			Log.e(TAG, "consumeAsync onError, 비정상 앱에서 결제가 요청되었습니다");

			LTLemonLoading.stop_Loading();
		}

		@Override
		public void onErrorNeedUpdateException() {
			Log.e(TAG, "consumeAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");

			LTLemonLoading.stop_Loading();
			PurchaseClient.launchUpdateOrInstallFlow((Activity) contexts);
		}
	};

	/**
	 * Every consumption goes through the shared mConsumeListener; without a client it only logs
	 * and returns.
	 */
	private static void consumeItem(PurchaseData purchaseData) {
		Log.e(TAG, "consumeItem() :: getProductId - " + purchaseData.getProductId() + " getPurchaseId -"
				+ purchaseData.getPurchaseId());

		if (mPurchaseClient == null) {
			Log.d(TAG, "PurchaseClient is not initialized");
			return;
		}
		mPurchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, mConsumeListener);
	}

	private static final int ONE_STORE_IAP_PURCHASE_REQUEST_CODE = 1000; // 구매 요청 코드

	/**
	 * Must be called from the host Activity's onActivityResult. Only request code 1000 is handled:
	 * RESULT_OK passes the Intent to handlePurchaseData, and a false return is only logged. Any
	 * other result code is logged as a cancel, and other request codes are ignored.
	 */
	public static void onActivityResults(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult resultCode " + resultCode);

		switch (requestCode) {

		case ONE_STORE_IAP_PURCHASE_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				if (!mPurchaseClient.handlePurchaseData(data)) {
					Log.e(TAG, "onActivityResult handlePurchaseData false ");
				}
			} else {
				Log.e(TAG, "onActivityResult user canceled");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Terminates the client created by LMTstore; when none was created it only logs. The static
	 * field still refers to the terminated client until the next LMTstore call replaces it.
	 */
	public static void onDestroy() {
		if (mPurchaseClient == null) {
			Log.d(TAG, "PurchaseClient is not initialized");
			return;
		}
		mPurchaseClient.terminate();
	}

}
