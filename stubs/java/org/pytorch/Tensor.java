// Stand-in for PyTorch Mobile's Tensor (PyTorch is not served here): a float tensor with its shape.
package org.pytorch;

public class Tensor {
    private final float[] data;
    private final long[] shape;

    private Tensor(float[] data, long[] shape) {
        this.data = data;
        this.shape = shape;
    }

    public static Tensor fromBlob(float[] data, long[] shape) {
        return new Tensor(data.clone(), shape.clone());
    }

    public float[] getDataAsFloatArray() {
        return data.clone();
    }

    public long[] shape() {
        return shape.clone();
    }
}
