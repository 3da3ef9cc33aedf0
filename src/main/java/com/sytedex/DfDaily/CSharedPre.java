/*
 * Static helpers over Android SharedPreferences that open the named private file afresh on each
 * call and read or write one string key, so they hold no state of their own.
 */
package com.sytedex.DfDaily;

import android.content.Context;
import android.content.SharedPreferences;

public class CSharedPre {
	// 未保存时返回 ""，调用方用 == "" 判断
	public static String ReadSharedPreferences(Context context, String name,
			String key) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static void WriteSharedPreferences(Context context, String name,
			String key, String value) {
		// commit() stores the change before it returns, so a read made straight afterwards, even
		// from another Activity, sees the new value.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}
}
