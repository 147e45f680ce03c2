// Stand-in for the RenderScript support library: the only pixel element used, RGBA bytes.
package android.support.v8.renderscript;

public class Element {
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
