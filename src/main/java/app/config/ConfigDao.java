package app.config;

import java.util.List;

public interface ConfigDao {

    /**
     * Returns every stored row; the list is empty when the table is empty.
     */
    List<Config> getConfig();
}
