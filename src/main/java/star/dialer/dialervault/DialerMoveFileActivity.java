package star.dialer.dialervault;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import chooser.PathListAdapter;

import velvinex.applock.AppLockUtils;
import velvinex.applock.MessageUtils;
import velvinex.example.common.AdGate;

public class DialerMoveFileActivity extends Activity implements AdapterView.OnItemClickListener {

	ArrayList<String> filePaths;
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<String> folders = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ldialog_restore_chooser);

		filePaths = getIntent().getStringArrayListExtra("filePaths");
		if (filePaths == null) {
			filePaths = new ArrayList<String>();
			filePaths.add(getIntent().getStringExtra("filePath"));
		}

		TextView title = (TextView) findViewById(R.id.textView1);
		title.setText("Move to");
		title.setTypeface(AppLockUtils.typeface);

		addFolders(new File(AdGate.root));

		ListView lvDirs = (ListView) findViewById(R.id.lvDirs);
		lvDirs.setAdapter(new PathListAdapter(names, folders, this));
		lvDirs.setOnItemClickListener(this);
	}

	// The vault root and every folder below it, except the folders being moved
	private void addFolders(File dir) {
		if (filePaths.contains(dir.getAbsolutePath()))
			return;
		folders.add(dir.getAbsolutePath());
		names.add(dir.getAbsolutePath().equals(AdGate.root) ? "Vault" : dir.getAbsolutePath().substring(AdGate.root.length() + 1));
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				if (f.isDirectory())
					addFolders(f);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File dest = new File(folders.get(position));
		int failed = 0;
		for (String path : filePaths) {
			File src = new File(path);
			File target = new File(dest, src.getName());
			if (!target.getAbsolutePath().equals(src.getAbsolutePath()) && (target.exists() || !src.renameTo(target)))
				failed++;
		}
		if (failed > 0)
			MessageUtils.show(this, failed + " item(s) not moved: the name already exists there");
		setResult(RESULT_OK);
		finish();
	}

}
