package velvinex.example.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import star.dialer.dialervault.DialerImageModel;

// Values shared by the vault screens and the listing of a vault folder
public class AdGate {

	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_TEXT = 3;
	public static final int TYPE_FOLDER = 4;

	// folder being browsed, vault root and folder files are restored to
	public static String currentDir;
	public static String root;
	public static String restoreDir;

	public static int screenWidth, screenHeight;
	public static int thumbSize, gridThumbSize;
	public static boolean showAdFree;

	// Entries of dir (the root when no folder is open) sorted by date, folders before or after the files
	public static ArrayList<DialerImageModel> getListFiles(String dir, String root, boolean newFirst,
			boolean foldersFirst) {
		ArrayList<DialerImageModel> folders = new ArrayList<DialerImageModel>();
		ArrayList<DialerImageModel> files = new ArrayList<DialerImageModel>();
		File[] list = new File(dir != null ? dir : root).listFiles();
		if (list == null)
			list = new File[0];
		final boolean newest = newFirst;
		Arrays.sort(list, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				int c = Long.compare(f1.lastModified(), f2.lastModified());
				return newest ? -c : c;
			}
		});
		for (File file : list) {
			String name = file.getName();
			if (name.startsWith("."))
				continue;
			if (file.isDirectory()) {
				folders.add(new DialerImageModel(file.getAbsolutePath(), false, name, false, TYPE_FOLDER));
			} else {
				int type = getType(name);
				if (type != 0)
					files.add(new DialerImageModel(file.getAbsolutePath(), true, name, false, type));
			}
		}
		ArrayList<DialerImageModel> result = new ArrayList<DialerImageModel>();
		result.addAll(foldersFirst ? folders : files);
		result.addAll(foldersFirst ? files : folders);
		return result;
	}

	private static int getType(String name) {
		String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
		if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif"))
			return TYPE_IMAGE;
		if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi") || ext.equals("mkv") || ext.equals("wmv"))
			return TYPE_VIDEO;
		if (ext.equals("txt"))
			return TYPE_TEXT;
		return 0;
	}
}
