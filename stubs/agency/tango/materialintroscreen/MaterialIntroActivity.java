// Stand-in for agency.tango.materialintroscreen.MaterialIntroActivity (material-intro-screen, not
// served here): pages through the added slides with back and next buttons, a slide's message
// button and a page counter, in the colours of the current slide. Next on the last slide calls
// onFinish and closes the activity.
package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public abstract class MaterialIntroActivity extends AppCompatActivity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private final List<MessageButtonBehaviour> messageButtons = new ArrayList<>();
    private ViewPager pager;
    private SlidesAdapter adapter;
    private View root;
    private Button backButton;
    private Button nextButton;
    private Button messageButton;
    private TextView pageCounter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout frame = new FrameLayout(this);
        root = frame;
        pager = new ViewPager(this);
        int pagerId = getResources().getIdentifier("material_intro_pager", "id", getPackageName());
        pager.setId(pagerId != 0 ? pagerId : android.R.id.list);
        adapter = new SlidesAdapter();
        pager.setAdapter(adapter);
        frame.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(16);
        bottom.setPadding(padding, padding, padding, padding);

        messageButton = new Button(this);
        messageButton.setVisibility(View.GONE);
        bottom.addView(messageButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout navigation = new LinearLayout(this);
        navigation.setOrientation(LinearLayout.HORIZONTAL);
        navigation.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(this);
        backButton.setText("\u2039");
        nextButton = new Button(this);
        pageCounter = new TextView(this);
        pageCounter.setGravity(Gravity.CENTER);
        pageCounter.setTextColor(Color.WHITE);
        navigation.addView(backButton, new LinearLayout.LayoutParams(dp(56), dp(56)));
        navigation.addView(pageCounter, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        navigation.addView(nextButton, new LinearLayout.LayoutParams(dp(56), dp(56)));
        bottom.addView(navigation, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        frame.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(frame);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pager.getCurrentItem() > 0) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveFurther();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSlideControls(position);
            }
        });
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public void addSlide(SlideFragment slideFragment) {
        addSlide(slideFragment, null);
    }

    public void addSlide(SlideFragment slideFragment, MessageButtonBehaviour messageButtonBehaviour) {
        slides.add(slideFragment);
        messageButtons.add(messageButtonBehaviour);
        adapter.notifyDataSetChanged();
        showSlideControls(pager.getCurrentItem());
    }

    private void moveFurther() {
        int position = pager.getCurrentItem();
        if (position >= slides.size()) {
            return;
        }
        SlideFragment slide = slides.get(position);
        if (!slide.canMoveFurther()) {
            String message = slide.cantMoveFurtherErrorMessage();
            if (message != null) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (position == slides.size() - 1) {
            onFinish();
            finish();
        } else {
            pager.setCurrentItem(position + 1, true);
        }
    }

    private void showSlideControls(int position) {
        if (position < 0 || position >= slides.size()) {
            return;
        }
        SlideFragment slide = slides.get(position);
        root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        int buttonsColor = ContextCompat.getColor(this, slide.buttonsColor());
        backButton.setBackgroundColor(buttonsColor);
        nextButton.setBackgroundColor(buttonsColor);
        messageButton.setBackgroundColor(buttonsColor);
        backButton.setTextColor(Color.WHITE);
        nextButton.setTextColor(Color.WHITE);
        messageButton.setTextColor(Color.WHITE);
        backButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setText(position == slides.size() - 1 ? "\u2713" : "\u203A");
        pageCounter.setText((position + 1) + " / " + slides.size());

        final MessageButtonBehaviour behaviour = messageButtons.get(position);
        if (behaviour != null) {
            messageButton.setText(behaviour.getMessageButtonText());
            messageButton.setOnClickListener(behaviour.getClickListener());
            messageButton.setVisibility(View.VISIBLE);
        } else {
            messageButton.setOnClickListener(null);
            messageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called when the user leaves the last slide with next.
     */
    public void onFinish() {
    }

    private class SlidesAdapter extends FragmentPagerAdapter {
        SlidesAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return slides.get(position);
        }

        @Override
        public int getCount() {
            return slides.size();
        }
    }
}
