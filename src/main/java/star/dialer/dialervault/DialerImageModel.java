package star.dialer.dialervault;

// One entry of the vault list: a file or a folder
public class DialerImageModel {

	public String path;
	public boolean isFile;
	public String fileName;
	public boolean isChecked;
	public boolean NeedBorder;
	public int type;

	public DialerImageModel(String path, boolean isFile, String fileName, boolean needBorder, int type) {
		this.path = path;
		this.isFile = isFile;
		this.fileName = fileName;
		this.NeedBorder = needBorder;
		this.type = type;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public boolean getchecked() {
		return isChecked;
	}
}
