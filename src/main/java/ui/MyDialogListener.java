/*
 * Callback that MyDialog hands each clicked button view to.
 */
package ui;

import android.view.View;

public interface MyDialogListener
{
	public void onClick(View view);
}
