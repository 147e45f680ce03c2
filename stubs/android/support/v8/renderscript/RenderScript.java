// Stand-in for the RenderScript support library, which needs Android's native runtime: the
// context that the other classes here take; they compute on the CPU.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /**
     * Does nothing, unlike the library, which tears down its context.
     */
    public void destroy() {
    }
}
