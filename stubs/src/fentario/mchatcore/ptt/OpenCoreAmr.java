package fentario.mchatcore.ptt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native AMR codec library (libOpenCoreAmr) that AmrEncoder loads. Robolectric,
 * the Android host here, binds AmrEncoder's native members to this class (robolectric.properties
 * names it). It is a small real speech coder in AMR's storage framing: each 20 ms frame of 160
 * 8 kHz samples becomes a header byte for the mode and 13 bytes holding a 10th-order LPC
 * analysis (reflection coefficients), the pitch period (0 for unvoiced) and the loudness of each
 * 5 ms quarter. decode turns such a file back into samples, as the device's player does.
 */
@Implements(AmrEncoder.class)
public class OpenCoreAmr {
    static final int FRAME = 160;
    static final int FRAME_BYTES = 14;
    private static final int ORDER = 10;
    private static final int[] COEF_BITS = {6, 6, 5, 5, 4, 4, 4, 4, 3, 3};

    /** There is no native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public void init() {
    }

    @Implementation
    public void close() {
    }

    /** Encodes up to one frame of 16-bit little-endian samples into out; returns the bytes written. */
    @Implementation
    public int encode(byte[] in, int inSize, byte[] out, int mode) {
        double[] x = new double[FRAME];
        for (int i = 0; i < FRAME && 2 * i + 1 < inSize; i++) {
            x[i] = (short) (in[2 * i] & 0xff | in[2 * i + 1] << 8);
        }
        Bits bits = new Bits(new byte[FRAME_BYTES - 1]);
        double[] k = reflection(x);
        for (int i = 0; i < ORDER; i++) {
            int levels = 1 << COEF_BITS[i];
            double q = (Math.asin(k[i]) / Math.PI + 0.5) * levels;
            bits.put(Math.min(levels - 1, (int) q), COEF_BITS[i]);
        }
        bits.put(pitch(x), 7);
        for (int s = 0; s < 4; s++) {
            double sum = 0;
            for (int i = s * 40; i < s * 40 + 40; i++) sum += x[i] * x[i];
            double rms = Math.sqrt(sum / 40);
            bits.put(rms < 1 ? 0 : Math.min(63, 1 + (int) Math.round(Math.log(rms) / Math.log(2) * 4)), 6);
        }
        out[0] = (byte) (mode << 3 | 4);
        System.arraycopy(bits.data, 0, out, 1, bits.data.length);
        return FRAME_BYTES;
    }

    /** The samples of an AMR file ("#!AMR\n" and frames) that encode wrote. */
    public static short[] decode(byte[] file) {
        int frames = (file.length - 6) / FRAME_BYTES;
        short[] pcm = new short[frames * FRAME];
        double[] memory = new double[ORDER];
        int phase = 0;
        long noise = 1;
        for (int f = 0; f < frames; f++) {
            Bits bits = new Bits(java.util.Arrays.copyOfRange(file, 6 + f * FRAME_BYTES + 1, 6 + (f + 1) * FRAME_BYTES));
            double[] k = new double[ORDER];
            for (int i = 0; i < ORDER; i++) {
                k[i] = Math.sin(((bits.get(COEF_BITS[i]) + 0.5) / (1 << COEF_BITS[i]) - 0.5) * Math.PI);
            }
            int period = bits.get(7);
            for (int s = 0; s < 4; s++) {
                int level = bits.get(6);
                double rms = level == 0 ? 0 : Math.pow(2, (level - 1) / 4.0);
                double[] y = new double[40];
                double sum = 0;
                for (int i = 0; i < 40; i++) {
                    double e;
                    if (period > 0) {
                        e = phase == 0 ? 1 : 0;
                        phase = (phase + 1) % period;
                    } else {
                        noise = noise * 6364136223846793005L + 1442695040888963407L;
                        e = (noise >>> 40) / (double) (1L << 24) - 0.5;
                    }
                    y[i] = synthesize(e, k, memory);
                    sum += y[i] * y[i];
                }
                double gain = sum == 0 ? 0 : rms / Math.sqrt(sum / 40);
                for (int i = 0; i < 40; i++) {
                    pcm[f * FRAME + s * 40 + i] = (short) Math.max(-32768, Math.min(32767, y[i] * gain));
                }
            }
        }
        return pcm;
    }

    /** Reflection coefficients of the frame by Levinson-Durbin on its autocorrelation. */
    private static double[] reflection(double[] x) {
        double[] r = new double[ORDER + 1];
        for (int lag = 0; lag <= ORDER; lag++) {
            for (int i = lag; i < x.length; i++) r[lag] += x[i] * x[i - lag];
        }
        double[] k = new double[ORDER];
        double[] a = new double[ORDER + 1];
        double err = r[0] * 1.0001 + 1e-9;
        for (int m = 1; m <= ORDER; m++) {
            double acc = r[m];
            for (int i = 1; i < m; i++) acc -= a[i] * r[m - i];
            k[m - 1] = Math.max(-0.999, Math.min(0.999, acc / err));
            double[] prev = a.clone();
            a[m] = k[m - 1];
            for (int i = 1; i < m; i++) a[i] = prev[i] - k[m - 1] * prev[m - i];
            err *= 1 - k[m - 1] * k[m - 1];
        }
        return k;
    }

    /** The period in samples (20 to 127) of a voiced frame by its autocorrelation; 0 when unvoiced. */
    private static int pitch(double[] x) {
        double energy = 0;
        for (double v : x) energy += v * v;
        int best = 0;
        double bestCorr = 0.5 * energy;
        for (int lag = 20; lag < 128; lag++) {
            double c = 0;
            for (int i = lag; i < x.length; i++) c += x[i] * x[i - lag];
            c *= x.length / (double) (x.length - lag);
            if (c > bestCorr) {
                bestCorr = c;
                best = lag;
            }
        }
        return best;
    }

    /** One sample of the all-pole lattice filter of the reflection coefficients. */
    private static double synthesize(double e, double[] k, double[] memory) {
        double f = e;
        for (int m = ORDER - 1; m >= 0; m--) {
            f += k[m] * memory[m];
            if (m + 1 < ORDER) memory[m + 1] = memory[m] - k[m] * f;
        }
        memory[0] = f;
        return f;
    }

    /** A frame's payload, written and read most significant bit first. */
    private static final class Bits {
        final byte[] data;
        private int pos;

        Bits(byte[] data) {
            this.data = data;
        }

        void put(int value, int n) {
            for (int b = n - 1; b >= 0; b--, pos++) {
                if ((value >> b & 1) != 0) data[pos >> 3] |= 0x80 >> (pos & 7);
            }
        }

        int get(int n) {
            int v = 0;
            for (int b = 0; b < n; b++, pos++) v = v << 1 | (data[pos >> 3] >> (7 - (pos & 7)) & 1);
            return v;
        }
    }
}
