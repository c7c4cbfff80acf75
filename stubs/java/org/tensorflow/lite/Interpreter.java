// Stand-in for TensorFlow Lite's Interpreter (the face embedding model is on-device ML and not
// served here). It keeps the model's shapes (input 1 x 3 x 112 x 112 floats, output 1 x 128) and
// computes a plain embedding: the input planes are split into as many equal blocks as there are
// outputs and each output is the mean of its block less the mean of all blocks, so similar images
// give similar vectors and what the pictures share (the dark border around an aligned face) does
// not make different faces alike.
package org.tensorflow.lite;

import java.io.Closeable;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class Interpreter implements Closeable {
    private final Tensor input = new Tensor(new int[] {1, 3, 112, 112});
    private final Tensor output = new Tensor(new int[] {1, 128});
    private boolean closed;

    public Interpreter(File modelFile) {
    }

    public Interpreter(ByteBuffer model) {
    }

    public Tensor getInputTensor(int index) {
        checkIndex(index);
        return input;
    }

    public Tensor getOutputTensor(int index) {
        checkIndex(index);
        return output;
    }

    public void run(Object inputData, Object outputData) {
        if (closed) {
            throw new IllegalStateException("Interpreter has already been closed.");
        }
        FloatBuffer in = ((FloatBuffer) inputData).duplicate();
        FloatBuffer out = (FloatBuffer) outputData;
        int inCount = input.numElements();
        int outCount = output.numElements();
        if (in.remaining() < inCount || out.remaining() < outCount) {
            throw new IllegalArgumentException("Buffer size does not match the tensor shape");
        }
        int block = inCount / outCount;
        float[] means = new float[outCount];
        float all = 0f;
        for (int o = 0; o < outCount; o++) {
            float sum = 0f;
            for (int i = 0; i < block; i++) {
                sum += in.get();
            }
            means[o] = sum / block;
            all += means[o] / outCount;
        }
        for (int o = 0; o < outCount; o++) {
            out.put(means[o] - all);
        }
    }

    private void checkIndex(int index) {
        if (index != 0) {
            throw new IllegalArgumentException("Invalid tensor index " + index);
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
