// Stand-in for the antistatic spinnerwheel library, which no registry serves: only what this app
// calls, written from its callers.
package antistatic.spinnerwheel;

/** Told when a drag on a wheel starts and when it ends. */
public interface OnWheelScrollListener {
	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
