// Stand-in for support-v4's FileProvider (newer than r7): serves the files under the FILE_PROVIDER_PATHS meta-data roots as content:// Uris.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
	@Override
	public boolean onCreate() {
		return true;
	}

	private static synchronized HashMap<String, File> roots(Context context, String authority) {
		HashMap<String, File> roots = new HashMap<String, File>();
		try {
			PackageManager pm = context.getPackageManager();
			ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
			XmlResourceParser in = info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
			for (int type = in.next(); type != XmlPullParser.END_DOCUMENT; type = in.next()) {
				if (type != XmlPullParser.START_TAG)
					continue;
				String tag = in.getName();
				File base = null;
				if ("root-path".equals(tag))
					base = new File("/");
				else if ("files-path".equals(tag))
					base = context.getFilesDir();
				else if ("cache-path".equals(tag))
					base = context.getCacheDir();
				else if ("external-path".equals(tag))
					base = Environment.getExternalStorageDirectory();
				else if ("external-files-path".equals(tag))
					base = context.getExternalFilesDir(null);
				else if ("external-cache-path".equals(tag))
					base = context.getExternalCacheDir();
				if (base != null) {
					String path = in.getAttributeValue(null, "path");
					roots.put(in.getAttributeValue(null, "name"), new File(base, path == null ? "" : path).getCanonicalFile());
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to read the paths of " + authority, e);
		}
		return roots;
	}

	public static Uri getUriForFile(Context context, String authority, File file) {
		String path;
		try {
			path = file.getCanonicalPath();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve " + file);
		}
		Map.Entry<String, File> best = null;
		for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
			String rootPath = root.getValue().getPath();
			if ((path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/"))
					&& (best == null || rootPath.length() > best.getValue().getPath().length()))
				best = root;
		}
		if (best == null)
			throw new IllegalArgumentException("Failed to find configured root that contains " + path);
		String rest = path.substring(best.getValue().getPath().length());
		if (rest.startsWith("/"))
			rest = rest.substring(1);
		return new Uri.Builder().scheme("content").authority(authority).encodedPath(
				Uri.encode(best.getKey()) + "/" + Uri.encode(rest, "/")).build();
	}

	private File getFileForUri(Uri uri) throws FileNotFoundException {
		String path = uri.getEncodedPath().substring(1);
		int split = path.indexOf('/');
		File root = roots(getContext(), uri.getAuthority()).get(Uri.decode(split < 0 ? path : path.substring(0, split)));
		if (root == null)
			throw new FileNotFoundException("Unable to find configured root for " + uri);
		try {
			File file = new File(root, split < 0 ? "" : Uri.decode(path.substring(split + 1))).getCanonicalFile();
			if (!file.getPath().startsWith(root.getPath()))
				throw new SecurityException("Resolved path jumped beyond configured root");
			return file;
		} catch (IOException e) {
			throw new FileNotFoundException("Failed to resolve canonical path for " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file;
		try {
			file = getFileForUri(uri);
		} catch (FileNotFoundException e) {
			return null;
		}
		if (projection == null)
			projection = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
		MatrixCursor cursor = new MatrixCursor(projection, 1);
		Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++) {
			if (OpenableColumns.DISPLAY_NAME.equals(projection[i]))
				row[i] = file.getName();
			else if (OpenableColumns.SIZE.equals(projection[i]))
				row[i] = file.length();
		}
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = uri.getLastPathSegment();
		int dot = name == null ? -1 : name.lastIndexOf('.');
		if (dot >= 0) {
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
			if (mime != null)
				return mime;
		}
		return "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		try {
			return getFileForUri(uri).delete() ? 1 : 0;
		} catch (FileNotFoundException e) {
			return 0;
		}
	}
}
