/*
 * Empty final class; it declares no fields or methods at all.
 */
package markers;

public final class PlaceholderTwo {

}
