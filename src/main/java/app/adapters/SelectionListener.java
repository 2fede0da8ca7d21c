package app.adapters;

/**
 * Told the number of checked items each time the selection of ImageAdapter or VideoAdapter changes.
 */
public interface SelectionListener {

	/**
	 * count is the total now checked, not the change.
	 */
	void onSelectionChanged(int count);
}
