/*
 * Shares the selected lock style as one static field.
 */
package com.zenrimex.burninglock;

public class SelectedLock {
	
	public static int selected_id = 0;

}
