/*
 * Outcome of one arch test: FAIL and SUCCESS end a move, while UNKNOWN lets stepping continue.
 */
package pixie.game;

public enum TouchResult
{

	UNKNOWN,

	FAIL,

	SUCCESS

}
