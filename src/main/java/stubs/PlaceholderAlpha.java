/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package stubs;

public final class PlaceholderAlpha {
}
