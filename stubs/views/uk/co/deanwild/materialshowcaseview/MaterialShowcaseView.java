// Stand-in for the showcase library's MaterialShowcaseView (no registry serves the library for androidx): one tutorial step drawn over the screen.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tutorial step: a dark veil over the screen with its target ringed (a circle, or a rectangle),
 * the step's text beside the target and a button that dismisses the step.
 */
public class MaterialShowcaseView extends FrameLayout {

    private View target;
    private boolean rectangle;
    private final TextView content;
    private final Button dismiss;
    private final LinearLayout panel;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(6);
        ring.setColor(Color.WHITE);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(48, 24, 48, 24);
        content = new TextView(context);
        content.setTextColor(Color.WHITE);
        content.setTextSize(18);
        dismiss = new Button(context);
        panel.addView(content);
        panel.addView(dismiss, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Puts the step over the activity after delay ms; its button removes it and runs onDismissed. */
    void show(final Activity activity, long delay, final Runnable onDismissed) {
        final ViewGroup screen = (ViewGroup) activity.getWindow().getDecorView();
        dismiss.setOnClickListener(v -> {
            screen.removeView(this);
            onDismissed.run();
        });
        screen.postDelayed(() -> {
            if (!activity.isFinishing()) {
                screen.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, delay);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int[] at = new int[2];
        int[] own = new int[2];
        target.getLocationInWindow(at);
        getLocationInWindow(own);
        bounds.set(at[0] - own[0], at[1] - own[1], at[0] - own[0] + target.getWidth(),
                at[1] - own[1] + target.getHeight());
        // The text goes below a target in the top half of the screen, above one in the bottom half.
        LayoutParams params = (LayoutParams) panel.getLayoutParams();
        boolean below = bounds.centerY() < (bottom - top) / 2f;
        params.gravity = below ? Gravity.TOP : Gravity.BOTTOM;
        params.topMargin = below ? (int) bounds.bottom : 0;
        params.bottomMargin = below ? 0 : (int) ((bottom - top) - bounds.top);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The veil here also covers the target, which gets only a white ring; the library's view
        // cuts a clear hole over the target instead.
        canvas.drawColor(Color.argb(200, 0, 0, 0));
        if (rectangle) {
            canvas.drawRect(bounds, ring);
        } else {
            float radius = Math.max(bounds.width(), bounds.height()) / 2f + 12;
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, ring);
        }
    }

    /** Builds one step. */
    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.content.setText(text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismiss.setText(text);
            return this;
        }

        /** Rings the target with a rectangle instead of a circle. */
        public Builder withRectangleShape() {
            view.rectangle = true;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
