/*
 * Reduces interleaved RGB bytes to a 256-entry palette by training 256 colour neurons. learn()
 * samples pixels and pulls the winning neuron, and its neighbours by index, toward each sample
 * while the learning rate and radius shrink. unbias() removes the ×16 colour scale and records
 * each neuron's position. buildNetIndex() sorts the neurons by green and builds a lookup keyed by
 * green, and getColormap() writes r,g,b bytes ordered by those recorded positions. quantize() runs
 * the four steps in that order, and searchIndex() needs buildNetIndex() to have run; all state
 * sits in the public arrays.
 */
package com.zaldator.m18mobile;

// Builds a 256-colour palette from RGB pixel data with a self-organising network.
public class ColorQuantizer {
    /**
     * Radius is kept in fixed point times 64, so INIT_RADIUS 32 becomes 2048 and the whole-neuron
     * radius is radius >> 6.
     */
    private static final int RADIUS_BIAS_SHIFT = 6;
    private static final int RADIUS_BIAS = 1 << RADIUS_BIAS_SHIFT;
    private static final int ALPHA_BIAS_SHIFT = 10;
    // factor of 1024
    private static final int ALPHA_BIAS = 1 << ALPHA_BIAS_SHIFT;

    /**
     * Used with BETA_SHIFT in findWinner: each neuron's freq loses freq >> 10 per call and its
     * bias gains that amount << 10.
     */
    private static final int GAMMA_SHIFT = 10;

    private static final int BETA_SHIFT = 10;

    /**
     * During learning, colours and neuron values are scaled by 16 (0..4080); unbias() shifts them
     * back to 0..255.
     */
    private static final int NET_BIAS_SHIFT = 4; // bias for colour values

    private static final int INIT_RADIUS = 32; // for 256 cols radius

    /**
     * Each entry holds four ints: r, g and b at [0], [1] and [2] as findWinner compares them, and
     * at [3] the position unbias() recorded before the green sort.
     */
    public int[][] colorNetwork;
    /**
     * After buildNetIndex(), netIndex[g] is where searchIndex() starts looking in the green-sorted
     * network for green value g.
     */
    public int[] netIndex = new int[256];
    public int[] bias = new int[256];
    public int[] freq = new int[256];
    /**
     * Neighbour pull weights indexed by distance from the winner; learn() fills entries 0..rad-1,
     * with rad at most INIT_RADIUS.
     */
    public int[] radPower = new int[32];

    public int alpha;
    public byte[] pixels;
    public int pixelCount;
    public int sampleFactor;

    public ColorQuantizer(byte[] pixels, int pixelCount, int sampleFactor) {
        this.pixels = pixels;
        this.pixelCount = pixelCount;
        this.sampleFactor = sampleFactor;
        colorNetwork = new int[256][];
        for (int i = 0; i < 256; i++) {
            colorNetwork[i] = new int[4];
            int[] p = colorNetwork[i];
            // Starts the neurons as a grey ramp in the ×16 scale: i = 255 gives (255 << 12) / 256
            // = 4080 for all three channels.
            p[0] = p[1] = p[2] = (i << (NET_BIAS_SHIFT + 8)) / 256;
            freq[i] = 256;
            bias[i] = 0;
        }
    }

    /**
     * Pulls neurons on both sides of winner i toward the sample, using radPower[m] at distance m,
     * stepping outward one neuron per side per pass.
     */
    public void alterNeighbours(int rad, int i, int r, int g, int b) {
        int lo = i - rad;
        // lo and hi are exclusive bounds, so clamping to -1 and 256 keeps k at 0 or above and j at
        // 255 or below.
        if (lo < -1) {
            lo = -1;
        }
        int hi = i + rad;
        if (hi > 256) {
            hi = 256;
        }
        int j = i + 1;
        int k = i - 1;
        int m = 1;
        while ((j < hi) || (k > lo)) {
            int a = radPower[m++];
            if (j < hi) {
                int[] p = colorNetwork[j++];
                try {
                    // radPower holds learningRate × weight, with the weight at most 256, so
                    // dividing by 262144 (1024 × 256) scales both back; at rad 32 and full rate,
                    // radPower[1] = 1024 × 255 moves a neuron about 99.6% of the way.
                    p[0] -= (a * (p[0] - r)) / 262144;
                    p[1] -= (a * (p[1] - g)) / 262144;
                    p[2] -= (a * (p[2] - b)) / 262144;
                } catch (Exception ignored) {
                }
            }
            if (k > lo) {
                int[] p = colorNetwork[k--];
                try {
                    p[0] -= (a * (p[0] - r)) / 262144;
                    p[1] -= (a * (p[1] - g)) / 262144;
                    p[2] -= (a * (p[2] - b)) / 262144;
                } catch (Exception ignored) {
                }
            }

        }
    }

    /**
     * Moves one neuron by alpha/1024 of its distance to the sample; with the starting rate 1024,
     * n[0] = 100 and r = 160 give 100 - (-60) = 160, landing exactly on the sample.
     */
    public void alterSingle(int alpha, int i, int r, int g, int b) {
        int[] n = colorNetwork[i];
        n[0] -= (alpha * (n[0] - r)) / 1024;
        n[1] -= (alpha * (n[1] - g)) / 1024;
        n[2] -= (alpha * (n[2] - b)) / 1024;
    }

    /**
     * Needs unbias() to have set [3] to 0..255; index inverts that, so palette slot s holds the
     * neuron that sat at position s before the green sort.
     */
    public byte[] getColormap() {
        byte[] map = new byte[3 * 256];
        int[] index = new int[256];
        for (int i = 0; i < 256; i++) {
            // Each [3] value is distinct after unbias(), so every slot of index is filled exactly
            // once.
            index[colorNetwork[i][3]] = i;
        }
        int k = 0;
        for (int i = 0; i < 256; i++) {
            int j = index[i];
            map[k++] = (byte) (colorNetwork[j][0]);
            map[k++] = (byte) (colorNetwork[j][1]);
            map[k++] = (byte) (colorNetwork[j][2]);
        }
        return map;
    }

    /**
     * Finds the closest neuron by summed absolute channel difference, and also a biased choice
     * that subtracts bias >> 12. It returns the biased choice, and penalises the plain closest
     * one.
     */
    public int findWinner(int r, int g, int b) {
        int bestd = ~(1 << 31);
        int best = -1;
        int i;
        int[] n;
        int bestBiasD = bestd;
        int bestBiasPos = best;
        for (i = 0; i < 256; i++) {
            n = colorNetwork[i];

            int dist = n[0] - r;
            if (dist < 0) {
                dist = -dist;
            }
            int a = n[1] - g;
            if (a < 0) {
                a = -a;
            }
            dist += a;
            a = n[2] - b;
            if (a < 0) {
                a = -a;
            }
            dist += a;
            if (dist < bestd) {
                bestd = dist;
                best = i;
            }
            // A larger bias makes a neuron easier to pick; each win lowers its bias by 65536,
            // which adds 65536 >> 12 = 16 to its later biased distances.
            int biasD = dist - (bias[i] >> 12);
            if (biasD < bestBiasD) {
                bestBiasD = biasD;
                bestBiasPos = i;
            }
            int betaFreq = (freq[i] >> BETA_SHIFT);
            freq[i] -= betaFreq;
            bias[i] += (betaFreq << GAMMA_SHIFT);
        }
        // best is at least 0 here, because dist can never exceed the starting bestd of
        // Integer.MAX_VALUE for byte-range input.
        freq[best] += 64;
        bias[best] -= 65536;
        return bestBiasPos;
    }

    /**
     * Selection-sorts the neurons in place by green, swapping all four fields so [3] still names
     * each neuron's palette slot. It then records, for each green value, a start position for
     * searchIndex().
     */
    public void buildNetIndex() {
        int previousCol = 0;
        int startPos = 0;
        int i, j;
        for (i = 0; i < 256; i++) {
            int[] p = colorNetwork[i];
            int smallPos = i;
            int smallVal = p[1];
            for (j = i + 1; j < 256; j++) {
                int[] q = colorNetwork[j];
                if (q[1] < smallVal) {
                    smallPos = j;
                    smallVal = q[1]; // index on g
                }
            }
            int[] q = colorNetwork[smallPos];
            // swap p (i) and q (smallpos) entries
            if (i != smallPos) {
                j = q[0];
                q[0] = p[0];
                p[0] = j;
                j = q[1];
                q[1] = p[1];
                p[1] = j;
                j = q[2];
                q[2] = p[2];
                p[2] = j;
                j = q[3];
                q[3] = p[3];
                p[3] = j;
            }
            if (smallVal != previousCol) {
                // Closing a run of equal green values: the entry gets the midpoint of the run.
                // Skipped green values get i, the first position holding a larger green.
                netIndex[previousCol] = (startPos + i) >> 1;
                for (j = previousCol + 1; j < smallVal; j++) {
                    netIndex[j] = i;
                }
                previousCol = smallVal;
                startPos = i;
            }
        }
        // Closes the last run, using 255 as its end, and points every larger green value at the
        // last neuron.
        netIndex[previousCol] = (startPos + 255) >> 1;
        for (j = previousCol + 1; j < 256; j++) {
            netIndex[j] = 255;
        }
    }

    /**
     * Trains the network on samplePixels pixels. Every delta samples, it cuts learningRate by
     * 1/alpha and radius by 1/30, and recomputes the neighbour weights.
     */
    public void learn() {
        int i;
        int j;
        int radius;
        int rad;
        int step, delta, samplePixels;
        byte[] p;
        int pix = 0;
        int learningRate = ALPHA_BIAS;

        // Small inputs (fewer than 503 RGB triples) are sampled fully: sampleFactor is forced to 1
        // and step below is 3.
        if (pixelCount < 1509)
            sampleFactor = 1;
        alpha = 30 + ((sampleFactor - 1) / 3);
        p = pixels;
        // pixelCount counts bytes, so this is the number of triples to visit; delta = 1% of it
        // gives about 100 decay points.
        samplePixels = pixelCount / (3 * sampleFactor);
        delta = samplePixels / 100;
        radius = INIT_RADIUS * RADIUS_BIAS;
        rad = radius >> RADIUS_BIAS_SHIFT;
        for (i = 0; i < rad; i++) {
            radPower[i] = ALPHA_BIAS * (((rad * rad - i * i) * 256) / (rad * rad));
        }

        // Each step is three times a prime (499, 491, 487 or 503), and the first prime that does
        // not divide pixelCount is used, so wrapping by pixelCount does not fall back into a short
        // cycle of positions.
        if (pixelCount < 1509) {
            step = 3;
        } else if ((pixelCount % 499) != 0) {
            step = 1497;
        } else if ((pixelCount % 491) != 0) {
            step = 1473;
        } else if ((pixelCount % 487) != 0) {
            step = 1461;
        } else {
            step = 1509;
        }
        i = 0;
        while (i < samplePixels) {
            int r = (p[pix + 0] & 0xff) << NET_BIAS_SHIFT;
            int g = (p[pix + 1] & 0xff) << NET_BIAS_SHIFT;
            int b = (p[pix + 2] & 0xff) << NET_BIAS_SHIFT;
            j = findWinner(r, g, b);
            alterSingle(learningRate, j, r, g, b);
            if (rad != 0) {
                alterNeighbours(rad, j, r, g, b);
            }
            pix += step;
            // Wraps around instead of stopping, so the loop always runs samplePixels times
            // whatever the step.
            if (pix >= pixelCount) {
                pix -= pixelCount;
            }
            i++;
            if (delta == 0) {
                delta = 1;
            }
            // Example: radius 2048 becomes 2048 - 68 = 1980, so rad becomes 30; once rad drops to
            // 1 or below it is set to 0, and learn() then stops calling alterNeighbours.
            if (i % delta == 0) {
                learningRate -= learningRate / alpha;
                radius -= radius / 30;
                rad = radius >> RADIUS_BIAS_SHIFT;
                if (rad <= 1)
                    rad = 0;
                for (j = 0; j < rad; j++) {
                    radPower[j] = learningRate * (((rad * rad - j * j) * 256) / (rad * rad));
                }
            }
        }
    }

    /**
     * Walks up and down from netIndex[g] through the green-sorted network, returning the [3]
     * palette slot of the closest neuron, or -1 if none is closer than 1000.
     */
    public int searchIndex(int r, int g, int b) {
        int i;
        int dist;
        int a;
        int[] n;
        int bestd = 1000;
        int best = -1;
        {
            i = netIndex[g];
            int j = i - 1;
            while ((i < 256) || (j >= 0)) {
                if (i < 256) {
                    n = colorNetwork[i];
                    dist = n[1] - g;
                    // The list is sorted by green, so once the green gap alone reaches bestd,
                    // nothing further in this direction can win and the direction stops.
                    if (dist >= bestd)
                        i = 256;
                    else {
                        i++;
                        if (dist < 0)
                            dist = -dist;
                        a = n[0] - r;
                        if (a < 0)
                            a = -a;
                        dist += a;
                        if (dist < bestd) {
                            a = n[2] - b;
                            if (a < 0)
                                a = -a;
                            dist += a;
                            if (dist < bestd) {
                                bestd = dist;
                                best = n[3];
                            }
                        }
                    }
                }
                if (j >= 0) {
                    n = colorNetwork[j];
                    dist = g - n[1];
                    if (dist >= bestd) {
                        j = -1;
                    } else {
                        j--;
                        if (dist < 0) {
                            dist = -dist;
                        }
                        a = n[0] - r;
                        if (a < 0) {
                            a = -a;
                        }
                        dist += a;
                        if (dist < bestd) {
                            a = n[2] - b;
                            if (a < 0)
                                a = -a;
                            dist += a;
                            if (dist < bestd) {
                                bestd = dist;
                                best = n[3];
                            }
                        }
                    }
                }
            }
        }
        return (best);
    }

    /**
     * learn() needs the ×16 values, unbias() must run before buildNetIndex() and getColormap()
     * read [1] and [3], and the map is returned in palette-slot order.
     */
    public byte[] quantize() {
        learn();
        unbias();
        buildNetIndex();
        return getColormap();
    }

    /**
     * Shifts each neuron back to 0..255 and stores its current position as its palette slot,
     * before buildNetIndex() reorders the entries.
     */
    public void unbias() {
        for (int i = 0; i < 256; i++) {
            colorNetwork[i][0] >>= NET_BIAS_SHIFT;
            colorNetwork[i][1] >>= NET_BIAS_SHIFT;
            colorNetwork[i][2] >>= NET_BIAS_SHIFT;
            colorNetwork[i][3] = i; // record colour no
        }
    }
}
