package app.lookup;

/**
 * A data provider looked up at a graph.
 */
public interface DataLookup extends DataProvider {
}
