package velvinex.applock;

public class BackgroundModel {

	// one lock background: a local file or asset, or a wallpaper of the online list
	public static class BackgroundItem {
		public String path;
		public String thumbnail;
		public boolean local;

		public BackgroundItem(String path, String thumbnail, boolean local) {
			this.path = path;
			this.thumbnail = thumbnail;
			this.local = local;
		}
	}
}
