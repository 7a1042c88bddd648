/*
 * Holds one entry for the adapters: a file path, a display name, the album and center-crop flags
 * that choose how AlbumAdapter loads it, and a selected flag the adapters toggle.
 */
package velvinex.multiImage;

public class ImageItem {
	public String path;
	public boolean centerCrop;
	public String fileName;
	public boolean isAlbum;
	public boolean selected;

	public ImageItem(String path, boolean isAlbum, String fileName, boolean centerCrop) {
		this.path = path;
		this.isAlbum = isAlbum;
		this.fileName = fileName;
		this.centerCrop = centerCrop;
	}

	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	public boolean isSelected() {
		return this.selected;
	}


}
