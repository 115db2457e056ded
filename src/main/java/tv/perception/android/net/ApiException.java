package tv.perception.android.net;

import tv.perception.android.model.ErrorDetails;

/**
 * Carries a failed API response as a throwable: the response's error type and its error details.
 */
public class ApiException extends Exception
{
	private final int errorCode;

	private final ErrorDetails errorDetails;

	public ApiException(int errorCode, ErrorDetails errorDetails)
	{
		super("API error " + errorCode + (errorDetails != null && errorDetails.getMessage() != null ? ": " + errorDetails.getMessage() : ""));
		this.errorCode = errorCode;
		this.errorDetails = errorDetails;
	}

	public ApiException(String message, int errorCode)
	{
		super(message);
		this.errorCode = errorCode;
		this.errorDetails = null;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public ErrorDetails getErrorDetails()
	{
		return errorDetails;
	}
}
