// Stand-in for material-intro-screen's MaterialIntroActivity: shows its slides one at a time with a button that moves on when the slide allows it.
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class MaterialIntroActivity extends FragmentActivity {
	private final ArrayList<SlideFragment> slides = new ArrayList<SlideFragment>();
	private int position;
	private FrameLayout container;
	private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		container = new FrameLayout(this);
		container.setId(View.generateViewId());
		root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		nextButton = new Button(this);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveFurther();
			}
		});
		root.addView(nextButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	public void addSlide(SlideFragment slide) {
		slides.add(slide);
		if (slides.size() == 1)
			showSlide(0);
		else
			nextButton.setText("Next");
	}

	private void showSlide(int index) {
		position = index;
		SlideFragment slide = slides.get(index);
		container.setBackgroundColor(getResources().getColor(slide.backgroundColor()));
		nextButton.setBackgroundColor(getResources().getColor(slide.buttonsColor()));
		nextButton.setText(index == slides.size() - 1 ? "Done" : "Next");
		getSupportFragmentManager().beginTransaction().replace(container.getId(), slide).commit();
	}

	private void moveFurther() {
		SlideFragment slide = slides.get(position);
		if (!slide.canMoveFurther())
			Toast.makeText(this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
		else if (position < slides.size() - 1)
			showSlide(position + 1);
		else
			finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (!slides.isEmpty())
			slides.get(position).onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
