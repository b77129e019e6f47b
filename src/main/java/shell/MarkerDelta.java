/*
 * Declares an empty final class that carries no members or logic.
 */
package shell;

public final class MarkerDelta {
}
