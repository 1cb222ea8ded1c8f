/*
 * Application start-up: records the installed version name for update checks, sets the device id
 * from ANDROID_ID, and starts the push client against HttpRootDomain.
 */
package update;

import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.nortalin.baozipinche_driver.LoginActivity;

import pushclient.PushClient;

import utils.HttpDomainDefine;

public class MyApplication extends Application
{
	//本机安装的版本号，检查升级时与服务器版本比较
	public static String localVersionName = "";
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		try
		{
			// If the package lookup fails, the stack trace is printed and localVersionName keeps
			// its default.
			localVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		LoginActivity.setDevID(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		PushClient.start(this, HttpDomainDefine.HttpRootDomain);
	}
}
