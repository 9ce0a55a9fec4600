package app.view;

/**
 * What a view knows of the graph it shows, kept with the graph in a GraphInfoPair.
 */
final class ViewInfo {
}
