// Stand-in for the RenderScript support library: thrown for an argument out of range.
package android.support.v8.renderscript;

/**
 * Extends RuntimeException directly, not RSRuntimeException as in the library.
 */
public class RSIllegalArgumentException extends RuntimeException {
    public RSIllegalArgumentException(String message) {
        super(message);
    }
}
