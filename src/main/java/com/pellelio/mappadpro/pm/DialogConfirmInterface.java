/*
 * Callback through which dialogs report their caller id and the chosen option.
 */
package com.pellelio.mappadpro.pm;

public interface DialogConfirmInterface {
	void onConfirmDone(int callerid, int option);
}
