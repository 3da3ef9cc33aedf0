/*
 * App-wide constants: the Weibo key pair, the loading-dialog limit, the error page, the
 * preferences file that the CSharedPre callers share, and the pieces joined into a share post.
 */
package com.sytedex.DfDaily;

public class Config {
	// 新浪微博应用密钥：占位值，发布前换成本应用申请到的密钥
	public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	// 加载提示最长显示时间（毫秒）
	public static final long LOADING_DISPLAY_LENGHT = 5000;

	// 连接失败时显示的页面
	public static final String errConnecton_Page = "file:///android_asset/error.html";

	// 保存微博密钥和当前页面的配置文件名
	public static final String spName = "DfDailySetting";

	// 分享内容：前缀 + 分隔符 + 正文 + 后缀
	public static final String ShareContentPrefixSeparator = "：";
	/**
	 * With title 标题 and body 正文, WeiboShareTest expects 标题：正文 （分享自手机客户端） as the posted status.
	 */
	public static final String ShareContentSuffix = " （分享自手机客户端）";
}
