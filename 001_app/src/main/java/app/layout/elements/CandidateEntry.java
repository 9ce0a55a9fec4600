package app.layout.elements;

/**
 * A port candidate with the number of edge ends it takes.
 */
public interface CandidateEntry {
    int getConnections();

    PortCandidate getCandidate();
}
