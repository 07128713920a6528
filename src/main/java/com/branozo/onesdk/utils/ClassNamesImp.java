/*
 * String constants holding fully qualified class names from optional third-party SDKs, so other
 * code can test for or load a class with Class.forName and call an SDK only when it is bundled. As
 * interface fields they are implicitly public, static and final compile-time constants, shared by
 * any class that refers to them. AndroidUtil.moreGame tries EgamePayClassName before
 * MiguClassName.
 */
package com.branozo.onesdk.utils;

/*
 * 渠道相关通用类型
 */
public interface ClassNamesImp {
	//微信APIclassname
	String WechatApiClassName = "com.tencent.mm.opensdk.openapi.IWXAPI";
	
	//支付宝APIclassname
	String AlipayClassName = "com.alipay.sdk.app.PayTask";

	//酷派计费点SDK APIclassname
	String CoolpayClassName = "com.yulong.paysdk.coolpayapi.CoolpayApi";

	//电玩巴士APIclassname
	String IapppayLenovoClassName = "com.iapppay.alpha.sdk.main.IAppPay";
	//SamsungClassName
	String IapppaySamsungClassName = "com.iapppay.sdk.main.SamsungAccountActivity";

	//联通爱音乐APIclassname
	String UnipayName = "com.unicom.shield.unipay";
	//联通爱音乐dc applicationclassname
	String UnicomApplicationName = "com.unicom.dcLoader.UnicomApplication";

	//豌豆荚APIclassname
	String MobileMarketClassName = "mm.purchasesdk.Purchase";
	//豌豆荚APIclassname
	String MobileMarketHelperClassName = "com.secneo.mmb.Helper";
	
	//百度APIclassname
	String BaiduClassName = "com.duoku.platform.single.DKPlatform";
	
	//斐讯APIClassName
	String IpaynowClassName = "com.ipaynow.wechatpay.plugin.api.WechatPayPlugin";

	//UC APIClassName
	String UcClassName = "cn.uc.paysdk.SDKCore";

	//小米 APIClassName
	String XiaomiClassName = "com.xiaomi.gamecenter.awpay.HyAwPay";
	
	//金立 APIClassName
	String JinliClassName = "com.gionee.game.offlinesdk.GamePlatform";

	/**
	 * Sits in the same package as JinliClassName; GioneeClassName further down holds exactly the
	 * same string as JinliClassName, so both constants resolve to one class.
	 */
	String JinliAppInfoClassName = "com.gionee.game.offlinesdk.AppInfo";
	
	//360 APIClassName
	String QihooClassName = "com.qihoo.gamecenter.sdk.matrix.Matrix";
	
	//米派 APIClassName
	String ZhuoyiClassName = "com.zhuoyou.pay.sdk.ZYGameManager";
	
	//vivo APIClassName
	String VivoClassName = "com.vivo.unionsdk.open.VivoUnionSDK";

	//腾讯应用宝 midas
	String YsdkApiClasssName = "com.tencent.ysdk.api.YSDKApi";
	/**
	 * Paired with YsdkApiClasssName above, spelled with three s; the two name different classes
	 * under the same com.tencent.ysdk package root.
	 */
	String YsdkPayClassName = "com.tencent.ysdk.module.pay.PayApi";
	//腾讯应用宝 midas麦亚宝
	String MidasPayClassName = "com.tencent.midas.api.APMidasPayAPI";


	//爱游戏APIClassName
	String EgamePayClassName = "cn.egame.terminal.paysdk.EgamePay";
		
	//云端mini支付
	String EgameMiniClassName = "cn.egame.terminal.miniapay.EgameMiniApay";
		
	//移动mm基地APIClassName
	String MiguClassName = "cn.cmgame.billing.api.GameInterface";
	
	//安智APIClassName
	String AnzhiUserClassName = "com.anzhi.usercenter.sdk.AnzhiUserCenter";
	
	//安智APIClassName
	String AnzhiPayClassName = "com.anzhi.djpay.sdk.AnzhidjPay";
	
	//乐游APIClassName
	String LeGameClassName = "com.le.legamesdk.LeGameSDK";
	
	//OppoAPIClassName
	String OppoClassName = "com.nearme.game.sdk.GameCenterSDK";
	
	//GioneeAPIClassName
	String GioneeClassName = "com.gionee.game.offlinesdk.GamePlatform";
	
	//meizuAPIClassName
	String MeizuClassName = "com.meizu.gameservice.auth.MzAuthPlatform";
	
	//meizu支付APIClassName
	String MeizuPayClassName = "com.meizu.gamesdk.offline.core.MzGameCenterPlatform";
	
	//Google支付
	String GoogleApiClassName = "com.google.android.gms.common.GoogleApiAvailability";
	
	//华为 鉴权	
	String HuaweiClassName = "com.huawei.opensdk.OpenSDK";
}
