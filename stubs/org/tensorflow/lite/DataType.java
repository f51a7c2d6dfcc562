// Stand-in for TensorFlow Lite's DataType (org.tensorflow.lite): the tensor element types, in the
// library's order.
package org.tensorflow.lite;

public enum DataType {
    FLOAT32, INT32, UINT8, INT64, STRING, BOOL, INT16, INT8
}
