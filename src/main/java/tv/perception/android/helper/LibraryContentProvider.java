package tv.perception.android.helper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import tv.perception.clients.mobile.android.R;

/**
 * {@link ContentProvider} that serves files stored in the application's files directory.
 */
public class LibraryContentProvider extends ContentProvider {

	/** Provider authority read from resources. */
	public static String authority;

	/**
	 * Delete, insert, query and update do nothing; this provider only hands out files through
	 * openFile.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override public boolean onCreate() {
		// Set on creation, so this static field stays null until the provider has been created.
		authority = getContext().getString(R.string.content_provider_authority);
		return true;
	}

	/**
	 * Opens the file named by the last path segment of the URI inside the files directory,
	 * or throws {@link FileNotFoundException} if it does not exist.
	 */
	@Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File checkedFile = new File(getContext().getFilesDir(), uri.getLastPathSegment());
		if (checkedFile.exists()) {
			try {
				// A name that resolves outside the files directory is rejected with
				// IllegalArgumentException, not FileNotFoundException.
				if (!checkedFile.getCanonicalPath().startsWith(getContext().getFilesDir().getCanonicalPath())) {
					throw new IllegalArgumentException();
				} else {
					// Always opened read-only, whatever mode the caller asked for.
					return ParcelFileDescriptor.open(checkedFile, ParcelFileDescriptor.MODE_READ_ONLY);
				}
			} catch (IOException ioException) {
				ioException.printStackTrace();
			}
		}
		// Reached when the file is missing or its canonical path could not be resolved.
		throw new FileNotFoundException(uri.getPath());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
						String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
