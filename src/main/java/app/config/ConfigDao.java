/*
 * Declares a single read that returns every stored thread configuration row.
 */
package app.config;

import java.util.List;

import downloadconfig.ThreadConfig;

public interface ConfigDao {

    List<ThreadConfig> getConfig();
}
