/*
 * Reader of typed values with close(), plus a factory creating one reader per model.
 */
package unnamed;

import java.io.IOException;

public interface ResourceReader<T> {
    T read() throws IOException;

    void close();

    interface Factory<T> {
        Class<T> getType();
        ResourceReader<T> create(T model);
    }
}
