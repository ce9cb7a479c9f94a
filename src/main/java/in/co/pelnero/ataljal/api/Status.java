/*
 * Four result states, TYPE, SUCCESS, ERROR and LOADING, with ordinals in that order.
 */
package in.co.pelnero.ataljal.api;

public enum Status {
    TYPE,
    SUCCESS,
    ERROR,
    LOADING,
}
