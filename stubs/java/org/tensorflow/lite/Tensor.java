// Stand-in for TensorFlow Lite's Tensor (the TFLite runtime is not served here): a tensor's shape.
package org.tensorflow.lite;

public class Tensor {
    private final int[] shape;

    Tensor(int[] shape) {
        this.shape = shape.clone();
    }

    public int[] shape() {
        return shape.clone();
    }

    public int numElements() {
        int n = 1;
        for (int d : shape) {
            n *= d;
        }
        return n;
    }
}
