// Stand-in for the showcase library's ShowcaseConfig (no registry serves the library for androidx): the settings a MaterialShowcaseSequence gives each of its steps.
package uk.co.deanwild.materialshowcaseview;

/**
 * Settings shared by the steps of a sequence: how long each step waits before it shows.
 */
public class ShowcaseConfig {

    long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
