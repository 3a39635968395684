package unnamed;

/**
 * A compiled statement, as {@link SqlDatabase#compileStatement} hands it out.
 */
public interface SqlStatement {
}
