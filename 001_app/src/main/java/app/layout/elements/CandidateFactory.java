/*
 * Declares three ways to create candidate entries: empty, from an edge with direction, angle, side
 * and connections, or from an edge, a source flag and connections.
 */
package app.layout.elements;

import app.lookup.Edge;

/**
 * Factory for creating {@link CandidateEntry} instances.
 */
public interface CandidateFactory {
    CandidateEntry createEmptyCandidate();

    CandidateEntry createCandidate(final Edge edge, final boolean directed, final double angle, final double side, int connections);

    CandidateEntry createCandidate(final Edge edge, final boolean source, int connections);
}
