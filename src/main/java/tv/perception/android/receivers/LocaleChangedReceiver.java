package tv.perception.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.session.PlayerSettings;

import app.util2.CountryProvider;

import app.relay.LocaleChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Broadcast receiver triggered on locale change, changes on locale key iff locale preference is empty.
 */
public class LocaleChangedReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// React only when no language is selected in the settings. Otherwise the chosen locale
		// stays as it is.
		if (PlayerSettings.getSelectedLanguageLocale() == null)
		{
            CountryProvider.onLocaleChanged();
            EventBus.getDefault().post(new LocaleChangedEvent());
		}
	}
}
