package star.dialer.dialervault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * List of the intruder photos with the locked app and the time they were taken.
 */
public class DialerAppIntruderActivity extends Activity {
    public static Activity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lactivity_app_intruder);
        act = this;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isNew", false).commit();

        findViewById(R.id.btnIntruderSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DialerIntruderSettingActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<String[]> list = new DialerDbIntruderData(this).getAllData();
        findViewById(R.id.tvNoIntruder).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) findViewById(R.id.lvIntruder)).setAdapter(new IntruderAdapter(this, list));
    }

    class IntruderAdapter extends ArrayAdapter<String[]> {
        IntruderAdapter(Context context, ArrayList<String[]> list) {
            super(context, R.layout.lintruder_row, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.lintruder_row, parent, false);
            String[] row = getItem(position);
            Glide.with(DialerAppIntruderActivity.this).load(new File(row[0])).into((ImageView) convertView.findViewById(R.id.ivIntruder));
            ((TextView) convertView.findViewById(R.id.tvIntruderApp)).setText(row[2]);
            ((TextView) convertView.findViewById(R.id.tvIntruderTime)).setText(row[1].replace('_', ':'));
            return convertView;
        }
    }
}
