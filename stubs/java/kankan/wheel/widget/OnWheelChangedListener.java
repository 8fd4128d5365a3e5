/*
 * Stand-in for kankan.wheel.widget.OnWheelChangedListener of the android-wheel widget library,
 * which no package registry serves. Written from its callers in this app.
 */
package kankan.wheel.widget;

/**
 * Told when the current item of a WheelView changes, by a drag or by setCurrentItem.
 */
public interface OnWheelChangedListener
{
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
