/*
 * Offers a static init method whose empty body makes calls do nothing.
 */
package typeface;

public final class FontHelper {
    public static void init() {
    }
}
