package app.repository;

import java.util.List;

/**
 * Turns the data of a game-center answer into what a loader delivers. RequestObservables calls
 * parseList; DataLoader implements both through its parseResponse.
 */
public interface ResponseParser {
    Object parse(String json);

    List parseList(String json);
}
