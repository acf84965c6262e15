/*
 * A one-method callback that receives a single string value.
 */
package p1;

public interface JsValueCallback {
    void onReceiveValue(String value);
}
