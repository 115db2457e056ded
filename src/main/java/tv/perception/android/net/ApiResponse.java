/*
 * Base for server replies decoded by Jackson: it holds the numeric error type and an ErrorDetails
 * object that flat JSON fields such as errorMessage and argumentReference are folded into. After
 * decoding, afterProcess checks the error type and can reset SessionConfig, re-initialize the
 * client, clear the current profile or send a local broadcast, sometimes replacing errorType with
 * another code. Subclasses override afterProcess, and most call super first so this handling runs
 * before their own session updates.
 */
package tv.perception.android.net;

import android.content.Intent;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import app.session.SessionConfig;
import app.session.UserSession;

import app.util2.FileLogger;

import app.model3.Feature;

import app.util2.DisplayUtils;

import tv.perception.android.App;
import tv.perception.android.model.ErrorDetails;

public class ApiResponse
{
	public static final String PROFILE_GUI_ARGUMENT = "profileGuid";

	@JsonProperty("errorType")
	protected int errorType;

	@JsonProperty("errorDetails")
	protected ErrorDetails errorDetails;

	private boolean skipErrorHandling;

	public ApiResponse()
	{
	}

	/**
	 * Copies only the error state, and skipErrorHandling stays false. Because getError is used, a
	 * source with no details gets an empty ErrorDetails, and both objects then hold the same one.
	 */
	public ApiResponse(ApiResponse response)
	{
		this.errorType = response.getErrorType();
		errorDetails = response.getError();
	}

	/**
	 * At most one branch runs, in the order below, and nothing happens for errorType 0. With the
	 * LOGIN feature off, codes 15 and 26 take the first branch, so the session-expired broadcast
	 * further down is sent only when LOGIN is on.
	 */
	public void afterProcess()
	{
		if (errorType != 0)
		{
			FileLogger.log("[RESPONSE] error: " + errorType + " - " + errorDetails);

			if (!SessionConfig.isFeatureEnabled(Feature.LOGIN) && (errorType == 15 || errorType == 26))
			{
				FileLogger.log("[RESPONSE] No login mode, switched between servers");
				SessionConfig.reset(true);
				// The error type becomes that of the fresh initialize call, so callers see the
				// outcome of the re-initialization instead of the original code.
				errorType = ApiClient.initialize(false, true, true).getErrorType();
				FileLogger.log("[RESPONSE] after init errorType:" + errorType + " errorDetails:" + errorDetails);
			}
			else if (DisplayUtils.isLoginError(errorType) && errorType != 15)
			{
				FileLogger.log("[RESPONSE] Login error: " + errorType + " - " + errorDetails);
				SessionConfig.reset(true);
				if (errorType == 26) // User session expired
				{
					LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent("tv.perception.android.ACTION_USER_SESSION_EXPIRED"));
				}
			}
			else if (isProfileNotExistError())
			{
				FileLogger.log("[RESPONSE] Profile does not exist error: " + errorType + " - " + errorDetails);
				// Codes 29 and 37 that matched through the profileGuid reference are turned into
				// 36, so callers handle a single code.
				errorType = 36;
				UserSession.setCurrentProfile(null);
				LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent("tv.perception.android.ACTION_USER_MUST_SELECT_PROFILE"));
			}
			else if (errorType == 22 && errorDetails.getMinApiVersion() != null && Float.parseFloat("10.1") < Float.parseFloat(errorDetails.getMinApiVersion()))
			{
				FileLogger.log("[RESPONSE] Api version deprecated: " + errorType + "; changing to internal status: -22");
				errorType = -22;
				LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent("tv.perception.android.UPDATE_APPLICATION"));
			}
		}
	}

	/**
	 * Creates an empty ErrorDetails on first access, so callers never get null.
	 */
	public ErrorDetails getError()
	{
		if (errorDetails == null)
		{
			errorDetails = new ErrorDetails();
		}
		return errorDetails;
	}

	public int getErrorType()
	{
		return errorType;
	}

	/**
	 * Message.obtain takes an instance from Android's shared pool; what carries the error type and
	 * obj carries the error message text.
	 */
	public Message getMessageObject()
	{
		Message message = Message.obtain();
		message.what = errorType;
		message.obj = getError().getMessage();
		return message;
	}

	/**
	 * True for 36, and for 29 or 37 only when the argument reference equals profileGuid.
	 */
	public boolean isProfileNotExistError()
	{
		return (errorType == 36) || ((errorType == 29 || errorType == 37) && PROFILE_GUI_ARGUMENT.equals(getError().getArgumentReference()));
	}

	public boolean isSkipErrorHandling()
	{
		return skipErrorHandling;
	}

	/**
	 * This setter and the ones below let flat JSON fields fill the nested ErrorDetails, creating
	 * it on first use.
	 */
	@JsonSetter("argumentReference")
	public void setArgumentReference(String argumentReference)
	{
		if (errorDetails == null)
		{
			errorDetails = new ErrorDetails();
		}
		errorDetails.setArgumentReference(argumentReference);
	}

	@JsonSetter("errorDescription")
	public void setErrorDescription(String description)
	{
		if (errorDetails == null)
		{
			errorDetails = new ErrorDetails();
		}
		errorDetails.setDescription(description);
	}

	@JsonSetter("errorMessage")
	public void setErrorMessage(String message)
	{
		if (errorDetails == null)
		{
			errorDetails = new ErrorDetails();
		}
		errorDetails.setMessage(message);
	}

	public void setErrorType(int errorType)
	{
		this.errorType = errorType;
	}

	public void setLatestApiVersion(String latestApiVersion)
	{
		if (errorDetails == null)
		{
			errorDetails = new ErrorDetails();
		}
		errorDetails.setLatestApiVersion(latestApiVersion);
	}

	public void setSkipErrorHandling(boolean skipErrorHandling)
	{
		this.skipErrorHandling = skipErrorHandling;
	}
}
