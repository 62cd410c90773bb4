// Stand-in for the showcase library's MaterialShowcaseSequence (no registry serves the library for androidx): shows its steps one after another.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A tutorial of several steps: each step shows when the one before it is dismissed.
 */
public class MaterialShowcaseSequence {

    private final Activity activity;
    private final List<MaterialShowcaseView> steps = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    /** Adds a step that points at target with the content text and a button saying dismissText. */
    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        return addSequenceItem(new MaterialShowcaseView.Builder(activity).setTarget(target)
                .setContentText(content).setDismissText(dismissText).build());
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView step) {
        steps.add(step);
        return this;
    }

    /** Shows the first step; each step's button shows the next. */
    public void start() {
        showNext();
    }

    private void showNext() {
        if (steps.isEmpty() || activity.isFinishing()) {
            return;
        }
        steps.remove(0).show(activity, config.delay, this::showNext);
    }
}
