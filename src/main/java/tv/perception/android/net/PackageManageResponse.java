package tv.perception.android.net;

/**
 * Answer to subscribing to or unsubscribing from a package. Only the error state is read.
 */
public class PackageManageResponse extends ApiResponse
{
}
