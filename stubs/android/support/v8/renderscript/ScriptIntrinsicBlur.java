// Stand-in for the RenderScript support library: a Gaussian blur on the CPU, in two passes.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private Allocation input;
    private float radius = 5;

    /**
     * Ignores both arguments; the support library throws RSIllegalArgumentException for an element
     * other than U8 or U8_4.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void forEach(Allocation output) {
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] kernel = new float[2 * r + 1];
        float total = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            total += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= total;
        }
        int[] across = new int[input.pixels.length];
        pass(input.pixels, across, kernel, 1, 0);
        pass(across, output.pixels, kernel, 0, 1);
    }

    private void pass(int[] source, int[] target, float[] kernel, int dx, int dy) {
        int w = input.getType().getX();
        int h = input.getType().getY();
        int r = kernel.length / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float[] sum = new float[4];
                for (int i = -r; i <= r; i++) {
                    int sx = Math.min(Math.max(x + i * dx, 0), w - 1);
                    int sy = Math.min(Math.max(y + i * dy, 0), h - 1);
                    int color = source[sy * w + sx];
                    for (int c = 0; c < 4; c++) {
                        sum[c] += kernel[i + r] * ((color >>> (8 * c)) & 0xff);
                    }
                }
                int color = 0;
                for (int c = 0; c < 4; c++) {
                    color |= Math.min(Math.round(sum[c]), 255) << (8 * c);
                }
                target[y * w + x] = color;
            }
        }
    }

    /**
     * Empty here, while the support library releases the script.
     */
    public void destroy() {
    }
}
