// Stand-in for PyTorch Mobile's Module (the face feature model is on-device ML and not served
// here). load() needs the model file to exist; forward() computes a plain 128-value embedding:
// the input values are split into 128 equal blocks and each output is the mean of its block.
package org.pytorch;

import java.io.File;

public class Module {
    private static final int FEATURES = 128;

    private Module() {
    }

    public static Module load(String modelPath) {
        if (!new File(modelPath).isFile()) {
            throw new IllegalArgumentException("Model file not found: " + modelPath);
        }
        return new Module();
    }

    public IValue forward(IValue... inputs) {
        float[] in = inputs[0].toTensor().getDataAsFloatArray();
        float[] out = new float[FEATURES];
        int block = Math.max(1, in.length / FEATURES);
        for (int o = 0; o < FEATURES; o++) {
            float sum = 0f;
            int n = 0;
            for (int i = o * block; i < Math.min(in.length, (o + 1) * block); i++, n++) {
                sum += in[i];
            }
            out[o] = n == 0 ? 0f : sum / n;
        }
        return IValue.from(Tensor.fromBlob(out, new long[] {1, FEATURES}));
    }

    public void destroy() {
    }
}
