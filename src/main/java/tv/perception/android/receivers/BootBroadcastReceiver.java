package tv.perception.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.mycontent.MyContentManager;

public class BootBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The intent action is not checked. Any broadcast delivered here reloads My Content, which
		// schedules its reminder alarms again.
		MyContentManager.MyContentOps.loadCategories();
	}
}
