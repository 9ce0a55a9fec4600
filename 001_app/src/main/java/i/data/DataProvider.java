package i.data;

/**
 * The graph core's data provider, as the view's tasks name it.
 */
public interface DataProvider extends app.lookup.DataProvider {
}
