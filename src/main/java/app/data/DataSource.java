/*
 * Supplies a loader's asset path, local file path and allowed source bits.
 */
package app.data;

public interface DataSource {

    String getAssetPath();

    int getSourceMask();

    String getLocalPath();
}
