/*
 * A single callback that carries either recognized text or a speech level, with a number that
 * marks which one it is.
 */
package com.soltevel.trn;

public interface Listener {
	void callback(String cur_string, float cur_dbm);
}
