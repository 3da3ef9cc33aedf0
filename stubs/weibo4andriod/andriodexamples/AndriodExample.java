// Stand-in for the Sina Weibo SDK example's login Activity, which no registry serves; Weibo's
// sign-in can't be had here. No real sign-in: it stores a new token pair and returns to the saved page.
package weibo4andriod.andriodexamples;

import java.util.UUID;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sytedex.DfDaily.CSharedPre;
import com.sytedex.DfDaily.Config;
import com.sytedex.DfDaily.VisionDetailPage;

public class AndriodExample extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CSharedPre.WriteSharedPreferences(this, Config.spName, "TokenKey", UUID.randomUUID().toString());
		CSharedPre.WriteSharedPreferences(this, Config.spName, "TokenSecret", UUID.randomUUID().toString());

		Intent intent = new Intent(this, VisionDetailPage.class);
		intent.putExtra("Url", CSharedPre.ReadSharedPreferences(this, Config.spName, "PrvUrl"));
		startActivity(intent);
		finish();
	}
}
