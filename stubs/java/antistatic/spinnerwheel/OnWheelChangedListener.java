// Stand-in for the antistatic spinnerwheel library, which no registry serves: only what this app
// calls, written from its callers.
package antistatic.spinnerwheel;

/** Told the old and new index each time a wheel's current item changes. */
public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
